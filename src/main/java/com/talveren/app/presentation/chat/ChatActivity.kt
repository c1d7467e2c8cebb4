/*
 * Runs the chat screen, which holds a chat page and, for English learners, a Rhythm voice-bot page
 * in a tabbed ViewPager, and handles leaving that screen. Back press, a CancelBookingEvent or
 * showQuizSession(NONE) all lead to exitToDashboard, sometimes after a full-screen interstitial
 * ad. The ad listener and onResume share leftAppViaAd and exitOnResume to finish that exit once
 * the ad closes or the user comes back. EventBus events are received only between onResume and
 * onPause, and views are looked up through findCachedView.
 */
package com.talveren.app.presentation.chat

import adapters.ChatPagerAdapter
import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.rhythm.BotRhythmFragment
import app.events.BookCallSessionEvent
import app.events.CancelBookingEvent
import app.events.ChatAdVideoRewardEvent
import app.events.ShowExitDialogEvent
import listeners.FullscreenToggleListener
import app.intent.IntentHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.speech.SpeechRecognizerHolder
import app.speech.TtsPlayer
import timber.log.Timber
import javax.inject.Inject

class ChatActivity : BaseActivity(), FullscreenToggleListener {

    /**
     * Read from the "parent_screen" extra in init; stays null when the extra is missing or is not
     * a Screen.
     */
    private var parentScreen: Screen? = null
    /**
     * Set by the ad listener when the exit has to wait until the activity is resumed again;
     * onResume clears it and exits, so it acts only once.
     */
    private var exitOnResume = false

    @Inject
    lateinit var tts: TtsPlayer

    @Inject
    lateinit var speechToText: SpeechRecognizerHolder

    @Inject
    lateinit var preferenceRepository: PreferenceRepository

    @Inject
    lateinit var chatDependency: ChatDependency

    /**
     * Assigned only in setupTabs, so stopRhythmAndSpeech and onBackPressed must not run before
     * init.
     */
    private lateinit var rhythmBotFragment: BotRhythmFragment

    private var reportDialog: ReportQuestionDialog? = null
    /**
     * When above zero, onResumeFragments posts it as a ChatAdVideoRewardEvent and then resets it
     * to zero.
     */
    private var pendingCoinBonus = 0
    /**
     * True only while an interstitial is shown as part of leaving the chat; the ad listener reads
     * it to choose between loading a new ad and exiting.
     */
    private var leftAppViaAd = false
    private var quizDialog: ChatExitDialog? = null
    private var interstitialAd: InterstitialAd? = null
    /**
     * Changed through setAdAllowed; both tryShowExitAd and showAdIfReady check it before showing
     * an ad.
     */
    private var adAllowed = true
    /**
     * Lets the Rhythm tab ask for audio permission once more even when it is already granted;
     * cleared the first time that happens.
     */
    private var permissionPending = true
    private val recordAudioPermission = Manifest.permission.RECORD_AUDIO
    private val talkToChat = "talk_to_chat"
    private val chatToTalk = "chat_to_talk"

    /**
     * Stops text-to-speech, cancels the recognizer if one exists, then stops the bot's speech
     * input; exitToDashboard and the chat tab both rely on this.
     */
    private fun stopRhythmAndSpeech() {
        tts.stop()
        speechToText.recognizer?.cancel()
        rhythmBotFragment.stopSpeechInput()
    }

    /**
     * Loads the ad here so it has time to load before the user leaves; setupTabs comes last and
     * assigns rhythmBotFragment.
     */
    private fun init() {
        intent?.extras?.let {
            parentScreen = it.getSerializable("parent_screen") as? Screen
        }
        findCachedView<AppBarLayout>(R.id.appBarLayout).elevation = 0f

        loadInterstitialAd()

        findCachedView<ImageView>(R.id.imageClose).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        // Flips between page 0 and page 1; setupTabs hides this button when no Rhythm page is
        // added.
        findCachedView<ImageView>(R.id.toggleTalkChat).apply {
            setOnClickListener {
                findCachedView<ViewPager>(R.id.viewPager).run {
                    if (currentItem == 0) {
                        currentItem = 1
                    } else {
                        currentItem = 0
                    }
                }
            }
        }

        findCachedView<ImageView>(R.id.imvReportQuestion).apply {
            setOnClickListener {
                // The dialog is built on first tap and reused afterwards.
                if (reportDialog == null) {
                    reportDialog = ReportQuestionDialog(this@ChatActivity)
                }
                reportDialog?.show()
            }
        }

        setupTabs()
    }

