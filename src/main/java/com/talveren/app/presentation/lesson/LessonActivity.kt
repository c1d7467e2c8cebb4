/*
 * Runs one card lesson as a loop between LessonViewModel and the fragment frame. startLesson
 * produces a start event, which loads the audio and fetches the first question. Each question is
 * shown by a fragment from QuestionFragmentFactory. Answers arrive as EventBus events and go to
 * submitResponse, and the checked result comes back as feedback. Fetch events from the feedback
 * either move to the next question or, when an ad is due, show NextQuestionFragment first. The
 * finish event makes the view model close the lesson, and its navigate event opens ResultActivity
 * with an achievement message built from the unit and lesson names. Bus events are received only
 * between onResume and onPause.
 */
package com.talveren.app.presentation.lesson

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.conversation.ConversationLearnCardFragment
import app.conversation.QuestionFragmentFactory
import app.events.CancelBookingEvent
import app.events.FetchNextQuestionEvent
import app.events.NextEvent
import app.events.NextQuestionEvent
import app.events.QuestionAttemptEvent
import app.events.QuestionEvent
import app.events.ReportSubmitQuestionEvent
import app.feedback.FeedbackFragment
import app.feedback.LoadingDialog
import app.feedback.MtfFeedbackFragment
import app.feedback.NextQuestionFragment
import app.feedback.SpeakFeedbackFragment
import app.intent.IntentHelper
import app.speech.AudioPlayer
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.presentation.AdExitBaseActivity
import com.talveren.app.presentation.chat.ReportQuestionDialog
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.model.course.QuestionAttemptResultPresentation
import com.talveren.app.presentation.result.ResultActivity
import kotlinx.android.synthetic.main.activity_unit_test.*
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import javax.inject.Inject

/**
 * A card lesson (grammar, conversation or custom): one question card at a time, the feedback after
 * each answer, then the result. The lesson runs on the shared Quiz state through LessonViewModel.
 */
class LessonActivity : AdExitBaseActivity() {

    @Inject
    lateinit var viewModel: LessonViewModel

