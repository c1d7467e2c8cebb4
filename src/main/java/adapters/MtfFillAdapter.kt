package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.OptionSelectedEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.course.QuestionContent
import com.talveren.app.domain.entities.course.QuestionOption
import org.greenrobot.eventbus.EventBus

/**
 * A matching question's left-hand items, each beside the option matched to it so far (in the
 * order they were picked); tapping a matched row takes its option back out.
 */
class MtfFillAdapter(private val content: List<QuestionContent>, private val selectedOptions: List<QuestionOption>) :
    RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionsAdapter.OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_option, parent, false) as TextView)

    override fun getItemCount() = content.size

    override fun onBindViewHolder(holder: OptionsAdapter.OptionHolder, position: Int) {
        val option = selectedOptions.getOrNull(position)
        holder.text.text = "${content[position].text.orEmpty()} = ${option?.text ?: "…"}"
        holder.text.setOnClickListener {
            option?.let { EventBus.getDefault().post(OptionSelectedEvent(it, true, selectedOptions.size)) }
        }
    }
}
