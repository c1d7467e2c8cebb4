/*
 * Dialog that shows a question's instruction as its title, with a body built from the question's
 * content texts followed by its examples' texts.
 */
package app.presentation.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Question

/** A grammar learning card opened in full: its explanation and its examples. */
class QuestionDialogFragment : DialogFragment() {
    private var question: Question? = null

    fun setQuestion(question: Question) {
        this.question = question
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_question, container, false).apply {
            val question = question
            findViewById<TextView>(R.id.textQuestionTitle).text = question?.instruction
            // Content lines and example lines are each joined with newlines, then the two blocks
            // are joined with a blank line, and a null or empty block is dropped. For example,
            // content texts a and b with no examples give a and b on two lines.
            findViewById<TextView>(R.id.textQuestionBody).text = listOfNotNull(
                question?.content?.mapNotNull { it.text }?.joinToString("\n"),
                question?.examples?.flatMap { example -> example.content.mapNotNull { it.text } }?.joinToString("\n")
            ).filter { it.isNotEmpty() }.joinToString("\n\n")
            findViewById<View>(R.id.buttonCloseQuestion).setOnClickListener { dismiss() }
        }
}
