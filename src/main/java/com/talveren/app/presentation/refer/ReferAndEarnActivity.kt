/*
 * Shows a refer-and-earn screen where the user shares a Branch referral link, and records
 * analytics for it. onCreate sets the layout, calls loadData on the injected NavDestination and
 * then init. init reads the launch extras, observes the loading and course LiveData, wires the
 * share button and starts a Branch rewards query that updates the share counter. The loaded course
 * fills sourceLanguage and targetLanguage, which the share text and the analytics read later.
 * Picking a share channel sets shouldShowDialog, and the next onResume shows a CommentsDialog
 * once, while back navigation and a CloseDailyRewardEvent both return to DashboardActivity.
 */
package com.talveren.app.presentation.refer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.dashboard.DashboardActivity
import app.events.CloseDailyRewardEvent
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.SharingHelper
import io.branch.referral.util.LinkProperties
import io.branch.referral.util.ShareSheetStyle
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import referral.CommentsDialog
import referral.DeepLinkUtil
import referral.NavDestination
import com.talveren.app.R.id as ViewIds
import timber.log.Timber
import app.util.MediaDateUtils
import javax.inject.Inject

class ReferAndEarnActivity : BaseActivity() {

    /**
     * Used as a view model: onCreate calls loadData, and init subscribes to its loadingState,
     * course and updateEvent.
     */
    @Inject
    lateinit var viewModel: NavDestination
    /**
     * Created on the first onResume that finds shouldShowDialog set, then reused on later resumes.
     */
    private var loadingDialog: CommentsDialog? = null
    /**
     * Set by the share sheet's channel callback and consumed in onResume, so the dialog shows when
     * the activity resumes after a channel was picked.
     */
    private var shouldShowDialog = false
    /**
     * Null until a course arrives, and string concatenation then turns lang_pair into "null2null".
     */
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    private var coins: Int = 0
    private fun registerReferralCallback() {
        // loadRewards is asynchronous, and its callback refreshes the counter only when the query
        // succeeded and the session or coins bucket holds credits.
        Branch.getInstance().loadRewards { _, error ->
            Timber.d("Get referral Param " + Branch.getInstance().latestReferringParams)
            if (error == null && (Branch.getInstance().getCreditsForBucket("session") > 0 || Branch.getInstance().getCreditsForBucket("coins") > 0)) {
                // Only the session bucket drives the counter: 7 credits gives 5 - 2 = 3, and 10
                // credits gives 5 - 0 = 5. Non-negative credits therefore give 1 to 5, and 5 when
                // only the coins bucket has credits.
                val credits = Branch.getInstance().getCreditsForBucket("session")
                updateShareCount((5 - (credits % 5)))
                Timber.d("Get Credits$credits")
            }
        }
    }

    private fun init() {
        val imgShare = findViewById<ImageView>(ViewIds.imgShare)
        imgShare.loadResourceImage(R.drawable.ic_icon_share_at_54)

        val extras = intent.extras
        // -1 stands for a missing action extra, and onCourseLoaded matches the value against its
        // notification case.
        var messageType: Int = -1
        if (extras != null) {
            messageType = extras.getInt("action", -1)
            coins = extras.getInt("coins", 0)
            Timber.d("Coins $coins")
        }
        // Null emissions are skipped, so the screen keeps its previous visibility.
        viewModel.loadingState.observe(this, Observer {
            it?.let {
                updateLoadingView(it)
            }
        })
        // The lambda captures messageType, so every course emission repeats the notification
        // tracking.
        viewModel.course.observe(this, Observer { course ->
            onCourseLoaded(messageType, course)
        })
        // The empty observer only keeps this LiveData active for the activity's lifecycle.
        viewModel.updateEvent.observe(this, Observer { })

        val button = findViewById<VectorCompatButton>(ViewIds.btnShare)
        button.onClick {
            shareReferralLink()
        }
        // Starts at 5 and is replaced if the rewards callback finds credits.
        updateShareCount(5)
        registerReferralCallback()
    }

    private fun onCourseLoaded(messageType: Int, course: Course?) {
        // A null course leaves the languages and the message text untouched.
        if (course != null) {
            Timber.d("Text Title" + course.sourceLanguage + " " + course.targetLanguage)
            sourceLanguage = course.sourceLanguage
            targetLanguage = course.targetLanguage
            when (messageType) {
                // opened from the refer notification
                80 -> {
                    trackReferPopup()
                }
            }
            val referMessageTextView = findViewById<TextView>(ViewIds.referMessageTextView)
            referMessageTextView.text = getString(R.string.refer_app_sharing_new_text, 10, 50)
        }
    }

    private fun trackReferPopup() {
        // Unlike trackReferEvent, sends no share_via and no coins_awarded event, and always
        // records no button click.
        val params = HashMap<String, Any>()
        params["lang_pair"] = sourceLanguage + "2" + targetLanguage
        params["source"] = "notification"
        params["invite_button_click"] = false
        analyticsTracker.trackEvent("refer_popup", params)
        Timber.d("Analytics Started Refer " + "refer_popup" + " " + "coins_awarded" + " "+ params)

    }