    private fun hasRecordAudioPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            recordAudioPermission,
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Each call builds a new ad, replaces the stored reference and loads it with the shared
     * adListener; the listener calls this again after a non-exit ad closes.
     */
    private fun loadInterstitialAd() {
        val ad = InterstitialAd(
            this,
            getString(R.string.fbad_id_chat_exit_interstitial),
        )
        interstitialAd = ad
        val config = ad.buildLoadAdConfig()
            .withAdListener(adListener)
            .build()
        ad.loadAd(config)
    }

    /**
     * Shows the ad only when it exists, has loaded and ads are allowed; otherwise exits at once.
     * Example: ad still loading, so isAdLoaded is false and the user goes straight to the
     * dashboard.
     */
    private fun tryShowExitAd() {
        val ad = interstitialAd
        if (ad != null && ad.isAdLoaded && isAdAllowed()) {
            showInterstitial(ad, true)
        } else {
            exitToDashboard()
        }
    }

    /**
     * Stores exitOnClose before showing, because the listener decides what happens after the ad
     * from this flag.
     */
    private fun showInterstitial(ad: InterstitialAd, exitOnClose: Boolean) {
        leftAppViaAd = exitOnClose
        ad.show()
    }

    /**
     * Logs, stops audio, opens the dashboard and then finishes this activity, in that order.
     */
    private fun exitToDashboard() {
        trackExitChat()
        stopRhythmAndSpeech()
        IntentHelper.startActivity(this, DashboardActivity::class.java)
        finish()
    }

    private fun trackExitChat() {
        analyticsTracker.logEvent(
            "exit_fifi_chat",
        )
    }

