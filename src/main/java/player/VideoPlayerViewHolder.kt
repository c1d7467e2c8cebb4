package player

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

/** A feed row that VideoPlayerRecyclerView plays video in: it hands over its views and the file. */
abstract class VideoPlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun mediaUrl(): String?
    abstract fun videoContainerView(): ViewGroup
    abstract fun playButtonView(): View
    abstract fun bufferingView(): ProgressBar
    abstract fun thumbnailView(): ImageView

    /** The player belongs to the list; a rebound row shows its thumbnail again. */
    open fun releasePlayer() {
        bufferingView().visibility = View.GONE
        thumbnailView().visibility = View.VISIBLE
    }
}
