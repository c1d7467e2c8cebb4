/*
 * Runs one unit's revision test. It takes a unit id from the launching intent and asks the view
 * model to load the unit and start the test. It then renders each view state the model emits:
 * loading overlays, question and feedback fragments swapped into one frame, errors, and the
 * hand-off to the result screen. Answers, next-question requests, exits and issue reports come
 * back from the fragments as EventBus events, which are received only between onResume and onPause
 * and turned into view-model calls. A SoundPool plays the correct and wrong sounds after each
 * checked answer, and analytics events are logged at each step.
 */
package com.talveren.app.presentation.unittest

import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import analytics.AnalyticsTracker
import com.talveren.app.R
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.AdExitBaseActivity
import com.talveren.app.presentation.chat.ReportQuestionDialog
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.result.ResultActivity
import app.conversation.QuestionFragmentFactory
import app.events.CancelBookingEvent
import app.events.FetchNextQuestionEvent
import app.events.NextQuestionEvent
import app.events.QuestionAttemptEvent
import app.events.ReportSubmitQuestionEvent
import listeners.onClick
import app.feedback.FeedbackFragment
import app.feedback.LoadingDialog
import app.feedback.NextQuestionFragment
import app.intent.IntentHelper
import kotlinx.android.synthetic.main.activity_unit_test.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import timber.log.Timber
import app.util.MediaDateUtils
import java.io.File
import javax.inject.Inject

class UnitTestActivity : AdExitBaseActivity() {

    /**
     * Returns the adVisible flag to the base class; the flag starts true and updateAdVisibility
     * clears it on resume when the user summary is ad-free.
     */
    override fun isAdsEnabled(): Boolean {
        return adVisible
    }

    @Inject
    lateinit var viewModel: UnitTestViewModel
    /**
     * Result of the most recent checked attempt; showFeedbackFragment stores it and writes it into
     * the shared arguments bundle.
     */
    private var isCorrect: Boolean = false
    var unitId: String? = null
        private set

    @Inject
    lateinit var questionFragmentFactory: QuestionFragmentFactory
    private var loadingDialog: LoadingDialog? = null
    /**
     * Id of the question on screen, set when a nextQuestionEvent is rendered; answer analytics and
     * issue reports are tagged with it.
     */
    var questionId: String? = null
        private set
    private var soundPool: SoundPool? = null
    /**
     * Becomes true once any sample reports a successful load, and playSound plays nothing until
     * then.
     */
    private var songLoaded = false
    /**
     * Sample ids returned by SoundPool.load; they stay null when soundPool is null.
     */
    private var correctSoundId: Int? = 0
    private var wrongSoundId: Int? = 0
    private var clickSoundId: Int? = 0
    private var backSoundId: Int? = 0

    private var parentScreen: Screen? = null
    lateinit var currentUnit: Unit
    private var reportDialog: ReportQuestionDialog? = null
    private var screenshot: Bitmap? = null
    private var currentUser: User? = null
    private var adVisible: Boolean = true

    /**
     * Per-option feedback for the latest attempt, set in userResponseSubmitted before the answer
     * is checked; an empty value makes showFeedbackFragment fall back to a generic positive or
     * negative string.
     */
    private var optionFeedback: String = ""