    /**
     * The chat page is always page 0, titled "Chats". The Rhythm page is added only when the
     * target language string contains "english"; for any other language the toggle controls are
     * hidden. When the summary or its language is null, neither branch runs, so only the chat page
     * exists and the toggle stays visible.
     */
    private fun setupTabs() {
        val fragmentList = ArrayList<Fragment>()
        val chatFragment = ChatFragment()
        rhythmBotFragment = BotRhythmFragment()
        fragmentList.add(chatFragment)
        val titleList = ArrayList<String>()
        titleList.add("Chats")
        preferenceRepository.getUserSummary()?.let { userSummary ->
            userSummary.targetLanguage?.let { targetLanguage ->
                if (targetLanguage.contains("english")) {
                    titleList.add(getString(R.string.tab_rhythm))
                    fragmentList.add(rhythmBotFragment)
                } else {
                    findCachedView<ImageView>(R.id.toggleTalkChat).visibility = View.GONE
                    findCachedView<TextView>(R.id.textTalkChat).visibility = View.GONE
                    findCachedView<TextView>(R.id.textToggleHint).visibility = View.GONE
                }
            }
        }

        findCachedView<ViewPager>(R.id.viewPager).apply {
            adapter = ChatPagerAdapter(
                supportFragmentManager,
                fragmentList,
                titleList,
            )
        }
        findCachedView<TabLayout>(R.id.tabLayout).apply {
            setupWithViewPager(findCachedView(R.id.viewPager))
            // Position 0 is the chat tab; any other position is treated as the Rhythm tab.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        if (it.position == 0) {
                            openChatTab("fifi_chat")
                            findCachedView<TextView>(R.id.textTitle).visibility = View.VISIBLE
                            findCachedView<ImageView>(R.id.imvReportQuestion).visibility = View.VISIBLE
                            findCachedView<TextView>(R.id.textTalkChat).text =
                                getString(R.string.fifi_chat)
                            findCachedView<ImageView>(R.id.toggleTalkChat)
                                .setImageResource(R.drawable.ic_toggle_chat)
                            // Send A/E Events
                            if (chatFragment.user?.currentCourseLangPair != null) {
                                if (chatFragment.unit?.lessons?.firstOrNull()?.name != null) {
                                    trackToggleButton(
                                        chatFragment.user?.currentCourseLangPair!!,
                                        chatFragment.unit?.lessons?.firstOrNull()?.name!!,
                                        talkToChat,
                                    )
                                }
                            }
                            rhythmBotFragment.setLoadingVisible(false)
                            // Speech is stopped only when permission was granted and the bot
                            // fragment is attached, since otherwise it has nothing running.
                            if (hasRecordAudioPermission()) {
                                if (rhythmBotFragment.isAdded) {
                                    stopRhythmAndSpeech()
                                }
                            }
                        } else {
                            openChatTab("rhythm")
                            findCachedView<TextView>(R.id.textTitle).visibility = View.INVISIBLE
                            findCachedView<ImageView>(R.id.imvReportQuestion).visibility = View.INVISIBLE
                            findCachedView<TextView>(R.id.textTalkChat).text =
                                getString(R.string.fifi_talk)
                            findCachedView<ImageView>(R.id.toggleTalkChat)
                                .setImageResource(R.drawable.ic_toggle_talk)
                            // Send A/E Events
                            if (chatFragment.user?.currentCourseLangPair != null) {
                                if (chatFragment.unit?.lessons?.firstOrNull()?.name != null) {
                                    trackToggleButton(
                                        chatFragment.user?.currentCourseLangPair!!,
                                        chatFragment.unit?.lessons?.firstOrNull()?.name!!,
                                        chatToTalk,
                                    )
                                }
                            }
                            rhythmBotFragment.setLoadingVisible(true)
                            // Without permission, every visit to this tab asks again. With
                            // permission, it asks only on the first visit, through
                            // permissionPending.
                            if (!hasRecordAudioPermission()) {
                                if (rhythmBotFragment.isAdded) {
                                    rhythmBotFragment.requestAudioPermission(this@ChatActivity)
                                }
                            } else if (permissionPending) {
                                permissionPending = false
                                if (rhythmBotFragment.isAdded) {
                                    rhythmBotFragment.requestAudioPermission(this@ChatActivity)
                                }
                            }
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                override fun onTabReselected(tab: TabLayout.Tab?) = Unit
            })
        }
    }

    private fun openChatTab(tabName: String) {
        analyticsTracker.setCurrentScreen(this, tabName)
    }

    private fun trackToggleButton(
        pairName: String,
        chapterName: String,
        toggleState: String
    ) {
        val params = hashMapOf<String, Any>(
            "lang_pair" to pairName,
            "name" to chapterName,
            "summary" to toggleState,
        )
        analyticsTracker.logEvent(
            "toggle_button_fifi",
            params,
        )
        Timber.d("Analytics Start Toggle toggle_button_fifi$params")
    }

    /**
     * Drives the exit flow after an ad; leftAppViaAd tells an exit ad apart from one shown by
     * showAdIfReady.
     */
    private val adListener = object : InterstitialAdListener {

        override fun onInterstitialDisplayed(ad: Ad?) = Unit

        // A click on a non-exit ad loads a fresh one. A click on an exit ad marks the exit for
        // onResume, since the click takes the user out of the app.
        override fun onAdClicked(ad: Ad?) {
            if (!hasLeftAppViaAd()) {
                loadInterstitialAd()
            } else {
                Timber.d("onAdLeftApplication: ")
                exitOnResume = true
            }
        }

        override fun onAdLoaded(ad: Ad?) {
            Timber.d("Interstitial Loaded")
        }

        // After a non-exit ad, a new one is loaded. After an exit ad, the activity exits now if it
        // is resumed, or waits for onResume.
        override fun onInterstitialDismissed(ad: Ad?) {
            if (!hasLeftAppViaAd()) {
                loadInterstitialAd()
            } else {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    exitToDashboard()
                } else {
                    exitOnResume = true
                }
            }
        }

        override fun onError(ad: Ad?, error: AdError?) = Unit

        override fun onLoggingImpression(ad: Ad?) = Unit
    }

    private fun playCoinsAnimation() {
        findCachedView<ImageView>(R.id.imageCoins).setAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.scale_anim_coins,
            ),
        )
    }

    override fun setAdAllowed(allowed: Boolean) {
        adAllowed = allowed
    }

    fun isAdAllowed(): Boolean {
        return adAllowed
    }

    /**
     * Never calls super. When the bot cannot exit, the event asks a subscriber to show the exit
     * dialog.
     */
    override fun onBackPressed() {
        if (rhythmBotFragment.canExit()) {
            exitToDashboard()
        } else {
            EventBus.getDefault().post(ShowExitDialogEvent())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        emptyHook()
        init()
    }

    override fun onDestroy() {
        interstitialAd?.destroy()
        super.onDestroy()
    }

    /**
     * Unregisters before pausing, so the subscriber methods below only run while the screen is
     * resumed.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Registers first, then finishes any exit left pending by the ad listener.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        if (exitOnResume) {
            exitOnResume = false
            exitToDashboard()
        }
    }

    /**
     * Waits 250 ms before posting. The posted amount is read when the delayed block runs, and the
     * field is then reset to zero.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        if (pendingCoinBonus > 0) {
            Handler().postDelayed(
                {
                    EventBus.getDefault().post(ChatAdVideoRewardEvent(pendingCoinBonus))
                    pendingCoinBonus = 0
                },
                250L,
            )
        }
    }

    /** Lets the screen this chat returns to know that what it shows has changed. */
    fun setRefreshRequired(required: Boolean) {
        setResult(if (required) RESULT_OK else RESULT_CANCELED)
    }

    /** Swiping between the chat and the Rhythm bot, on or off. */
    fun setSwipeEnabled(enabled: Boolean) {
        // A touch listener that returns true consumes the event, so setSwipeEnabled(false) blocks
        // swiping and true lets it through.
        findCachedView<ViewPager>(R.id.viewPager).setOnTouchListener { _, _ -> !enabled }
    }

    /**
     * Shown only for values above 1; for example 3 shows "3x". This method never hides the label
     * again.
     */
    fun showMultiplier(multiplier: Int) {
        if (multiplier > 1) {
            findCachedView<TextView>(R.id.textMultiplier).text = "${multiplier}x"
            findCachedView<TextView>(R.id.textMultiplier).visibility = View.VISIBLE
        }
    }

    /**
     * A null title clears the text instead of keeping the old one.
     */
    fun setTitleText(titleText: String?) {
        titleText?.let {
            findCachedView<TextView>(R.id.textTitle).text = it
        } ?: run {
            findCachedView<TextView>(R.id.textTitle).text = ""
        }
    }

    /**
     * Animates only when a previous value is shown and differs. Example: "120" shown, coins 150
     * animates; coins 120 does not; the first call only shows the number.
     */
    fun updateCoins(coins: Int) {
        Timber.d("Update Coins to $coins")
        if (!findCachedView<TextView>(R.id.textCoins).text.isNullOrBlank() &&
            findCachedView<TextView>(R.id.textCoins).text.toString().toInt() != coins
        ) {
            playCoinsAnimation()
        }
        findCachedView<TextView>(R.id.textCoins).text = "$coins"
        findCachedView<TextView>(R.id.textCoins).visibility = View.VISIBLE
    }

    fun showAdIfReady() {
        val ad = interstitialAd
        if (ad != null && ad.isAdLoaded && isAdAllowed()) {
            showInterstitial(ad, false)
        }
    }

    /**
     * NONE leads to the exit ad path. Any other type shows the dialog, which is created with the
     * first type passed and then reused, so later types do not rebuild it.
     */
    fun showQuizSession(sessionType: QuizSessionType) {
        if (sessionType == QuizSessionType.NONE) {
            tryShowExitAd()
        } else {
            if (!isFinishing) {
                if (quizDialog == null) {
                    quizDialog = ChatExitDialog(this, sessionType)
                }
                quizDialog?.show()
            }
        }
    }

    fun getParentScreen(): Screen? {
        return parentScreen
    }

    fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }

    fun hasLeftAppViaAd(): Boolean {
        return leftAppViaAd
    }

    /**
     * A cancelled booking closes the chat through the same path as NONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchCloseChat(event: CancelBookingEvent) {
        tryShowExitAd()
    }

    /**
     * Opens the link with FIFI_CHAT as the source screen, then closes this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDeepLink(event: BookCallSessionEvent) {
        Timber.d("Handle Deep Link ${event.deepLink}")
        openDeepLink(event.deepLink, Screen.FIFI_CHAT)
        finish()
    }

    /**
     * Holds views that were found, keyed by id; a null lookup is not stored, so that id is looked
     * up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks up a view by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewId: Int): T {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        // The unchecked cast means that asking for the wrong view type fails at the caller's use,
        // not here.
        return view as T
    }
}
