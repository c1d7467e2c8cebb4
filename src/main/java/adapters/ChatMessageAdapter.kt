/*
 * Binds ChatItem messages into one shared bubble layout. onBindViewHolder picks the bubble's side
 * and colour, and bindContent picks its text, image and action button. No button acts directly:
 * each posts an event on the EventBus default bus, carrying the result, the question, the row
 * position or the audio URL. Outside state (the list, the bot colour, the audio state) lives in
 * fields that bind reads, so each setter that changes how rows look redraws the whole list.
 */
package adapters

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatItem
import app.events.LaunchConversationLearnEvent
import app.events.LaunchConversationVocabularyEvent
import app.events.LaunchGrammarLearnEvent
import app.events.PlayAudioActivityEvent
import app.events.PlayListItemEvent
import app.events.ResultEvent
import app.events.SessionPitchClickEvent
import app.events.ShowAdEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.AdType
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.loadImage
import org.greenrobot.eventbus.EventBus

/**
 * The chat's messages, newest first (the list is drawn reversed): the bot's on the left, the
 * learner's (sender 2) on the right. A question shows its content and, by its kind, a button to
 * play its audio or video or to open its learning card; a feedback message shows a spoken
 * answer's score; a result shows the coins and score with a share button; the session pitch and
 * the ad prompt have their own buttons.
 */
class ChatMessageAdapter(var messages: ArrayList<ChatItem>) : RecyclerView.Adapter<ChatMessageAdapter.MessageHolder>() {

