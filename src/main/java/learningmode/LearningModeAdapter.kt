/*
 * Shows learning mode options as selectable cards in a RecyclerView. At most one card is
 * highlighted at a time, and the selection lives only in the adapter. Clicking a card marks it
 * selected, rebinds every row so the old highlight clears, and posts a LaunchLearningItemEvent for
 * that option on the default EventBus. Card titles come from localeContext, so updateLocale
 * rebinds all rows with strings for the new locale.
 */
package learningmode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.events.LaunchLearningItemEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.loadResourceImage
import de.hdodenhof.circleimageview.CircleImageView
import modes.ModeOption
import listeners.onClick
import org.greenrobot.eventbus.EventBus

class LearningModeAdapter(private var localeContext: Context) :
    RecyclerView.Adapter<LearningModeAdapter.ViewHolder>() {
    private val itemList = ArrayList<ModeOption>()
    /**
     * Starts at -1, which matches no position, so no card is highlighted until the first click;
     * null is also treated as nothing selected.
     */
    private var selectedPosition: Int? = -1

    fun getItems(): List<ModeOption> = itemList

    /**
     * Replaces the whole list and refreshes every row, so any selectedPosition from the old list
     * still applies to the same index in the new one.
     */
    fun setItems(stringlist: List<ModeOption>) {
        if (itemList.isNotEmpty()) {
            itemList.clear()
        }
        itemList.addAll(stringlist)
        notifyDataSetChanged()
    }

    /**
     * @return returns size of itemList
     */
    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * bind view holder with attach view which include imageView, text and check_image to show on list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemList.get(position))
        // Each bind resets the background and badge in both branches, so reused holders never keep
        // a highlight from an earlier bind.
        if ((selectedPosition == null) || (selectedPosition != position)) {
            holder.selectionLayout.setBackgroundResource(R.drawable.card_deselect_background)
            holder.badgeImage.visibility = View.GONE
        } else {
            holder.selectionLayout.setBackgroundResource(R.drawable.card_select_background)
            holder.badgeImage.visibility = View.VISIBLE
        }

        // The title is chosen by index alone and not by the option: position 0 always reads as
        // learning alone, and every other position reads as learning with a teacher.
        if (position == 0) holder.titleView.text = localeContext.getString(R.string.text_learn_on_your_own)
        else holder.titleView.text = localeContext.getString(R.string.learn_with_real_teacher)
        // The listener captures the position from this bind; rebinding every row after a click
        // installs listeners with current positions again.
        holder.selectionLayout.onClick {
            selectedPosition = position
            // Rebinds all rows, not just the two changed ones, so the previously selected card
            // loses its highlight.
            notifyItemRangeChanged(0, getItems().size)
            EventBus.getDefault().post(LaunchLearningItemEvent(getItems()[position]))
        }
    }

    /**
     * inflate adapter view defined in xml and return to create ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_select_learning_mode, parent, false)
        return ViewHolder(view)
    }

    /**
     * class created with reference of adapter view.
     * check weather view is visible or set resource of image
     * @param itemView
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<CircleImageView>(ViewIds.imageView)
        val badgeImage = itemView.findViewById<CircleImageView>(ViewIds.checkImage)
        private val labelView = itemView.findViewById<TextView>(ViewIds.textLabel)
        val titleView = itemView.findViewById<TextView>(ViewIds.textTitle)
        /**
         * badgeImage, titleView and selectionLayout stay public because the adapter sets selection
         * styling and titles from outside bind.
         */
        val selectionLayout = itemView.findViewById<ConstraintLayout>(ViewIds.constraintSelection)

        private lateinit var learningData: ModeOption
        fun bind(data: ModeOption) {
            this.learningData = data
            imageView.loadResourceImage(learningData.imageRes)
        }
    }

    /**
     * Giving each position its own view type keeps RecyclerView from reusing a holder that was
     * built for one position at a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    fun updateLocale(localeContext: Context) {
        this.localeContext = localeContext
        notifyDataSetChanged()
    }
}
