package listeners

import android.net.Uri
import com.talveren.app.presentation.community.trimmer.video.RangeSeekBarView

/** What the video trimmer reports to its screen. */
interface VideoTrimmerListener {
    fun showLoading()
    fun onTrimCancelled()
    fun onTrimFinished(file: Uri, thumbUri: Uri?)
    fun onError()
}

/** Playback position of the trimmer's video: milliseconds, duration, and percent of the video. */
interface ProgressListener {
    fun onPositionChanged(position: Int, duration: Int, value: Float)
}

/** Moves of a range thumb (index 0 left, 1 right) of RangeSeekBarView, value in percent. */
interface RangeListener {
    fun onRangeIdle(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float)
    fun onRangeChanged(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float)
    fun onRangeStart(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float)
    fun onRangeStop(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float)
}
