/*
 * Lists text suggestions in a RecyclerView. Tapping one notifies an OptionSelectedListener with
 * the row's adapter position, then appends the suggestion after a space to the end of the bound
 * EmojiEditText. The holder is an inner class so its click handler can reach the adapter's
 * listener and edit text. The suggestion list is only read here, never changed.
 */
package com.talveren.app.presentation.community.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.emoji.widget.EmojiEditText
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.community.OptionSelectedListener
import listeners.onClick
import timber.log.Timber

class SuggestionAdapter(
    private val postEditText: EmojiEditText,
    private val textSuggestion: List<String>,
    val clickListener: OptionSelectedListener
) :
    RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {
    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val fr: String = textSuggestion[position]
        holder.bind(fr)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.item_community_suggestions, parent, false)
        return SuggestionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return textSuggestion.size
    }

    // Every position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // A RecyclerView recycles holders by view type, so a holder is only reused for the same
        // position, and onCreateViewHolder runs once for each distinct row.
        return position
    }

    inner class SuggestionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val textView: EmojiTextView
        private var text: String? = null

        init {
            textView = itemView.findViewById(R.id.textSuggestion)
        }

        fun bind(textSuggestion: String) {
            text = textSuggestion
            textView.text = textSuggestion
            Timber.d("Data : Suggestion $textSuggestion")
            onClick(textView) {
                // adapterPosition is read when the tap happens, so it reflects the row's current
                // place; it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                clickListener.onOptionSelected(adapterPosition)
                // The text is always appended at the end, not at the cursor, and only the
                // suggestion is trimmed. E.g. "Hi" plus "there" gives "Hi there", while an empty
                // field gives " there" with a leading space.
                postEditText.setText(postEditText.text.toString() + " " + textView.text.toString().trim())
            }
        }
    }
}
