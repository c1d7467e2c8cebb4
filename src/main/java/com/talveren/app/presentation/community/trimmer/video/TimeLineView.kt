/*
 * Loads eight evenly spaced frames of a video on a background thread and draws them side by side
 * across the view. setVideo replaces the frame list on the UI thread and calls invalidate, and
 * onDraw then reads that list.
 */
package com.talveren.app.presentation.community.trimmer.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/** A strip of frames taken across the whole video, under the range thumbs. */
class TimeLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var frames: List<Bitmap> = listOf()

    fun setVideo(uri: Uri) {
        doAsync {
            val retriever = MediaMetadataRetriever()
            val loaded = try {
                retriever.setDataSource(context, uri)
                // Duration metadata is in milliseconds and is scaled to the microseconds
                // getFrameAtTime takes. A 10 s video samples 0, 1.25 s and so on up to 8.75 s;
                // missing metadata samples time 0 eight times.
                val durationUs = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * 1000
                (0 until FRAMES).mapNotNull { retriever.getFrameAtTime(durationUs * it / FRAMES) }
            } catch (e: Exception) {
                listOf()
            } finally {
                retriever.release()
            }
            uiThread {
                frames = loaded
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer division: a 1000 px view gives 125 px per frame. Frames dropped as null leave
        // empty space at the right end.
        val frameWidth = width / FRAMES
        frames.forEachIndexed { index, frame ->
            canvas.drawBitmap(frame, null, Rect(index * frameWidth, 0, (index + 1) * frameWidth, height), null)
        }
    }

    private companion object {
        const val FRAMES = 8
    }
}
