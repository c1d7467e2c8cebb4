/*
 * Fills an inflated layout with the question's instruction, its content lines and one Button per
 * option, then turns taps into answers over the default EventBus. A tap posts OptionSelectedEvent,
 * and this fragment, or a subclass override, receives it while resumed. postAttempt then posts a
 * QuestionAttemptEvent with the chosen options and the time since the fragment was constructed.
 * Subclasses reuse showOptions and postAttempt for answers built over several taps.
 */
package app.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.events.OptionSelectedEvent
import app.events.QuestionAttemptEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.QuestionOption
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A choice card (MCQ, FIB): the question and one button per option; a tap answers with that option. */
open class OptionSelectableFragment : BaseQuestionFragment() {

    /**
     * This is taken when the fragment object is created, not when it is shown. For example,
     * created at 10_000 ms and answered at 13_500 ms gives 3500.
     */
    private val startTimeMillis = System.currentTimeMillis()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_option_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val question = currentQuestion() ?: return
        view.findViewById<TextView>(R.id.instruction).text = question.instruction
        // Each content item becomes one line, and a null text gives an empty line: "Hello" then
        // null gives "Hello\n".
        view.findViewById<TextView>(R.id.questionText).text = question.content.joinToString("\n") { it.text.orEmpty() }
        showOptions(question.options, R.id.optionsLayout, false) { _, option -> option.text.orEmpty() }
    }

    /** A tap on an option posts OptionSelectedEvent (remove: the option goes back from the answer). */
    protected fun showOptions(options: List<QuestionOption>, layoutId: Int, remove: Boolean, label: (Int, QuestionOption) -> String) {
        val layout = requireView().findViewById<LinearLayout>(layoutId)
        // The layout is cleared first, so a repeated call replaces the buttons instead of adding
        // more to them.
        layout.removeAllViews()
        options.forEachIndexed { index, option ->
            layout.addView(Button(requireContext()).apply {
                text = label(index, option)
                isAllCaps = false
                setOnClickListener { EventBus.getDefault().post(OptionSelectedEvent(option, remove, options.size)) }
            })
        }
    }

    protected fun postAttempt(options: List<QuestionOption>) {
        val question = currentQuestion() ?: return
        // The Long difference is cut to Int, which holds up to about 24.8 days of milliseconds.
        EventBus.getDefault().post(QuestionAttemptEvent(question, options, (System.currentTimeMillis() - startTimeMillis).toInt()))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onOptionSelected(event: OptionSelectedEvent) = postAttempt(listOf(event.selectedOption))

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }
}
