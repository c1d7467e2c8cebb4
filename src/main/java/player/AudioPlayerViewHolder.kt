package player

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** A feed row that VideoPlayerRecyclerView plays audio in: it hands over its views and the file. */
abstract class AudioPlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun mediaUrl(): String?
    abstract fun mediaContainerView(): ViewGroup
    abstract fun playView(): FloatingActionButton
    abstract fun pauseView(): FloatingActionButton
    abstract fun durationView(): TextView
    abstract fun progressTextView(): TextView
    abstract fun progressBarView(): ProgressBar

    /** The player belongs to the list; a rebound row only shows its play button again. */
    open fun releasePlayer() {
        progressBarView().visibility = View.GONE
    }
}
