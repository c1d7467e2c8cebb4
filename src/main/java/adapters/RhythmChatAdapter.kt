package adapters

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.RhythmChatItem
import app.events.LinkButtonData
import app.events.RhythmRecordedTtsEvent
import app.events.StopAudioEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.RhythmMsgType
import org.greenrobot.eventbus.EventBus

/**
 * The Rhythm bot's conversation: the bot's messages on the left, the learner's on the right; an
 * audio message has a play button, a video message names its video, and the loading row shows
 * that the bot is typing.
 */
class RhythmChatAdapter(private val messages: List<RhythmChatItem>) : RecyclerView.Adapter<ChatMessageAdapter.MessageHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatMessageAdapter.MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: ChatMessageAdapter.MessageHolder, position: Int) {
        val item = messages[position]
        val context = holder.itemView.context
        (holder.bubble.layoutParams as LinearLayout.LayoutParams).gravity = if (item.botname) Gravity.START else Gravity.END
        holder.bubble.setBackgroundColor(ContextCompat.getColor(context, if (item.botname) R.color.chatBubbleBot else R.color.chatBubbleUser))
        holder.text.text = when (item.rhythmMsgType) {
            RhythmMsgType.LOADING -> context.getString(R.string.rhythm_typing)
            RhythmMsgType.VIDEO -> context.getString(R.string.rhythm_video, item.textMessage)
            RhythmMsgType.AUDIO -> context.getString(R.string.rhythm_audio)
            else -> item.textMessage
        }
        holder.text.visibility = if (holder.text.text.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.image.visibility = View.GONE
        holder.action.visibility = if (item.rhythmMsgType == RhythmMsgType.AUDIO) View.VISIBLE else View.GONE
        holder.action.text = context.getString(R.string.play_audio)
        holder.action.setOnClickListener { EventBus.getDefault().post(LinkButtonData(item.textMessage.trim(), null)) }
    }

    fun stopAudio() {
        EventBus.getDefault().post(StopAudioEvent())
    }

    /** Plays the bot's recorded voice for a message instead of speaking it. */
    fun playRecordedAudio(url: String) {
        EventBus.getDefault().post(RhythmRecordedTtsEvent(url))
    }
}
