/*
 * Fills the result screen from ResultViewModel streams: the coin total, the QuizResult and the
 * finished session's type. The type picks the next step. Lesson and unit-test types ask the view
 * model to open a module, and the current unit it yields arrives through getCurrentUnit, where
 * showNextUnit turns it into a lesson or a revision test. Practice and course-finished set the
 * step directly. The chosen NavigationParam waits in nextStep for the Next button. Dialog outcomes
 * for rating, feedback, reward and call booking arrive over EventBus while the screen is resumed.
 */
package com.talveren.app.presentation.result

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.events.BookCallSessionEvent
import app.events.ClaimRewardEvent
import app.events.EditDialogMessageEvent
import app.events.RatingDialogEvent
import app.feedback.LoadingDialog
import app.intent.IntentHelper
import app.navigation.NavigationParam
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.dashboard.DashboardActivity
import kotlinx.android.synthetic.main.activity_result.*
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * The end of a card session: the coins won, the score and time, then the next step (the next
 * lesson, the unit's revision test, practice, or the finished course) with a button that opens it.
 */
class ResultActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: ResultViewModel

    /**
     * Kept so that showNextUnit, which runs when the unit arrives, knows whether to offer a
     * revision test and which module a lesson belongs to.
     */
    private var sessionType: QuizSessionType? = null
    /**
     * When this is null, Next falls back to the parent screen, as for a finished course or before
     * any step is known.
     */
    private var nextStep: NavigationParam? = null
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        textAchievement.text = intent.getStringExtra("achievement_message")
        imageClose.onClick { openParentScreen() }
        buttonNext.onClick { nextStep?.let { navigate(it) } ?: openParentScreen() }

        viewModel.getViewState().observe(this) { state ->
            if (state.showLoading) {
                // A single dialog is created lazily and reused for every loading phase.
                loadingDialog = loadingDialog ?: LoadingDialog(this)
                loadingDialog?.show()
            } else {
                loadingDialog?.dismiss()
            }
            layoutNext.visibility = if (state.showLayout) View.VISIBLE else View.GONE
            // The error is a one-shot event, so it toasts once even if the state is delivered
            // again.
            if (state.showError?.contentIfNotHandled == true) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.getUser().observe(this) { textCoins.text = it.coins.toString() }
        viewModel.getQuizResult().observe(this) { it?.let { showResult(it) } }
        viewModel.getQuizSessionType().observe(this) { type ->
            sessionType = type
            // Types not listed leave nextStep null and the title untouched, so Next returns to the
            // parent screen.
            when (type) {
                QuizSessionType.GRAMMAR_LESSON, QuizSessionType.GRAMMAR_UNIT_TEST -> viewModel.openModule(ModuleType.GRAMMAR)
                QuizSessionType.CONVERSATION_LESSON -> viewModel.openModule(ModuleType.CONVERSATION)
                QuizSessionType.CUSTOM_QUIZ -> viewModel.openModule(ModuleType.CUSTOM)
                QuizSessionType.PRACTICE -> showNext(getString(R.string.practice), NavigationParam(Screen.PRACTICE, listOf("parent_screen" to Screen.HOME)))
                QuizSessionType.COURSE_FINISHED -> showNext(getString(R.string.course_finished), null)
                else -> {}
            }
        }
        viewModel.getCurrentUnit().observe(this) { unit -> unit?.let { showNextUnit(it) } }
        // This starts the chain: the type it loads drives the module and unit lookups observed
        // above.
        viewModel.loadNextSessionType()
    }

    private fun showResult(result: QuizResult) {
        textResultTitle.setText(
            when (result.quizSessionType) {
                // A null isSuccess counts as failure.
                QuizSessionType.GRAMMAR_UNIT_TEST ->
                    if (result.isSuccess == true) R.string.achiement_title_unit_completed else R.string.unit_test_failed
                QuizSessionType.PRACTICE -> R.string.achiement_title_practice_completed
                else -> R.string.achievement_title_lesson_completed
            }
        )
        textCoinsWon.text = getString(R.string.x_coins, result.coinsAwarded ?: 0)
        // Null counts become 0. For example, 7 correct out of 10 fills result_score with 7 and 10.
        textScore.text = getString(R.string.result_score, result.correctAttempts ?: 0, result.totalQuestions ?: 0)
        // Integer division drops the remainder, so 95 500 ms shows as 95.
        textTime.text = getString(R.string.result_time, result.totalDurationInMillis / 1000)
        // The badge shows only for multipliers above 1; for example, 2 gives "2x". Otherwise it
        // keeps the layout's visibility.
        if (result.multiplier > 1) textMultiplier.apply { text = "${result.multiplier}x"; visibility = View.VISIBLE }
    }

    /** The unit of the next session: its current lesson, or the whole unit for its revision test. */
    private fun showNextUnit(unit: Unit) {
        // With no lessons, the title is empty and lesson_id and the background extras are null.
        val lesson = unit.lessons.firstOrNull()
        when (sessionType) {
            QuizSessionType.GRAMMAR_UNIT_TEST -> showNext(
                "${getString(R.string.revision)}: ${unit.name}",
                NavigationParam(Screen.UNIT_TEST, listOf("module_type" to ModuleType.GRAMMAR, "unit_id" to unit.id, "parent_screen" to Screen.HOME))
            )
            else -> showNext(
                lesson?.name.orEmpty(),
                NavigationParam(
                    Screen.LESSON, listOf(
                        "module_type" to when (sessionType) {
                            // Any other session type, including null, maps to the grammar module.
                            QuizSessionType.CONVERSATION_LESSON -> ModuleType.CONVERSATION
                            QuizSessionType.CUSTOM_QUIZ -> ModuleType.CUSTOM
                            else -> ModuleType.GRAMMAR
                        },
                        "lesson_id" to lesson?.id, "unit_id" to unit.id,
                        "conv_learn_color" to lesson?.backgroundColor, "conv_learn_back_IMG" to lesson?.backgroundImage,
                        "parent_screen" to Screen.HOME
                    )
                )
            )
        }
    }

    private fun showNext(title: String, step: NavigationParam?) {
        textNextTitle.text = title
        nextStep = step
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /** A happy learner is sent to the store page; an unhappy one is asked what to improve. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingDialogResult(event: RatingDialogEvent) {
        // The review is marked on either answer, but only a positive one opens the store listing
        // for this package.
        viewModel.markReviewed().observe(this) {}
        if (event.isPositive) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackSubmitted(event: EditDialogMessageEvent) {
        viewModel.submitFeedback(event.message).observe(this) {
            if (it == true) Toast.makeText(this, R.string.user_feedback_submitted, Toast.LENGTH_SHORT).show()
        }
    }

    /** The free session earned by finishing the course is redeemed from the dashboard. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onclaimReward(event: ClaimRewardEvent) {
        // The dashboard redeems the session when it sees this flag. This screen finishes so it
        // isn't left underneath.
        IntentHelper.startActivity(this, DashboardActivity::class.java, "should_redeem_session" to true)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bookCallSessionEvent(event: BookCallSessionEvent) {
        // Screen.RESULT is passed as the origin of the deep link.
        openDeepLink(event.deepLink, Screen.RESULT)
    }
}
