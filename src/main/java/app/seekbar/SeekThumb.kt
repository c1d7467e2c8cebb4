/*
 * Builds the two handles of a range seek bar, each with an index and a bitmap from a drawable. The
 * private constructor means thumbs come only from createThumbs, which yields index 0 with the left
 * drawable and index 1 with the right. The bitmap setter keeps width and height in step with the
 * bitmap. The companion helpers read the size of the first thumb and fall back to 0 for a null or
 * empty list.
 */
package app.seekbar

import android.content.Context
import android.graphics.Bitmap
import com.talveren.app.R
import com.talveren.app.presentation.common.drawableToBitmap
import timber.log.Timber
import java.util.Vector

class SeekThumb private constructor() {

    var index: Int = 0
        private set
    var bitmap: Bitmap? = null
        /**
         * A null bitmap resets both sizes to 0, so readers of width and height need not check for
         * null.
         */
        private set(bitmap) {
            field = bitmap
            this.width = if (bitmap == null) 0 else bitmap.width
            this.height = if (bitmap == null) 0 else bitmap.height
        }
    var width: Int = 0
        private set
    private var height: Int = 0
    var offsetX: Float = 0.toFloat()
    var offsetY: Float = 0.toFloat()
    var scale: Float = 0.toFloat()

    companion object {
        val leftIndex: Int = 0
        val rightIndex: Int = 1

        fun getFirstHeight(thumbs: List<SeekThumb>?): Int {
            return if (thumbs == null || thumbs.isEmpty()) {
                0
            } else thumbs[0].height
        }

        fun getFirstWidth(thumbs: List<SeekThumb>?): Int {
            return if (thumbs == null || thumbs.isEmpty()) {
                0
            } else thumbs[0].width
        }

        fun createThumbs(context: Context): List<SeekThumb> {
            val thumbs = Vector<SeekThumb>()
            // The range 0..1 is inclusive, giving two thumbs whose indexes match leftIndex and
            // rightIndex.
            for (i in 0..1) {
                val th = SeekThumb()
                th.index = i
                if (i == 0) {
                    th.bitmap = context.drawableToBitmap(R.drawable.ic_seek_left)
                    Timber.d("Left Bitmap : ${th.bitmap}")
                } else {
                    th.bitmap = context.drawableToBitmap(R.drawable.ic_seek_right)
                    Timber.d("Right Bitmap : ${th.bitmap}")

                }
                thumbs.add(th)
            }
            return thumbs
        }

    }

}
