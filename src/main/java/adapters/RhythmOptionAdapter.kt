/*
 * Rows show trimmed strings. Row 0 is drawn disabled and its tap is ignored; each later row posts
 * its trimmed text as an OptionSelectionEvent.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.events.OptionSelectionEvent
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus

/** The Rhythm bot's answer options: the first entry is a heading ("Say..."), the others are sent when tapped. */
class RhythmOptionAdapter(private val options: List<String>) : RecyclerView.Adapter<OptionsAdapter.OptionHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionsAdapter.OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_option, parent, false) as TextView)

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: OptionsAdapter.OptionHolder, position: Int) {
        val option = options[position].trim()
        holder.text.text = option
        // The listener repeats the position check, so row 0 sends nothing even if a tap reaches
        // it.
        holder.text.isEnabled = position > 0
        holder.text.setOnClickListener { if (position > 0) EventBus.getDefault().post(OptionSelectionEvent(option)) }
    }
}
