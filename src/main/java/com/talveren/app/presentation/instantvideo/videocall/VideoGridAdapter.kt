/*
 * Arranges participants' video views in a grid of half-width, half-height cells and resizes a cell
 * on each bind according to layoutMode and the number of callers. As in the surface adapter,
 * binding pulls a participant's video view out of its previous parent before adding it to the
 * cell.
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

class VideoGridAdapter(width: Int, height: Int) :
        RecyclerView.Adapter<VideoGridAdapter.VideoGridViewHolder>() {

    /**
     * Integer division drops odd pixels. For example, a width of 1081 gives 540, so a doubled
     * full-width cell is 1080.
     */
    val halfWidth = width / 2
    val halfHeight = height / 2

    /**
     * Changing this does not rebind existing cells; it applies from the next bind onward.
     */
    var layoutMode = CallType.GROUP

    var callers: List<CallParticipant> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): VideoGridViewHolder {
        val view = parent.inflateView(R.layout.item_video_call_grid, false)
        view.layoutParams.apply {
            width = halfWidth
            height = halfHeight
        }
        return VideoGridViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoGridViewHolder, position: Int) {
        val caller = callers.getOrNull(position) ?: return
        holder.bind(caller)
    }

    override fun getItemCount(): Int = callers.size

    inner class VideoGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val container = itemView.findViewById<RelativeLayout>(ViewIds.videoContainer)
        lateinit var caller: CallParticipant

        fun bind(caller: CallParticipant) {
            this.caller = caller
            if (container.childCount != 0) container.removeAllViews()
            // A view can only have one parent, so detach the surface from its previous container
            if (caller.videoView?.parent != null)
                (caller.videoView?.parent as? ViewGroup)?.removeAllViews()

            // Cells are recycled, so every branch sets both dimensions; otherwise a cell once
            // stretched to full width would keep that size. LARGE_GROUP is checked first and cuts
            // a sixth off the height. For example, with halfHeight 960 the height becomes 960 -
            // 1920/12 = 800. With three callers the third cell, at position 2, spans both columns.
            when {
                layoutMode == CallType.LARGE_GROUP -> {
                    itemView.layoutParams.apply {
                        width = halfWidth
                        height = halfHeight - (halfHeight * 2 / 12)
                    }
                }
                // With three callers the third one takes the full width
                (callers.size <= 3) && (adapterPosition == 2) -> {
                    itemView.layoutParams.apply {
                        width = halfWidth * 2
                        height = halfHeight
                    }
                }
                else -> {
                    // This branch resets any other cell to the plain half-by-half size set in
                    // onCreateViewHolder.
                    itemView.layoutParams.apply {
                        width = halfWidth
                        height = halfHeight
                    }
                }
            }

            container.addView(caller.videoView)
        }
    }
}
