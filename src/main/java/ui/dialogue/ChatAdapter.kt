/*
 * Shows a list of dialogue lines as chat cards, each on the left or right side by speaker.
 * getItemViewType picks the side from two remembered speaker names, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder asks for the side again before filling the holder.
 * Tapping a card posts the holder's current position on the default EventBus. The remembered names
 * last for the adapter's whole life, so sides depend on which positions are asked about first.
 */
package ui.dialogue

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.events.PositionEvent
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.presentation.common.loadCircleImage
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.imageResource
import ui.holders.DialogueViewHolder
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

class ChatAdapter(
    private var chatItems: MutableList<Dialogue>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the first speaker whose type is asked for and never reset, so that speaker stays
     * on the left even if the list changes.
     */
    private var lastLeftSpeaker: String? = null
    /**
     * Taken from the first speaker who differs from the left one; it is never replaced afterwards.
     */
    private var lastRightSpeaker: String? = null

    /**
     * Post position in [EventBus].
     */
    private fun postSelection(position: Int) {
        EventBus.getDefault().post(PositionEvent(position))
    }

    /**
     * Returns the dialogue items.
     */
    val items get() = chatItems

    override fun getItemCount(): Int = chatItems.size

    override fun getItemViewType(position: Int) : Int {
        // For an empty list this returns a value other than 1 or 2, which onCreateViewHolder maps
        // to the right layout.
        if (chatItems.isEmpty()) return 18

        val currentSpeaker = chatItems[position].speakerName
        if (lastLeftSpeaker == null) {
            lastLeftSpeaker = currentSpeaker
            return 1
        }
        if (currentSpeaker == lastLeftSpeaker) return 1

        if (lastRightSpeaker == null) {
            lastRightSpeaker = currentSpeaker
            return 2
        }
        if (currentSpeaker == lastRightSpeaker) return 2

        // A third distinct speaker falls back to the left. For speakers asked in the order A, B,
        // A, C, the types are 1, 2, 1, 1.
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Once a speaker has a side, the remembered names no longer change, so recomputing gives
        // the same side. The is-checks skip binding when the holder type differs.
        when (getItemViewType(position)) {
            1 -> {
                if (holder is LeftViewHolder)
                    holder.bind(chatItems[position])
            }
            2 -> {
                if (holder is RightViewHolder)
                    holder.bind(chatItems[position])
            }
        }
    }


    /**
     * Type 1 gets the left layout, and every other value gets the right layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conversations_learn_card_left, parent, false)
                LeftViewHolder(view)
            }
            else -> {
                val view = parent.inflateView(R.layout.item_conversations_learn_card_right, false)
                RightViewHolder(view)
            }
        }
    }

    inner class LeftViewHolder (itemView: View) : DialogueViewHolder(
        itemView
    ) {

        private val avatar: CircleImageView = itemView.findViewById(ViewIds.civ_left_avatar)
        private val targetText: TextView = itemView.findViewById(ViewIds.tv_left_target_message)
        private val cardLeft: ConstraintLayout = itemView.findViewById(ViewIds.cl_card_left)
        private val sourceText: TextView = itemView.findViewById(ViewIds.tv_left_source_message)
        private val speakerName: TextView = itemView.findViewById(ViewIds.tv_left_speaker_name)

        override val progressBar: ProgressBar = itemView.findViewById(ViewIds.pb_left_messages)
        override val progress: DotsProgress = itemView.findViewById(ViewIds.dp_left_progress)
        override val group: Group = itemView.findViewById(ViewIds.gr_left_flipper)
        /**
         * Uses the same id as cardLeft, so container and the clickable card are one view.
         */
        override val container: ConstraintLayout = itemView.findViewById(ViewIds.cl_card_left)

        /**
         * Assigned first in bind, so reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        override lateinit var dialogue: Dialogue

        fun bind(item: Dialogue) {
            dialogue = item

            // Speaker avatar, or the default drawable when no image is set.
            val url = item.speakerImage
            // isNotBlank treats a URL of only spaces like an empty one, so it also gets the
            // drawable.
            if (url.isNotBlank())
                avatar.loadCircleImage(url)
            else
                avatar.imageResource = R.drawable.bg_avatar

            // Leading and trailing whitespace is removed from all three texts before display.
            speakerName.text = item.speakerName.trim()

            sourceText.text = item.textSource.trim()

            targetText.text = item.textTarget.trim()
        }

        /**
         * The listener is set once per holder and reads adapterPosition at tap time. A moved or
         * recycled holder therefore posts its current position, or -1 if it no longer has one.
         */
        init {
            cardLeft.onClick {
                postSelection(adapterPosition)
            }
        }
    }

    /**
     * Works like LeftViewHolder, using the right-side view ids.
     */
    inner class RightViewHolder (itemView: View) : DialogueViewHolder(
        itemView
    ) {

        private val avatar: CircleImageView = itemView.findViewById(ViewIds.civ_right_avatar)
        private val targetText: TextView = itemView.findViewById(ViewIds.tv_right_target_message)
        private val cardRight: ConstraintLayout = itemView.findViewById(ViewIds.cl_card_right)
        private val sourceText: TextView = itemView.findViewById(ViewIds.tv_right_source_message)
        private val speakerName: TextView = itemView.findViewById(ViewIds.tv_right_speaker_name)

        override val progressBar: ProgressBar = itemView.findViewById(ViewIds.pb_right_messages)
        override val progress: DotsProgress = itemView.findViewById(ViewIds.dp_right_progress)
        override val group: Group = itemView.findViewById(ViewIds.gr_right_flipper)
        override val container: ConstraintLayout = itemView.findViewById(ViewIds.cl_card_right)

        override lateinit var dialogue: Dialogue

        fun bind(item: Dialogue) {
            dialogue = item

            // Speaker avatar, or the default drawable when no image is set.
            val url = item.speakerImage
            if (url.isNotBlank())
                avatar.loadCircleImage(url)
            else
                avatar.imageResource = R.drawable.bg_avatar

            speakerName.text = item.speakerName.trim()

            sourceText.text = item.textSource.trim()

            targetText.text = item.textTarget.trim()
        }

        init {
            cardRight.onClick {
                postSelection(adapterPosition)
            }
        }
    }
}
