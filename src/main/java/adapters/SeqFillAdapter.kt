/*
 * Shows the options already chosen for an ordering question, one row each, in the order they were
 * picked. A tap posts that option back on the EventBus default bus.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.OptionSelectedEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.QuestionOption
import org.greenrobot.eventbus.EventBus

/** The options put in order so far; tapping one takes it back out. */
class SeqFillAdapter(private val selectedOptions: List<QuestionOption>) : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionsAdapter.OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_option, parent, false) as TextView)

    override fun getItemCount() = selectedOptions.size

    override fun onBindViewHolder(holder: OptionsAdapter.OptionHolder, position: Int) {
        val option = selectedOptions[position]
        holder.text.text = option.text
        // true marks a removal, unlike OptionsAdapter's false for a pick. The count sent is how
        // many options have been chosen so far.
        holder.text.setOnClickListener { EventBus.getDefault().post(OptionSelectedEvent(option, true, selectedOptions.size)) }
    }
}
