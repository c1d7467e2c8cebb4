/*
 * Lays out call participants' video views as RecyclerView rows. Each row is a sixth of the given
 * height. Binding moves a participant's existing video view out of wherever it sits now and into
 * the row's container.
 */
package com.talveren.app.presentation.instantvideo.videocall

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.common.inflateView
import participants.CallParticipant
import com.talveren.app.R.id as ViewIds

class SurfaceGridAdapter(private val width: Int, private val height: Int) :
        RecyclerView.Adapter<SurfaceGridAdapter.SurfaceGridViewHolder>() {

    /**
     * Assigning this list does not notify the adapter; item count and binding read it directly.
     */
    var callers: List<CallParticipant> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): SurfaceGridViewHolder {
        val view = parent.inflateView(R.layout.item_video_call_grid, false)
        // Only the height is fixed. For example, a height of 1200 gives rows of 200 pixels, so six
        // rows fill the area.
        view.layoutParams.apply {
            height = this@SurfaceGridAdapter.height / 6
        }
        return SurfaceGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: SurfaceGridViewHolder, position: Int) {
        // Positions beyond the current list leave the holder unbound, so it keeps its old content.
        val caller = callers.getOrNull(position) ?: return
        holder.bind(caller)
    }

    override fun getItemCount(): Int = callers.size

    inner class SurfaceGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container = itemView.findViewById<RelativeLayout>(ViewIds.videoContainer)
        lateinit var caller: CallParticipant

        /**
         * The row container is emptied first. Then every child of the video view's current parent
         * is removed, because a view can sit in only one parent. The video view is then set as a
         * media overlay and added here.
         */
        fun bind(caller: CallParticipant) {
            this.caller = caller
            if (container.childCount != 0) container.removeAllViews()
            // A view can only have one parent, so detach the surface from its previous container
            if (caller.videoView?.parent != null)
                (caller.videoView?.parent as? ViewGroup)?.removeAllViews()
            caller.videoView?.setZOrderMediaOverlay(true)
            container.addView(caller.videoView)
        }
    }
}