    @Inject
    lateinit var questionFragmentFactory: QuestionFragmentFactory

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Readable from outside but set only from the "module_type" extra. It stays GRAMMAR when the
     * extra is missing or of another type.
     */
    var moduleType: ModuleType = ModuleType.GRAMMAR
        private set
    private var lessonId: String = ""
    private var unitId: String = ""
    private var backgroundColor: String? = null
    private var backgroundImage: String? = null
    private var parentScreen: Screen? = null
    /**
     * Filled by the first currentUnitEvent and used for the title and the achievement message.
     */
    private var currentUnit: Unit? = null
    /**
     * Id of the card on screen, sent with a report.
     */
    private var questionId: String? = null
    /**
     * Written by userResponseSubmitted and read by showFeedback, which swaps an empty value for
     * the generic text.
     */
    private var optionFeedback: String = ""
    private var loadingDialog: LoadingDialog? = null
    private var reportDialog: ReportQuestionDialog? = null
    /**
     * One bundle is reused across answers, and each fragment gets a copy, so later puts don't
     * change a fragment already shown.
     */
    private val arguments = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_test)
        (intent.getSerializableExtra("module_type") as? ModuleType)?.let { moduleType = it }
        lessonId = intent.getStringExtra("lesson_id") ?: ""
        unitId = intent.getStringExtra("unit_id") ?: ""
        backgroundColor = intent.getStringExtra("conv_learn_color")
        backgroundImage = intent.getStringExtra("conv_learn_back_IMG")
        parentScreen = intent.getSerializableExtra("parent_screen") as? Screen

        imvReportQuestion.onClick {
            // The dialog is built on first use and reused afterwards.
            reportDialog = reportDialog ?: ReportQuestionDialog(this@LessonActivity)
            reportDialog?.show()
        }
        imageClose.onClick { onBackPressed() }

        viewModel.getState().observe(this) { renderState(it) }
        viewModel.bonusMultiplier.observe(this) {
            // Shown only for a multiplier above 1. Once shown, it is never hidden again.
            if (it > 1) textMultiplier.apply { text = "${it}x"; visibility = View.VISIBLE }
        }
        viewModel.user.observe(this) { textCoins.apply { text = it.coins.toString(); visibility = View.VISIBLE } }
        // A null list is skipped, and the player receives the URLs copied into an ArrayList.
        viewModel.audioUrls.observe(this) { urls -> urls?.let { audioPlayer.initAudios(ArrayList(it)) } }
        // The view model updates its state inside these maps, which run only while observed.
        listOf(
            viewModel.startLessonState, viewModel.nextQuestionState, viewModel.lastAttemptedState,
            viewModel.checkResponseState, viewModel.finishLessonState, viewModel.unitState
        ).forEach { it.observe(this) {} }

        // Both requests start together. The unit load feeds the title, and startLesson's event
        // starts the question flow.
        viewModel.loadUnitAndLesson(unitId, lessonId)
        viewModel.startLesson(lessonId, moduleType)
    }

    private fun renderState(state: LessonViewState) {
        layoutReportLoading.visibility = if (state.showReportLoading) View.VISIBLE else View.GONE
        // The dialog is created once and then shown or dismissed with each state.
        if (state.showLoading) {
            loadingDialog = loadingDialog ?: LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
        // A missing or already consumed error event shows nothing.
        if (state.showError?.contentIfNotHandled == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        state.currentUnitEvent?.contentIfNotHandled?.let {
            currentUnit = it
            // Uses the lesson's own name when the unit lists it, otherwise the unit name.
            textTitle.text = it.lessons.firstOrNull { lesson -> lesson.id == lessonId }?.name ?: it.name
        }
        // Audio URLs are requested before the first question is fetched.
        state.startLessonEvent?.contentIfNotHandled?.let {
            viewModel.loadAudioUrls()
            viewModel.fetchNextQuestion()
        }
        state.nextQuestionEvent?.contentIfNotHandled?.let { showQuestion(it) }
        // The last attempted question, used to retry a spoken answer, is shown the same way as a
        // new one.
        state.lastAttemptedQuestionEvent?.contentIfNotHandled?.let { showQuestion(it) }
        state.responseCheckedEvent?.contentIfNotHandled?.let { showFeedback(it) }
        state.finishLessonEvent?.contentIfNotHandled?.let {
            // The view model records the finish. Only its later navigate event leaves the screen.
            viewModel.finishLesson(unitId, lessonId, moduleType)
        }
        state.navigateEvent?.contentIfNotHandled?.let {
            // Any other screen in navigateEvent is ignored here.
            if (it == Screen.RESULT) {
                IntentHelper.startActivity(
                    this, ResultActivity::class.java,
                    "achievement_message" to buildAchievementMessage(),
                    "parent_screen" to parentScreen
                )
                finish()
            }
        }
    }

    private fun showQuestion(question: Question) {
        questionId = question.id
        val fragment = questionFragmentFactory.create(question)
        (fragment as? ConversationLearnCardFragment)?.let {
            it.backgroundColor = backgroundColor
            it.backgroundUrl = backgroundImage
        }
        showFragment(fragment)
    }

    /** MTF and SPK answers get their own feedback; the others the option's feedback or a generic one. */
    private fun showFeedback(result: QuestionAttemptResultPresentation) {
        // For example, an MTF answer leaves optionFeedback empty, so a correct MTF answer shows
        // generic_feedback_postive.
        if (optionFeedback.isEmpty()) {
            optionFeedback = getString(if (result.isCorrect) R.string.generic_feedback_postive else R.string.generic_feedback_negative)
        }
        // These keys stay in the shared bundle, so a NextQuestionFragment built later also carries
        // the last result.
        arguments.putParcelable("questionAttemptResult", result)
        arguments.putBoolean("isCorrect", result.isCorrect)
        arguments.putString("optionFeedback", optionFeedback)
        showFragment(
            when (result.question.typeCode) {
                QuestionType.MTF -> MtfFeedbackFragment()
                QuestionType.SPK -> SpeakFeedbackFragment()
                else -> FeedbackFragment()
            }.also { it.arguments = Bundle(arguments) }
        )
    }

    private fun showFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets a swap made after onSaveInstanceState go through where
        // commit would throw, at the cost of that swap possibly being lost on restore.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_center, R.anim.slide_out_left)
            .replace(R.id.frameLayout, fragment)
            .commitAllowingStateLoss()
    }

    private fun buildAchievementMessage(): String {
        // The user's target language is lower-cased before its display name is looked up. It is
        // null when there is no summary.
        val language = viewModel.userSummary?.targetLanguage?.lowercase()?.getLanguageDisplayName(this)
        val lesson = currentUnit?.lessons?.firstOrNull { it.id == lessonId }?.name ?: currentUnit?.name
        // The lesson name (or the unit's) and the language fill the message.
        return getString(R.string.achievement_message_learning_language, lesson.toString(), language)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Ad-free users have ads switched off on every resume. Other users keep the base
        // activity's setting.
        if (viewModel.userSummary?.isAdFree == true) setAdAllowed(false)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fetchNextQuestion(event: FetchNextQuestionEvent) {
        // When an ad is due, NextQuestionFragment sits between the feedback and the next question.
        // Otherwise the next question is fetched straight away.
        if (shouldShowAd()) {
            showFragment(NextQuestionFragment().also { it.arguments = Bundle(arguments) })
        } else {
            viewModel.fetchNextQuestion()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitSelected(event: CancelBookingEvent) {
        // Closing goes through the base activity, which may show an ad before finishing.
        showAdOrFinish()
    }

    /** MTF and SEQ answers take the generic feedback; the others the first selected option's own. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userResponseSubmitted(event: QuestionAttemptEvent) {
        // For example, a single-choice answer whose first option carries feedback shows that text.
        // No selected option, or no feedback on it, gives an empty string and so the generic text.
        optionFeedback = if (event.question.typeCode == QuestionType.MTF || event.question.typeCode == QuestionType.SEQ) ""
        else event.selectedOption.firstOrNull()?.feedback.orEmpty()
        viewModel.submitResponse(event.question, event.selectedOption, event.durationAttempt, event.attemptTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextquestion(event: NextQuestionEvent) {
        // Moves on without checking for an ad.
        viewModel.fetchNextQuestion()
    }

    /** The retry of a spoken answer: the last attempted question again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun previousQuestion(event: NextEvent) {
        viewModel.resumeLesson()
    }

    /** A learning card's OK (or a skip) moves on without an answer. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipQuestion(event: QuestionEvent) {
        // The skip is recorded before the next card is requested.
        viewModel.skipQuestion(event.question)
        viewModel.fetchNextQuestion()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {
        // The view is captured first. The file is saved off the main thread with doAsync, and the
        // report call returns to the UI thread to observe its result.
        MediaDateUtils.captureActivityView(rootUnitTest, this) { screenshot ->
            doAsync {
                val file = MediaDateUtils.saveBitmapToCacheDir(screenshot, "screenshot.jpg", this@LessonActivity)
                runOnUiThread {
                    viewModel.reportIssue(
                        file.toString(), lessonId, unitId, moduleType.toString(), questionId,
                        event.issueType, event.issueMessage
                    ).observe(this@LessonActivity) {
                        // Only a true result counts as sent. False or null shows the error toast.
                        Toast.makeText(
                            this@LessonActivity,
                            if (it == true) getString(R.string.report_submitted) else getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }
}