    /**
     * Analytics tracks ( refer and coins_awarded popups
     */
    private fun trackReferEvent(source: String, isBtnClicked: Boolean, shareMode: String) {
        // Both events below receive the same map, including the channel name picked in the share
        // sheet.
        val params = HashMap<String, Any>()
        params["lang_pair"] = sourceLanguage + "2" + targetLanguage
        params["source"] = source
        params["invite_button_click"] = isBtnClicked
        params["share_via"] = shareMode
        analyticsTracker.trackEvent("refer_popup", params)
        analyticsTracker.trackEvent("coins_awarded", params)
        Timber.d("Analytics Started Refer " + "refer_popup" + " " + "coins_awarded" + " "+ params)
    }

    private fun updateLoadingView(deepLinkUtil: DeepLinkUtil) {
        val isLoading: Boolean = deepLinkUtil.isLoading
        // The two branches cover true and false, so after each update exactly one of the scroll
        // view and the progress bar is visible.
        if (isLoading) {
            Timber.d("Progress Start")
            findViewById<ScrollView>(ViewIds.referLinearLayout).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.referProgressLoader).visibility = View.VISIBLE
        } else if (!isLoading) {
            Timber.d("Progress End")
            findViewById<ProgressBar>(ViewIds.referProgressLoader).visibility = View.GONE
            findViewById<ScrollView>(ViewIds.referLinearLayout).visibility = View.VISIBLE
        }
    }

    private fun updateShareCount(count: Int) {
        val shareTextView = findViewById<TextView>(ViewIds.textTotalSuccessfulUser)
        shareTextView.text = getString(R.string.get_free_call_on_share_app, count)
        // Same view as shareTextView, and because the text is set first it already holds the
        // formatted count when highlightText receives it.
        val highlightText = findViewById<TextView>(ViewIds.textTotalSuccessfulUser)
        MediaDateUtils.highlightText(highlightText, count.toString())
    }

    /**
     *Whatsup, messenger, message and so on
     */
    private fun shareReferralLink() {
        Timber.d("source language" + sourceLanguage + "target language" + targetLanguage)
        // Capitalises the first letter, so "spanish" becomes "Spanish", and writes the result back
        // to targetLanguage for later shares and analytics. An empty string throws from
        // substring(0, 1).
        val firstCapsLangname = targetLanguage?.substring(0, 1)?.toUpperCase()
        val restOfTheWord = targetLanguage?.substring(1)
        if (targetLanguage != null) targetLanguage = firstCapsLangname + restOfTheWord
        val shareUrl = getString(R.string.share_banner_url)
        val branchUniversalObject = BranchUniversalObject()
                .setTitle(getString(R.string.refer_branch_title, targetLanguage.orEmpty()))
                .setContentDescription(getString(R.string.refer_branch_description))
                .setContentImageUrl(shareUrl)

        val linkProperties = LinkProperties()
                .setFeature("sharing")
                .addControlParameter("\$desktop_url", "http://links.example/app")
                .addControlParameter("\$ios_url", "http://links.example/app")
                .addControlParameter("\$android_url", "http://links.example/android")
        var branchMessage = getString(R.string.refer_branch_link_text, targetLanguage.orEmpty())
        // The comparison ignores case, and a null sourceLanguage also fails it, so that case gets
        // the alternative text too.
        if(!sourceLanguage.equals("english", true)) {
            branchMessage = getString(R.string.referral_desc_txt, targetLanguage.orEmpty())
        }
        val shareSheetStyle = ShareSheetStyle(this, getString(R.string.refer_branch_title, targetLanguage.orEmpty()), branchMessage)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK_MESSENGER)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE)
                .addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL)
                .setAsFullWidthStyle(true)
                .setDividerHeight(2)
                .setStyleResourceID(R.style.BottomSheetDialogTheme)
        // Only onChannelSelected changes state; the other callbacks just log.
        branchUniversalObject.showShareSheet(this, linkProperties, shareSheetStyle, object: Branch.BranchLinkShareListener {
            override fun onShareLinkDialogDismissed() {
                Timber.d("Get Channel Dismissed")
            }

            override fun onShareLinkDialogLaunched() {
                Timber.d("Get Channel Launched")
            }

            override fun onLinkShareResponse(selectedApp: String?, errorMsg: String?, b_wantShareMsg: BranchError?) {
                Timber.d("Get Channel Share Response" + errorMsg)
            }

            override fun onChannelSelected(channelName: String) {
                // Tracked as soon as a channel is chosen, before the share completes or fails.
                trackReferEvent("menu_click", true, channelName)
                shouldShowDialog = true
                Timber.d("Get Coins 10" + channelName)
            }

        })
    }

    /**
     * Delivered on the main thread, and only while registered between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchCloseDailyReward(event: CloseDailyRewardEvent) {
        startActivity<DashboardActivity>()
        finish()
    }

    /**
     * Skips the default back handling, so every back press starts DashboardActivity and finishes
     * this screen.
     */
    override fun onBackPressed() {
        startActivity<DashboardActivity>()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_share)
        emptyHook()
        // LiveData hands its latest value to observers added later, so a result produced before
        // init subscribes is not lost.
        viewModel.loadData()
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener { onBackPressed() }
        init()
    }

    override fun onPause() {
        // Unregistering here pairs with registering in onResume, so events arrive only while the
        // activity is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        if (shouldShowDialog) {
            if (loadingDialog == null) {
                loadingDialog = CommentsDialog(this, 50, 10)
            }

            loadingDialog?.show()
            // Cleared after showing, so each channel selection yields one dialog.
            shouldShowDialog = false
        }
    }
}
