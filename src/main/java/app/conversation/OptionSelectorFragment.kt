package app.conversation

import android.os.Bundle
import android.view.View
import app.events.OptionSelectedEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * An ordering card (SEQ, MTF): tapped options fill the answer in order (for MTF each next to its
 * content item); a tapped answer goes back to the options. The answer is sent once every option is
 * placed.
 */
class OptionSelectorFragment : OptionSelectableFragment() {

    private val chosen = mutableListOf<QuestionOption>()
    private val remaining = mutableListOf<QuestionOption>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        remaining.addAll(currentQuestion()?.options.orEmpty())
    }

    private fun showAnswer() {
        val question = currentQuestion() ?: return
        showOptions(chosen, R.id.answerLayout, true) { index, option ->
            if (question.typeCode == QuestionType.MTF) "${question.content.getOrNull(index)?.text}  →  ${option.text}" else option.text.orEmpty()
        }
        showOptions(remaining, R.id.optionsLayout, false) { _, option -> option.text.orEmpty() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onOptionSelected(event: OptionSelectedEvent) {
        if (event.remove) {
            chosen.remove(event.selectedOption)
            remaining.add(event.selectedOption)
        } else {
            remaining.remove(event.selectedOption)
            chosen.add(event.selectedOption)
        }
        if (remaining.isEmpty()) postAttempt(chosen.toList()) else showAnswer()
    }
}
