/*
 * Shows webinar chat lines through ListAdapter, which diffs each submitted list and rebinds only
 * the rows that changed. Rows are matched by their local id and redrawn when any field differs.
 */
package webinarsession

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.common.inflateView
import messages.ChatMessage

/** The webinar chat: the sender's name over each line. */
class ChatAdapter : ListAdapter<ChatMessage, ChatAdapter.ChatViewHolder>(Diff) {

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val user = itemView.findViewById<TextView>(R.id.textChatUser)
        private val message = itemView.findViewById<TextView>(R.id.textChatMessage)

        /**
         * Both texts are set on every bind, because a recycled row still holds the previous
         * message's name and text.
         */
        fun bind(chatMessage: ChatMessage) {
            user.text = chatMessage.userName
            message.text = chatMessage.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatViewHolder(parent.inflateView(R.layout.item_webinar_chat, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) = holder.bind(getItem(position))

    private object Diff : DiffUtil.ItemCallback<ChatMessage>() {
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem.id == newItem.id
        // Data-class equality compares type, id, text and sender name, so a change to any of them
        // rebinds the row.
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem == newItem
    }
}
