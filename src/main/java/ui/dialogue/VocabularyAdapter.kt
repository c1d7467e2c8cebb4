/*
 * Shows dialogue entries as single cards, each with a source text and a target text.
 * onCreateViewHolder always inflates the same layout, onBindViewHolder fills the holder, and
 * tapping a card posts the holder's current position on the default EventBus.
 */
package ui.dialogue

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.events.PositionEvent
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.inflateView
import org.greenrobot.eventbus.EventBus
import ui.holders.DialogueViewHolder

class VocabularyAdapter(
    private var conversationVocabularyItems: List<Dialogue>
): RecyclerView.Adapter<VocabularyAdapter.VocabularyViewHolder>() {

    /**
     * Post position in [EventBus].
     */
    private fun postSelection(position: Int) {
        EventBus.getDefault().post(PositionEvent(position))
    }

    /**
     * Returns the dialogue items.
     */
    fun getItems() = conversationVocabularyItems

    /**
     * Binds straight from the list by position. No view type is used, so every holder has the same
     * layout.
     */
    override fun onBindViewHolder(holder: VocabularyViewHolder, position: Int) {
        holder.bind(conversationVocabularyItems[position])


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VocabularyViewHolder(parent.inflateView(R.layout.item_cvc, false))

    override fun getItemCount() = conversationVocabularyItems.size

    inner class VocabularyViewHolder(itemView: View) : DialogueViewHolder(
        itemView
    ) {

        /**
         * Field names and view ids cross: bind puts textSource into the tv_source_message view
         * through targetText, and textTarget into the tv_target_message view through sourceText.
         */
        private val sourceText: TextView = itemView.findViewById(ViewIds.tv_target_message)
        private val cardMessage: CardView = itemView.findViewById(ViewIds.cv_card_message)
        private val targetText: TextView = itemView.findViewById(ViewIds.tv_source_message)

        override val progressBar: ProgressBar = itemView.findViewById(ViewIds.pb_messages)
        override val progress: DotsProgress = itemView.findViewById(ViewIds.dp_progress)
        override val group: Group = itemView.findViewById(ViewIds.gr_flipper)
        override val container: ConstraintLayout = itemView.findViewById(ViewIds.cl_card_view)

        /**
         * Assigned first in bind; reading it earlier throws, as with any lateinit property.
         */
        override lateinit var dialogue: Dialogue

        fun bind(item: Dialogue) {
            dialogue = item
            targetText.text = item.textSource.trim()

            sourceText.text = item.textTarget.trim()
        }

        /**
         * adapterPosition is read when the card is tapped, not when the holder is built, so the
         * posted position follows moves and recycling.
         */
        init {
            cardMessage.onClick {
                postSelection(adapterPosition)
            }
        }
    }
}
