/*
 * Shows whether the last answer was right, with a green or red title and the option's feedback
 * text, both read from the fragment arguments. The Next button calls onNext, which posts
 * FetchNextQuestionEvent by default; subclasses override it to post another event.
 */
package app.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.events.FetchNextQuestionEvent
import com.talveren.app.R
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** The feedback after an answer (arguments isCorrect and optionFeedback); Next asks for the next question. */
open class FeedbackFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without arguments; a missing
        // isCorrect key reads as false, so the wrong-answer title shows.
        val isCorrect = requireArguments().getBoolean("isCorrect")
        view.findViewById<TextView>(R.id.feedbackTitle).apply {
            setText(if (isCorrect) R.string.correct_answer_feedback else R.string.wrong_answer_feedback)
            setTextColor(ContextCompat.getColor(context, if (isCorrect) R.color.progressgreen else R.color.darkRed))
        }
        // A missing optionFeedback key gives null, which leaves the text empty.
        view.findViewById<TextView>(R.id.feedbackText).text = requireArguments().getString("optionFeedback")
        view.findViewById<View>(R.id.nextButton).onClick { onNext() }
    }

    /**
     * Open so NextQuestionFragment can post NextQuestionEvent instead.
     */
    protected open fun onNext() = EventBus.getDefault().post(FetchNextQuestionEvent())
}
