/*
 * Shows a list of course modules as progress rows in a RecyclerView. setModules replaces the whole
 * list and redraws every row. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder passes the module at each position to the holder. The holder fills in the
 * title, the progress bar and the percentage text, and picks the drawable and colour by module
 * type.
 */
package profile

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import org.jetbrains.anko.textColor

class ModuleAdapter : RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder>() {
    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_stats, parent, false)
        return ModuleViewHolder(view)
    }

    private var items: List<Module> = listOf()
    /**
     * Keeps the reference it is given. notifyDataSetChanged makes every visible row rebind, with
     * no per-item diffing.
     */
    fun setModules(value: List<Module>) {
        this.items = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    /**
     * Looks up its three views once at creation, so bind only sets values on them.
     */
    class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var titleView = itemView.findViewById<TextView>(ViewIds.textModuleName)
        private var percentageView = itemView.findViewById<TextView>(ViewIds.textPercentage)
        private var progressBar = itemView.findViewById<ProgressBar>(ViewIds.progressBar)
        lateinit var module: Module

        fun bind(module: Module, position: Int) {
            this.module = module
            titleView.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            // The title is the type's declared name, e.g. GRAMMAR, not a separate display label.
            titleView.text = module.type.name
            this.progressBar?.progress = module.userProgress
            // Progress is shown both on the bar and as text, e.g. a userProgress of 40 sets the
            // bar to 40 and the label to "40%".
            this.percentageView.text = "${module.userProgress}%"
            // Only GRAMMAR and CONVERSATION get a type-specific bar drawable and text colour. Any
            // other type leaves whatever drawable and colour the recycled views already have.
            when (module.type) {
                ModuleType.GRAMMAR -> {
                    this@ModuleViewHolder.progressBar.run {
                        setProgressDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.curved_progress_profile
                            )
                        )
                    }
                    percentageView.run {
                        textColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
                    }
                }
                ModuleType.CONVERSATION -> {
                    this@ModuleViewHolder.progressBar.run {
                        setProgressDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.curved_progress_conversation
                            )
                        )
                    }
                    percentageView.run {
                        textColor = ContextCompat.getColor(
                                context,
                                R.color.purpleStart
                            )
                    }
                }
                else -> {
                }
            }
        }
    }
}
