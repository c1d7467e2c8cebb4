/*
 * Shows each course module as one tappable card in a list, styled by its type, and turns a tap
 * into a ModuleEvent posted on the default EventBus. Each view holder finds its three views once,
 * keeps the last module bound to it, and posts that module when its item is clicked.
 */
package com.talveren.app.presentation.explore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.common.loadResourceImage
import app.events.ModuleEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundDrawable
import com.talveren.app.R.id as ViewIds

class ExploreAdapter : RecyclerView.Adapter<ExploreAdapter.ModuleViewHolder>() {
    /**
     * Read on every count and bind; assigning a new list redraws nothing until the owner calls a
     * notify method.
     */
    var modules: List<Module> = listOf()

    override fun getItemCount(): Int = modules.size

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        val module = modules[position]
        holder.bind(module, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        val formViewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_module, parent, false)
        return ModuleViewHolder(formViewItem)
    }

    class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: AppCompatTextView = itemView.findViewById(ViewIds.titleView)
        private val progressBar: ProgressBar = itemView.findViewById(ViewIds.itemProgressBar)
        private val imageView: ImageView = itemView.findViewById(ViewIds.imageModule)
        /**
         * Set by bind and read by the click listener, so bind must run before any click, since
         * reading an unset lateinit throws.
         */
        lateinit var module: Module

        init {
            // Attached once per holder and reads module only at click time, so a recycled holder
            // posts whatever module it was last bound to.
            itemView.onClick {
                EventBus.getDefault().post(ModuleEvent(module))
            }
        }

        fun bind(module: Module, position: Int) {
            this.module = module

            // A zero progress is drawn as 3 so the bar never looks empty; for example 0 shows 3
            // while 40 shows 40.
            if(module.userProgress == 0) progressBar.progress = module.userProgress + 3 else progressBar.progress = module.userProgress

            // Types other than the three listed keep whatever background, image and title the
            // recycled view last had.
            when (module.type) {
                ModuleType.GRAMMAR -> {
                    itemView.backgroundDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.background_blue_gradient_rounded)
                    imageView.loadResourceImage(R.drawable.ic_explore_grammar_icon)

                    titleView.text= itemView.context.getString(R.string.module_name_grammar)
                }

                ModuleType.CONVERSATION -> {
                    itemView.backgroundDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.background_purple_gradient_rounded)
                    imageView.loadResourceImage(R.drawable.ic_explore_conversation_icon)

                    // Falls back to the stock conversation title when the name is null or empty.
                    if(module.name.isNullOrEmpty()) titleView.text = itemView.context.getString(R.string.module_name_conversation) else titleView.text = module.name
                }

                // Custom modules reuse the grammar background and icon but always show the
                // module's own name.
                ModuleType.CUSTOM -> {
                    itemView.backgroundDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.background_blue_gradient_rounded)
                    imageView.loadResourceImage(R.drawable.ic_explore_grammar_icon)

                    titleView.text = module.name
                }




                else -> Unit
            }
        }
    }
}
