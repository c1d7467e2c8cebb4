package app.conversation

import android.view.WindowManager
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.presentation.BaseFragment

/**
 * A question card of a card lesson: it shows the question that QuestionFragmentFactory hands it
 * and posts the answer (QuestionAttemptEvent) or a skip (QuestionEvent) on the event bus.
 */
abstract class BaseQuestionFragment : BaseFragment() {

    private var shownQuestion: Question? = null

    fun setQuestion(question: Question): BaseQuestionFragment {
        shownQuestion = question
        return this
    }

    fun currentQuestion(): Question? = shownQuestion

    /** A full-screen video hides the status bar of the host screen while it plays. */
    fun setFullScreenMode(fullScreen: Boolean) {
        val window = activity?.window ?: return
        if (fullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