    /**
     * One bundle reused across fragments. showFeedbackFragment fills it, and fetchNextQuestion
     * passes it unchanged to NextQuestionFragment, so that screen sees the last isCorrect and
     * optionFeedback values.
     */
    private var arguments = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_test)
        emptyHook()
        // Without a "unit_id" extra, unitId stays null and init loads no unit and starts no test.
        intent.extras?.let {
            unitId = it.getString("unit_id")
        }
        parentScreen = intent.getSerializableExtra("parent_screen") as? Screen
        Timber.d("Get Intent unitId: $unitId")
        loadSounds()
        init()
    }

    fun setAdVisible(visible: Boolean) {
        adVisible = visible
    }

    private fun init() {
        imvReportQuestion.onClick {
            if (reportDialog == null) {
                reportDialog = ReportQuestionDialog(this@UnitTestActivity)
            }
            reportDialog?.show()
        }

        imageClose.onClick {
            onBackPressed()
        }

        // All rendering goes through viewState, and its event fields are read through
        // contentIfNotHandled; the bonus multiplier and user are observed separately.
        viewModel.viewState().observe(this, {
            onStateChanged(it)
        })

        viewModel.bonusMultiplier.observe(this, {
            onMultiplierChanged(it)
        })

        viewModel.user.observe(this, {
            onUserChanged(it)
        })

        viewModel.currentUnitEvent.observe(this, {
        })

        viewModel.startTestEvent.observe(this, {

        })

        viewModel.nextQuestionEvent.observe(this, {

        })

        viewModel.responseCheckedEvent.observe(this, {

        })

        viewModel.finishUnitEvent.observe(this, {

        })

        Timber.d("unitId $unitId")
        // The unit is loaded before the test starts, and both calls happen only when an id was
        // passed in.
        unitId?.let { id ->
            viewModel.loadCurrentUnit(id, null)
            viewModel.initTest(id)
        }
    }


    private fun onMultiplierChanged(it: Int?) {
        it?.let {
            // Only multipliers above 1 are shown; a null or 1 leaves the label as it already is.
            if(it > 1){
                setMultiplierText(it)
            }
        }
    }

    /**
     * For example, 3 is shown as "3x". The check repeats here because this method is public.
     */
    fun setMultiplierText(bonusMultiplier: Int) {
        if (bonusMultiplier > 1) {
            textMultiplier.apply {
                text = "${bonusMultiplier}x"
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Coins are updated before the user is stored. A null user clears currentUser but leaves the
     * coin label unchanged.
     */
    private fun onUserChanged(it: User?) {
        it?.let {
            updateCoins(it.coins)
        }
        currentUser = it
    }

    private fun onStateChanged(state: UnitTestViewState?) {
        state?.let {
            renderState(state)
        }
    }

    /**
     * Overlays are applied first, then the one-shot events in a fixed order: navigation, next
     * question, checked response, unit title, test start, error, finish. After RESULT calls
     * finish(), the remaining events in the same state are still processed.
     */
    private fun renderState(state: UnitTestViewState) {
        if (state.showReportLoading) {
            layoutReportLoading.visibility = View.VISIBLE
        } else if (!state.showReportLoading) {
            layoutReportLoading.visibility = View.GONE
        }
        if (state.showLoading) {
            Timber.d("Show Loading")
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.show()
        } else if (!state.showLoading) {
            Timber.d("Don't Show Loading")
            loadingDialog?.dismiss()
        }

        // RESULT builds the achievement message, which reads the lateinit currentUnit. That field
        // must already have been set by showUnitTitle, or the read throws. Every other screen is
        // ignored.
        state.navigateEvent?.contentIfNotHandled?.let {
            when (it) {
                Screen.RESULT -> {
                    IntentHelper.startActivity(
                        this,
                        ResultActivity::class.java,
                        "achievement_message" to buildAchievementMessage(),
                        "parent_screen" to parentScreen
                    )
                    finish()
                }
                else -> {

                }
            }
        }

        // questionId is stored before logging and showing, so a later checked response and any
        // report refer to this question.
        state.nextQuestionEvent?.contentIfNotHandled?.let {
            questionId = it.id
            logQuestionShown(it.typeCode.toString(), it.id, "UNIT_TEST", unitId)
            showQuestion(it)
        }

        // The answer is logged with the current questionId, which also plays the correct or wrong
        // sound, and then the feedback fragment replaces the question.
        state.responseCheckedEvent?.contentIfNotHandled?.let {
            questionId?.let { questionId ->
                logQuestionAnswered(questionId, it.isCorrect)
            }
            showFeedbackFragment(it)
        }

        state.currentUnitEvent?.contentIfNotHandled?.let {

            showUnitTitle(it)
        }

        // The first question is requested here; later requests come from FetchNextQuestionEvent
        // and NextQuestionEvent.
        state.startTestEvent?.contentIfNotHandled?.let {
            logUnitStarted()
            requestNextQuestion()
        }

        if (state.showError?.contentIfNotHandled == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }

        // On finish, the unit test is always logged as successful and the view model is told to
        // finish the unit, but only when unitId is known.
        if (state.finishTestEvent?.contentIfNotHandled != null) {
            unitId?.let {
                logUnitFinished(true)
                viewModel.finishUnit(it)
            }
        }

    }

    /**
     * Keeps the unit and shows only the text before the first "-" after the revision label. For
     * example, "Verbs-Past" gives "Verbs", and a null name gives an empty title part.
     */
    private fun showUnitTitle(unit: Unit) {
        currentUnit = unit
        val title = currentUnit.name ?: ""
        val index = title.indexOf("-")
        val realTitle = if (index >= 0) {
            title.substring(0, index)
        } else {
            title
        }
        setHeaderTitle("${getString(R.string.revision)}: $realTitle")

    }

    private fun setHeaderTitle(title: String?) {
        setTitleText(title)
    }

    /**
     * Feedback text that is already set is kept; otherwise a generic string is chosen from the
     * result.
     */
    private fun showFeedbackFragment(it: QuestionAttemptResult) {
        isCorrect = it.isCorrect
        if (TextUtils.isEmpty(optionFeedback)) {
            if (isCorrect) {
                optionFeedback = resources.getString(R.string.generic_feedback_postive)

            } else {
                optionFeedback = resources.getString(R.string.generic_feedback_negative)
            }
        }

        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // commitAllowingStateLoss below lets the swap go through even after the activity state is
        // saved, at the cost of that transaction possibly being lost on restore.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_center, R.anim.slide_out_left)
        try {
            val fragment: Fragment = FeedbackFragment().also {
                arguments.putBoolean("isCorrect", isCorrect)
                arguments.putString("optionFeedback", optionFeedback)
                it.arguments = arguments
            }
            fragmentTransaction.replace(R.id.frameLayout, fragment).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun showQuestion(question: Question) {
        Timber.d("HandleNextQuestion")
        // The factory builds the fragment that matches the question, and it replaces whatever is
        // currently in frameLayout.
        val questionFragment = questionFragmentFactory.create(question)
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_center, R.anim.slide_out_left)
        try {
            fragmentTransaction.replace(R.id.frameLayout, questionFragment)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildAchievementMessage(): String {
        // The user's target language code is lowercased and mapped to a display name, and the
        // module is the unit name up to the first "-". For example, "Travel-Basics" gives
        // "Travel". A null name yields the text "null" through toString.
        val learningLanguage = currentUser?.currentTargetLanguage?.toLowerCase()
            ?.let { it.getLanguageDisplayName(this) }
        val module = currentUnit.name?.split("-")?.let {
            it.first()
        }
        return getString(R.string.achievement_message_learning_language, module.toString(), learningLanguage)
    }

    private fun submitAnswer(
        question: Question,
        selectedOption: List<QuestionOption>,
        durationAttempt: Int,
        attemptTime: Long
    ) {
        viewModel.checkResponse(question, selectedOption, durationAttempt, attemptTime)
    }

    private fun requestNextQuestion() {
        viewModel.loadNextQuestion()
    }

    override fun onDestroy() {
        // The sound pool is released here, after which playSound can no longer play.
        soundPool?.release()
        super.onDestroy()
    }

    override fun onPause() {
        // Unregistering in onPause and registering in onResume means fragment events are handled
        // only while this activity is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Ad visibility is rechecked on every resume, but it can only be switched off, never back
        // on.
        updateAdVisibility()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitSelected(event: CancelBookingEvent) {
        unitId?.let {
            logQuitUnitTest(it)
        }
        showAdOrFinish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fetchNextQuestion(event: FetchNextQuestionEvent) {
        // When an ad is due, NextQuestionFragment is shown first with the shared arguments.
        // Otherwise the next question is requested straight away.
        if (shouldShowAd()) {
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_center, R.anim.slide_out_left)
            try {
                val fragment: Fragment = NextQuestionFragment().also {
                    it.arguments = arguments
                }
                fragmentTransaction.replace(R.id.frameLayout, fragment)
                    .commitAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            requestNextQuestion()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextquestion(event: NextQuestionEvent) {
        requestNextQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userResponseSubmitted(event: QuestionAttemptEvent) {
        // Matching (MTF) and sequencing (SEQ) questions get no per-option feedback, so the generic
        // text is used. Every other type takes the feedback of the first selected option, which
        // needs at least one selected option. A null feedback becomes "" and also falls back to
        // the generic text.
        if (event.question.typeCode == QuestionType.MTF || event.question.typeCode == QuestionType.SEQ) {
            optionFeedback = ""
        } else {
            optionFeedback = event.selectedOption[0].feedback.orEmpty()
        }
        submitAnswer(
            event.question,
            event.selectedOption,
            event.durationAttempt,
            event.attemptTime
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {
        // On API 26 and later the screenshot arrives through a callback; on older versions the
        // view is rendered to a bitmap synchronously. Both paths then submit the report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MediaDateUtils.captureActivityView(rootUnitTest, this) {
                Timber.d("${it.toString()}")
                screenshot = it
                submitReport(event.issueType, event.issueMessage)
            }
        } else {
            screenshot = MediaDateUtils.renderViewToBitmap(rootUnitTest)
            Timber.d("Bitmap $screenshot")
            submitReport(event.issueType, event.issueMessage)
        }

    }

    private fun submitReport(issueType: String, issueMessage: String?) {
        // With no screenshot, the report is not sent and a toast is shown instead.
        if (screenshot != null) {
            var file: File? = null
            // The bitmap is written to the cache as "screenshot.jpg" off the main thread, so each
            // report overwrites the previous file. Submission then continues on the UI thread.
            doAsync {
                file =
                    MediaDateUtils.saveBitmapToCacheDir(screenshot, "screenshot.jpg", this@UnitTestActivity)
                runOnUiThread {
                    submitReportFile(file, issueType, issueMessage)
                }
            }
        } else {
            Toast.makeText(this, "Can't submit report this time.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun submitReportFile(file: File?, reportIssue: String, issueMessage: String?) {

        Timber.d("File Path $file ")
        // The report is tagged with the grammar module type, the current unitId and questionId,
        // and the file path text. Each report adds a new observer on the returned LiveData, bound
        // to this activity.
        viewModel.reportQuestionIssue(
            file.toString(),
            null,
            unitId,
            ModuleType.GRAMMAR.toString(),
            questionId,
            reportIssue,
            issueMessage
        ).observe(this) {
            onReportResult(it)
        }
    }

    private fun onReportResult(status: Boolean?) {
        // true shows a success toast; false and null both show the generic error message.
        if (status == true) {
            Toast.makeText(this, "Report issue submitted successfully", Toast.LENGTH_SHORT)
                .show()
        } else if (status == false) {
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        } else if (status == null) {
            Toast.makeText(
                this,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun setTitleText(text: String?) {
        // A null title clears the label.
        if (text != null) {
            textTitle.text = text
        } else {
            textTitle.text = ""
        }
    }

    fun updateCoins(coins: Int) {
        Timber.d("Update Coins to ${coins}")
        val coinsText = textCoins.text
        // The animation runs only when a non-blank number is already shown and differs from the
        // new value. For example, "120" changing to 130 animates, while the first fill from blank
        // does not. The label is parsed with toInt, relying on it holding only the digits this
        // method writes.
        if (coinsText != null && !coinsText.isBlank() && coinsText.toString().toInt() != coins) {
            animateCoins()
        }

        textCoins.apply {
            text = coins.toString()
            visibility = View.VISIBLE
        }
    }

    private fun animateCoins() {
        // Setting the view's animation is how the coin icon gets its scale effect.
        imageCoins.animation =
            AnimationUtils.loadAnimation(this, R.anim.scale_anim_coins)
    }

    private fun loadSounds() {
        soundPool = createSoundPool()
        // Four samples are queued with priority 1, and loading completes asynchronously through
        // the listener below.
        correctSoundId = soundPool?.load(this, R.raw.correct_answer, 1)
        wrongSoundId = soundPool?.load(this, R.raw.wrong_answer, 1)
        clickSoundId = soundPool?.load(this, R.raw.normal_click, 1)
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        soundPool?.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { soundPool, sampleId, status ->
            onSoundLoaded(soundPool, sampleId, status)
        })
    }

    private fun onSoundLoaded(soundPool: SoundPool?, sampleId: Int, status: Int) {
        // Status 0 means the sample loaded. Any one success enables playback, and each failed
        // sample shows its own toast.
        if (status == 0) {
            songLoaded = true
            Timber.d("Song Loaded")
        } else {
            Timber.d("Song Error Loading")
            Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
        }
    }

    private fun createSoundPool(): SoundPool? {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(
                AudioAttributes.CONTENT_TYPE_SONIFICATION
            )
            .build()
        // Game usage with sonification content, and up to five sounds can play at the same time.
        val streams = 5
        return SoundPool.Builder()
            .setMaxStreams(streams)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    private fun playSound(soundId: Int) {
        if (songLoaded) {
            Timber.d("Song Playing")
            // Plays at full volume on both channels with priority 1, no loop and normal rate.
            soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }


    private fun logQuestionAnswered(questionId: String, isCorrect: Boolean) {
        // Tracks the answer and then plays the correct or wrong sound, so sound feedback depends
        // on this log call.
        val params = HashMap<String, Any>()
        params["isCorrect"] = isCorrect
        params["question_id"] = questionId
        analyticsTracker.trackEvent(
            "question_answered",
            params
        )
        Timber.d("Analytics QuestionAnswered$params")
        if (isCorrect) {
            correctSoundId?.let {
                playSound(it)
            }
        } else {
            wrongSoundId?.let {
                playSound(it)
            }
        }
    }

    private fun logQuestionShown(
        type: String,
        questionId: String?,
        quizType: String?,
        quizTypeId: String?
    ) {
        val params = HashMap<String, Any>()
        params["question_type"] = type
        // Null ids and types become "" because the map takes non-null values. This event alone is
        // sent as CUSTOM.
        params["question_id"] = questionId ?: ""
        params["quiz_type"] = quizType ?: ""
        params["quiz_type_id"] = quizTypeId ?: ""
        analyticsTracker.trackEvent(
            "question_shown", params,
            AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Start question_shown $params")
    }

    private fun logUnitStarted() {
        val params = HashMap<String, Any>()
        // unit_id is added only when known, so the event can be sent with just the type.
        params["type"] = "Card"
        unitId?.let {
            params["unit_id"] = it
        }
        analyticsTracker.trackEvent(
            "unit_test_started",
            params
        )
        Timber.d("Analytics UnitStarted$params")
    }

    private fun logUnitFinished(isSuccess: Boolean) {
        val params = HashMap<String, Any>()
        params["type"] = "Card"
        unitId?.let {
            params["unit_id"] = it
        }
        // renderState always passes true, so every tracked finish is marked as a success.
        params["isSuccess"] = isSuccess
        analyticsTracker.trackEvent(
            "unit_test_finished",
            params
        )
        Timber.d("Analytics UnitFinished$params")
    }

    private fun logQuitUnitTest(unitId: String) {
        val params = HashMap<String, Any>()
        // Called from exitSelected with a known unitId.
        params["unit_id"] = unitId
        analyticsTracker.trackEvent(
            "quit_unit_test",
            params
        )
        Timber.d("Analytics Start$params")
    }

    private fun updateAdVisibility() {
        val userSummary = viewModel.userSummary
        // Ads are turned off only when the summary says the user is ad-free; a null summary leaves
        // the flag unchanged.
        if (userSummary?.isAdFree == true) {
            setAdVisible(false)
        }
    }
}
