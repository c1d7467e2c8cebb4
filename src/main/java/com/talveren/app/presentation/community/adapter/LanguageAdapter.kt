/*
 * Shows language items in a RecyclerView, styling selected ones with a green background, white
 * text and a check icon, and the rest with a border and slate text. setLanguages swaps in a new
 * list and redraws every row. Each bound row posts a CommunityLanguageSelectedEvent with its
 * position to the default EventBus when tapped. The adapter never changes isSelected itself;
 * selection only changes through the items passed to setLanguages.
 */
package com.talveren.app.presentation.community.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatTextView
import app.events.CommunityLanguageSelectedEvent
import app.model.LanguageItem
import org.greenrobot.eventbus.EventBus

class LanguageAdapter(private val context: Context) :
    RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    init {
        // With stable IDs off, the RecyclerView matches old and new rows by position only.
        setHasStableIds(false)
    }

    /**
     * Owned list; setLanguages copies the caller's items into it instead of keeping the caller's
     * list.
     */
    private val languages: MutableList<LanguageItem> = ArrayList()

    /**
     * Replaces the contents with the given items and always runs notifyDataSetChanged.
     */
    fun setLanguages(stringlist: List<LanguageItem>) {
        // Clear then addAll means an empty argument leaves the adapter empty.
        if (languages.isNotEmpty()) languages.clear()
        languages.addAll(stringlist)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        // The title is on the first line and the language code on the second.
        holder.textView.text = languages[position].title + "\n" + languages[position].languageCode
        if (languages[position].isSelected) {
            holder.textView.background = ContextCompat.getDrawable(
                context,
                R.drawable.background_rect_green
            )
            holder.textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_check_language,
                0
            )
        } else {
            holder.textView.background = ContextCompat.getDrawable(
                context,
                R.drawable.border_user_language
            )
            holder.textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.textSlate
                )
            )
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // Default languages are still drawn but disabled, so tapping them does not fire the click
        // listener set below.
        holder.textView.isEnabled = !languages[position].isDefault
        // The position is captured at bind time; because setLanguages calls notifyDataSetChanged,
        // every row is rebound and its captured position matches the current list.
        holder.textView.setOnClickListener({ EventBus.getDefault().post(CommunityLanguageSelectedEvent(position)) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_user_language, parent, false)
        return LanguageViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Both branches give the list size, which is 0 for an empty list.
        return if (languages.isNotEmpty()) {
            languages.size
        } else 0
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: VectorCompatTextView = view.findViewById(R.id.text)

    }
}
