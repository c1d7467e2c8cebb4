/*
 * Runs a practice session on PracticeViewModel. initPractice produces a start event that fetches
 * the first question. Each question is shown by a fragment from QuestionFragmentFactory. Answers
 * arrive over EventBus and go to submitAnswer, and each checked result is shown in a
 * FeedbackFragment. The finish event makes the view model close the test, and its navigate event
 * opens ResultActivity with the practice completion message. Bus events reach the screen only
 * between onResume and onPause.
 */
package com.talveren.app.presentation.practice

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.conversation.QuestionFragmentFactory
import app.events.CancelBookingEvent
import app.events.FetchNextQuestionEvent
import app.events.NextQuestionEvent
import app.events.QuestionAttemptEvent
import app.events.ReportSubmitQuestionEvent
import app.feedback.FeedbackFragment
import app.feedback.LoadingDialog
import app.feedback.NextQuestionFragment
import app.intent.IntentHelper
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.presentation.AdExitBaseActivity
import com.talveren.app.presentation.chat.ReportQuestionDialog
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.result.ResultActivity
import com.talveren.app.presentation.unittest.PracticeViewState
import kotlinx.android.synthetic.main.activity_unit_test.*
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import javax.inject.Inject

/** Practice: the due questions of the practice queue, answered one card at a time, then the result. */
class PracticeActivity : AdExitBaseActivity() {

    @Inject
    lateinit var viewModel: PracticeViewModel

    @Inject
    lateinit var questionFragmentFactory: QuestionFragmentFactory

    /**
     * Taken from the "parent_screen" extra and passed on to ResultActivity.
     */
    private var parentScreen: Screen? = null
    private var questionId: String? = null
    /**
     * Set on each answer. An empty value makes showFeedback use the generic text.
     */
    private var optionFeedback: String = ""
    private var loadingDialog: LoadingDialog? = null
    private var reportDialog: ReportQuestionDialog? = null
    /**
     * Shared across answers, and each fragment gets a copy. Here it carries only isCorrect and
     * optionFeedback.
     */
    private val arguments = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unit_test)
        parentScreen = intent.getSerializableExtra("parent_screen") as? Screen
        // The title is fixed rather than taken from any unit.
        textTitle.setText(R.string.practice)
        imvReportQuestion.onClick {
            reportDialog = reportDialog ?: ReportQuestionDialog(this@PracticeActivity)
            reportDialog?.show()
        }
        imageClose.onClick { onBackPressed() }

        viewModel.getState().observe(this) { renderState(it) }
        viewModel.bonusMultiplier.observe(this) {
            // Shown only for a multiplier above 1, and never hidden again.
            if (it > 1) textMultiplier.apply { text = "${it}x"; visibility = View.VISIBLE }
        }
        viewModel.user.observe(this) { textCoins.apply { text = it.coins.toString(); visibility = View.VISIBLE } }
        // The view model updates its state inside these maps, which run only while observed.
        listOf(viewModel.startTestState, viewModel.questionState, viewModel.attemptState, viewModel.finishState)
            .forEach { it.observe(this) {} }
        // Starts the session. The start event in renderState then fetches the first question.
        viewModel.initPractice()
    }

    private fun renderState(state: PracticeViewState) {
        layoutReportLoading.visibility = if (state.showReportLoading) View.VISIBLE else View.GONE
        // The dialog is created once and then shown or dismissed with each state.
        if (state.showLoading) {
            loadingDialog = loadingDialog ?: LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
        if (state.showError?.contentIfNotHandled == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        // The start event only triggers the first fetch.
        state.startTestEvent?.contentIfNotHandled?.let { viewModel.fetchNext() }
        state.nextQuestionEvent?.contentIfNotHandled?.let {
            // Kept for reports, which identify the card only by this id.
            questionId = it.id
            showFragment(questionFragmentFactory.create(it))
        }
        state.responseCheckedEvent?.contentIfNotHandled?.let { showFeedback(it) }
        // Finishing takes two steps: finishTest here, then its navigate event below.
        state.finishTestEvent?.contentIfNotHandled?.let { viewModel.finishTest() }
        state.navigateEvent?.contentIfNotHandled?.let {
            if (it == Screen.RESULT) {
                IntentHelper.startActivity(
                    this, ResultActivity::class.java,
                    "achievement_message" to getString(R.string.practice_completed_chat),
                    "parent_screen" to parentScreen
                )
                finish()
            }
        }
    }

    /**
     * Every question type gets the same FeedbackFragment, and the attempt result itself is not put
     * in the bundle.
     */
    private fun showFeedback(result: QuestionAttemptResult) {
        if (optionFeedback.isEmpty()) {
            optionFeedback = getString(if (result.isCorrect) R.string.generic_feedback_postive else R.string.generic_feedback_negative)
        }
        arguments.putBoolean("isCorrect", result.isCorrect)
        arguments.putString("optionFeedback", optionFeedback)
        showFragment(FeedbackFragment().also { it.arguments = Bundle(arguments) })
    }

    private fun showFragment(fragment: Fragment) {
        // commitAllowingStateLoss lets a swap made after onSaveInstanceState go through instead of
        // throwing.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_center, R.anim.slide_out_left)
            .replace(R.id.frameLayout, fragment)
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // Ad-free users have ads switched off on every resume.
        if (viewModel.userSummary?.isAdFree == true) setAdAllowed(false)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userResponseSubmitted(event: QuestionAttemptEvent) {
        // MTF and SEQ answers get no option feedback, so the generic text shows. Other types take
        // the first selected option's feedback, or an empty string.
        optionFeedback = if (event.question.typeCode == QuestionType.MTF || event.question.typeCode == QuestionType.SEQ) ""
        else event.selectedOption.firstOrNull()?.feedback.orEmpty()
        viewModel.submitAnswer(event.question, event.selectedOption, event.durationAttempt, event.attemptTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fetchNextQuestion(event: FetchNextQuestionEvent) {
        // When an ad is due, NextQuestionFragment comes before the next question.
        if (shouldShowAd()) showFragment(NextQuestionFragment().also { it.arguments = Bundle(arguments) })
        else viewModel.fetchNext()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exitSelected(event: CancelBookingEvent) {
        // Exiting goes through the base activity's ad-or-finish path.
        showAdOrFinish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun nextquestion(event: NextQuestionEvent) {
        // Moves on without checking for an ad.
        viewModel.fetchNext()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {
        // Captures the screen, saves the file off the main thread, then sends the report from the
        // UI thread. For practice, the lesson, unit and module fields are sent as null.
        MediaDateUtils.captureActivityView(rootUnitTest, this) { screenshot ->
            doAsync {
                val file = MediaDateUtils.saveBitmapToCacheDir(screenshot, "screenshot.jpg", this@PracticeActivity)
                runOnUiThread {
                    viewModel.submitIssueReport(file.toString(), null, null, null, questionId, event.issueType, event.issueMessage)
                        .observe(this@PracticeActivity) {
                            // Only a true result counts as sent. False or null shows the error
                            // toast.
                            Toast.makeText(
                                this@PracticeActivity,
                                if (it == true) getString(R.string.report_submitted) else getString(R.string.something_went_wrong),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                }
            }
        }
    }
}
