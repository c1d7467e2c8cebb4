package webinarsession

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.common.inflateView
import participants.CallParticipant

/** The webinar's other participants: each one's video (when it has a renderer) over their name. */
class CallersAdapter : ListAdapter<CallParticipant, CallersAdapter.CallerViewHolder>(Diff) {

    class CallerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val frame = itemView.findViewById<FrameLayout>(R.id.frameCaller)
        private val name = itemView.findViewById<TextView>(R.id.textCallerName)

        fun bind(caller: CallParticipant) {
            name.text = caller.userName
            frame.removeAllViews()
            caller.videoView?.let { view ->
                // A renderer can have one parent only.
                (view.parent as? ViewGroup)?.removeView(view)
                frame.addView(view)
            }
        }
    }

    /** WebinarService hands the same list again after changing it, so a copy is diffed. */
    override fun submitList(list: List<CallParticipant>?) = super.submitList(list?.toList())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CallerViewHolder(parent.inflateView(R.layout.item_webinar_caller, false))

    override fun onBindViewHolder(holder: CallerViewHolder, position: Int) = holder.bind(getItem(position))

    private object Diff : DiffUtil.ItemCallback<CallParticipant>() {
        override fun areItemsTheSame(oldItem: CallParticipant, newItem: CallParticipant) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CallParticipant, newItem: CallParticipant) = oldItem == newItem
    }
}