    /**
     * Saved in onAttachedToRecyclerView for scrollToBottom. It stays null until the adapter is
     * attached, and the scroll is then skipped.
     */
    private var recyclerView: RecyclerView? = null
    private var userImageUrl: String? = null
    private var backgroundColor: String? = null
    private var backgroundImageUrl: String? = null
    /**
     * The last state from setAudioState. Bind compares it with 15 to label audio buttons as
     * playing; any other value gives the play label.
     */
    private var audioState = 0

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bubble: LinearLayout = view.findViewById(R.id.layoutBubble)
        val text: TextView = view.findViewById(R.id.textMessage)
        val image: ImageView = view.findViewById(R.id.imageContent)
        val action: Button = view.findViewById(R.id.buttonMessageAction)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val item = messages[position]
        // Sender 2 is the learner; any other sender value is drawn as the bot.
        val fromUser = item.sender == 2
        (holder.bubble.layoutParams as LinearLayout.LayoutParams).gravity = if (fromUser) Gravity.END else Gravity.START
        // Colours are chosen in order: the learner's bubble, then a feedback bubble by
        // correctness, then the lesson colour. Color.parseColor throws on a string it cannot read;
        // runCatching turns that into null, which falls back to the default bot colour, the same
        // as having no colour set.
        holder.bubble.setBackgroundColor(
            when {
                fromUser -> ContextCompat.getColor(holder.itemView.context, R.color.chatBubbleUser)
                item.isFeedBack -> ContextCompat.getColor(
                    holder.itemView.context, if (item.isFeedBackCorrect) R.color.chatBubbleCorrect else R.color.chatBubbleWrong
                )
                else -> backgroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
                    ?: ContextCompat.getColor(holder.itemView.context, R.color.chatBubbleBot)
            }
        )
        bindContent(holder, item, position)
    }

    private fun bindContent(holder: MessageHolder, item: ChatItem, position: Int) {
        val context = holder.itemView.context
        val result = item.sessionResult
        val attempt = item.questionAttemptResult
        val content = item.questionContent
        // Text is chosen in order: a session result, then a scored attempt, then the picked
        // options joined with " | ", then the plain text. A null score becomes -1 and fails the >=
        // 0 check, so no score line is shown. For example, score 7 with text "Hi" fills
        // chat_feedback_score with "Hi" and 7.
        holder.text.text = when {
            result != null -> context.getString(
                R.string.chat_result_card, result.coinsAwarded ?: 0, result.correctAttempts ?: 0, result.totalQuestions ?: 0
            )
            attempt != null && (attempt.score ?: -1) >= 0 -> context.getString(R.string.chat_feedback_score, item.text ?: "", attempt.score)
            item.attemptedQuestionOptions != null -> item.attemptedQuestionOptions.joinToString(" | ") { it.text.orEmpty() }
            else -> item.text.orEmpty()
        }
        holder.text.visibility = if (holder.text.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Reset first because holders are recycled; otherwise a picture from an earlier message
        // would stay visible.
        holder.image.visibility = View.GONE
        content?.image?.takeIf { it.isNotEmpty() }?.let {
            holder.image.visibility = View.VISIBLE
            holder.image.loadImage(it, R.drawable.default_placeholder, R.drawable.error_image)
        }
        val question = item.question
        // Chooses the label and the click action together, and a null label hides the button.
        // Result, pitch and ad prompt are checked before any question. Among questions, the
        // learning-card types come before media, so a GLC question with a video still gets Learn.
        // Video is checked before audio.
        val (label, onClick) = when {
            result != null -> context.getString(R.string.share) to { EventBus.getDefault().post(ResultEvent(result)) }
            item.isSessionPitch -> context.getString(R.string.user_book_now) to { EventBus.getDefault().post(SessionPitchClickEvent()) }
            item.isAdPrompt -> context.getString(R.string.watch_ad) to { EventBus.getDefault().post(ShowAdEvent(AdType.REWARDED)) }
            !item.isQuestion || question == null -> null to {}
            question.typeCode == QuestionType.GLC -> context.getString(R.string.learn) to { EventBus.getDefault().post(LaunchGrammarLearnEvent(question)) }
            question.typeCode == QuestionType.CVC -> context.getString(R.string.learn) to { EventBus.getDefault().post(LaunchConversationLearnEvent(question)) }
            question.typeCode == QuestionType.LC -> context.getString(R.string.learn) to { EventBus.getDefault().post(LaunchConversationVocabularyEvent(question)) }
            !content?.video.isNullOrEmpty() -> context.getString(R.string.play_video) to { EventBus.getDefault().post(PlayListItemEvent(position)) }
            !content?.audio.isNullOrEmpty() -> context.getString(if (audioState == 15) R.string.playing else R.string.play_audio) to {
                EventBus.getDefault().post(PlayAudioActivityEvent(content!!.audio!!))
            }
            else -> null to {}
        }
        holder.action.visibility = if (label == null) View.GONE else View.VISIBLE
        holder.action.text = label
        // Set on every bind, even when the button is hidden and the action is empty, so a recycled
        // holder never keeps another message's action.
        holder.action.setOnClickListener { onClick() }
    }

    /** The newest question has just been added: it is drawn with its content. */
    fun onQuestionAdded() {
        // Position 0 is the newest message because the list is drawn reversed, so only that row is
        // redrawn.
        if (messages.isNotEmpty()) notifyItemChanged(0)
    }

    /** Shows the newest message when the event asks for it (once per event). */
    fun scrollToBottom(event: Event<Boolean>?) {
        // Nothing scrolls when the event is null, already handled or false, when the list is
        // empty, or when the adapter is not attached.
        if (event?.contentIfNotHandled == true && messages.isNotEmpty()) recyclerView?.scrollToPosition(0)
    }

    fun setUserImageUrl(imageUrl: String?) {
        userImageUrl = imageUrl
    }

    fun submitMessages(items: ArrayList<ChatItem>) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // only after a notify call.
        messages = items
        notifyDataSetChanged()
    }

    /** A conversation lesson's colour behind the bot's messages. */
    fun setBackgroundColor(color: String) {
        backgroundColor = color
        notifyDataSetChanged()
    }

    fun setBackgroundImageUrl(imageUrl: String) {
        backgroundImageUrl = imageUrl
    }

    /** The shared player's state (AudioStateEvent), shown on the audio buttons. */
    fun setAudioState(state: Int) {
        audioState = state
        // Redraws every row because any audio button may need its label changed.
        notifyDataSetChanged()
    }
}
