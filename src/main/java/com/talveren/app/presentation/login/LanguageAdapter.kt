/*
 * Lists language codes in a RecyclerView, showing each language's name in that language itself.
 * Tapping a row posts a LanguageChangedEvent with that row's code on the default EventBus.
 */
package com.talveren.app.presentation.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listeners.onClick
import app.events.LanguageChangedEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.createLocaleConfiguration
import org.greenrobot.eventbus.EventBus

class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    var languages: List<String> = listOf()
        set(value) {
            field = value
            // Replacing the list rebinds every row; there is no diffing.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_language_select, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val languageCode = languages[position]
        holder.languageCode = languageCode
        // A configuration context for languageCode makes getString return that locale's
        // translation of language_name instead of the app's current one.
        holder.label.text = holder.itemView.context
            .createConfigurationContext(holder.itemView.context.createLocaleConfiguration(languageCode))
            .getString(R.string.language_name)
    }

    override fun getItemCount() = languages.size

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set in onBindViewHolder; the click listener reads it at tap time, so a recycled holder
         * posts the code it was last bound to.
         */
        lateinit var languageCode: String

        init {
            itemView.onClick {
                EventBus.getDefault().post(LanguageChangedEvent(languageCode))
            }
        }

        val label = itemView.findViewById<TextView>(ViewIds.textLanguageName)
    }

}
