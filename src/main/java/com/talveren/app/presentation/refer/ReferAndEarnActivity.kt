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
import io.branch.referral.c_2
import io.branch.referral.f_2
import io.branch.referral.n0_2
import io.branch.referral.util.LinkProperties
import io.branch.referral.util.g_2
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

/**
 * Shares a referral link through the share sheet and shows how many shares remain. After a share
 * it shows the reward dialog once the user returns.
 */
class ReferAndEarnActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: NavDestination
    private var loadingDialog: CommentsDialog? = null
    /**
     * Set when a share channel is picked and consumed in onResume, so the dialog appears once, on
     * return from the chosen app.
     */
    private var shouldShowDialog = false
    private var sourceLanguage: String? = null
    private var targetLanguage: String? = null
    private var coins: Int = 0
    private fun registerReferralCallback() {
        c_2.T().y0 { _, error ->
            Timber.d("Get referral Param " + c_2.T().W())
            // Runs only when there is no error and either counter is positive. With coins > 0 but
            // session 0, the count shown is 5.
            if (error == null && (c_2.T().O("session") > 0 || c_2.T().O("coins") > 0)) {
                val credits = c_2.T().O("session")
                // Shares left until the next multiple of 5: credits 7 gives 5 - 2 = 3. Credits 10
                // gives 5, never 0.
                updateShareCount((5 - (credits % 5)))
                Timber.d("Get Credits$credits")
            }
        }
    }

    private fun init() {
        val imgShare = findViewById<ImageView>(ViewIds.imgShare)
        loadResourceImage(imgShare, R.drawable.ic_icon_share_at_54)

        val extras = intent.extras
        // -1 means no "action" extra; only 80 triggers popup tracking.
        var messageType: Int = -1
        if (extras != null) {
            messageType = extras.getInt("action", -1)
            coins = extras.getInt("coins", 0)
            Timber.d("Coins $coins")
        }
        // Attached after loadData() in onCreate; LiveData hands its latest value to a new
        // observer, so an earlier value is still delivered.
        viewModel.loadingState.observe(this, Observer {
            it?.let {
                updateLoadingView(it)
            }
        })
        viewModel.course.observe(this, Observer { course ->
            onCourseLoaded(messageType, course)
        })
        viewModel.updateEvent.observe(this, Observer { })

        val button = findViewById<VectorCompatButton>(ViewIds.btnShare)
        button.onClick {
            shareReferralLink()
        }
        // Default shown until the referral callback reports credits.
        updateShareCount(5)
        registerReferralCallback()
    }

    private fun onCourseLoaded(messageType: Int, course: Course?) {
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
        val params = HashMap<String, Any>()
        // For example, "english" and "hindi" give "english2hindi". A null language becomes the
        // text "null".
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
        val highlightText = findViewById<TextView>(ViewIds.textTotalSuccessfulUser)
        MediaDateUtils.highlightText(highlightText, count.toString())
    }

    /**
     *Whatsup, messenger, message and so on
     */
    private fun shareReferralLink() {
        Timber.d("source language" + sourceLanguage + "target language" + targetLanguage)
        // Overwrites the field, so "hindi" becomes "Hindi" for this share and for later analytics
        // lang_pair values.
        val firstCapsLangname = targetLanguage?.substring(0, 1)?.toUpperCase()
        val restOfTheWord = targetLanguage?.substring(1)
        targetLanguage = firstCapsLangname + restOfTheWord
        val shareUrl = getString(R.string.share_banner_url)
        val branchUniversalObject = BranchUniversalObject()
                .l(getString(R.string.refer_branch_title, targetLanguage))
                .h(getString(R.string.refer_branch_description))
                .k(shareUrl)

        val linkProperties = LinkProperties()
                .l("sharing")
                .a("\$desktop_url", "http://links.example/app")
                .a("\$ios_url", "http://links.example/app")
                .a("\$android_url", "http://links.example/android")
        var branchMessage = getString(R.string.refer_branch_link_text, targetLanguage)
        // A non-English source language uses a different share message.
        if(!sourceLanguage.equals("english", true)) {
            branchMessage = getString(R.string.referral_desc_txt, targetLanguage)
        }
        val shareSheetStyle = g_2(this, getString(R.string.refer_branch_title, targetLanguage), branchMessage)
                .a(n0_2.WHATS_APP)
                .a(n0_2.FACEBOOK)
                .a(n0_2.FACEBOOK_MESSENGER)
                .a(n0_2.MESSAGE)
                .a(n0_2.EMAIL)
                .t(true)
                .u(2)
                .v(R.style.BottomSheetDialogTheme)
        branchUniversalObject.m(this, linkProperties, shareSheetStyle, object: c_2.d_2 {
            override fun a() {
                Timber.d("Get Channel Dismissed")
            }

            override fun b() {
                Timber.d("Get Channel Launched")
            }

            override fun c(selectedApp: String?, errorMsg: String?, b_wantShareMsg: f_2?) {
                Timber.d("Get Channel Share Response" + errorMsg)
            }

            // Fires when a channel is picked, before the share completes; the reward dialog waits
            // for onResume.
            override fun d(channelName: String) {
                trackReferEvent("menu_click", true, channelName)
                shouldShowDialog = true
                Timber.d("Get Coins 10" + channelName)
            }

        })
    }

    /**
     * Registered only between onResume and onPause, so this event is handled only while the screen
     * is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchCloseDailyReward(event: CloseDailyRewardEvent) {
        startActivity<DashboardActivity>()
        finish()
    }

    /**
     * Back always opens the dashboard and closes this screen instead of returning to the previous
     * one.
     */
    override fun onBackPressed() {
        startActivity<DashboardActivity>()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_share)
        emptyHook()
        viewModel.loadData()
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener { onBackPressed() }
        init()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        if (shouldShowDialog) {
            // Created once and reused on later returns.
            if (loadingDialog == null) {
                loadingDialog = CommentsDialog(this, 50, 10)
            }

            loadingDialog?.show()
            shouldShowDialog = false
        }
    }
}
