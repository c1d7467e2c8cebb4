/*
 * Shows a question's options as tappable text rows and turns each tap into an event on the
 * EventBus default bus. The adapter keeps no selection of its own; the list changes only through
 * setItems.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.OptionSelectedEvent
import app.events.QuestionAttemptEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import org.greenrobot.eventbus.EventBus

/**
 * A question's options as chips. Ordering and matching questions (SEQ, MTF) move a tapped option
 * into the answer being built; for the others the tapped option is the answer.
 */
class OptionsAdapter(private val question: Question, private var options: List<QuestionOption>) :
    RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

    /**
     * The time this adapter was created. A direct answer reports the milliseconds since then as
     * its answer time, cut to Int.
     */
    private val shownAt = System.currentTimeMillis()

    class OptionHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_option, parent, false) as TextView)

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.text.text = option.text
        holder.text.setOnClickListener {
            if (question.typeCode == QuestionType.SEQ || question.typeCode == QuestionType.MTF) {
                // false marks a new pick, while the fill adapters send true to take one back. The
                // current option count goes along with it.
                EventBus.getDefault().post(OptionSelectedEvent(option, false, options.size))
            } else {
                EventBus.getDefault().post(QuestionAttemptEvent(question, listOf(option), (System.currentTimeMillis() - shownAt).toInt()))
            }
        }
    }

    /**
     * No notify call is made here; rows change only after the caller notifies.
     */
    fun setItems(items: List<QuestionOption>) {
        options = items
    }
}
