package com.talveren.app.presentation.community.trimmer.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import app.seekbar.SeekThumb
import com.talveren.app.R
import listeners.RangeListener

/**
 * Two thumbs that pick the part of the video to keep. Values are percent of the video (0..100);
 * the track between the thumbs is the kept range.
 */
class RangeSeekBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val thumbs: List<SeekThumb> = SeekThumb.createThumbs(context)
    private val values = floatArrayOf(0f, 100f)
    private val listeners = mutableListOf<RangeListener>()
    private val shadePaint = Paint().apply { color = ContextCompat.getColor(context, R.color.translucentGray) }
    private var dragged = -1

    fun addRangeListener(listener: RangeListener) {
        listeners.add(listener)
    }

    fun getThumbValue(index: Int) = values[index]

    /** Moves a thumb without telling the listeners; the left one cannot pass the right one. */
    fun setThumbValue(index: Int, value: Float) {
        values[index] = if (index == SeekThumb.leftIndex) value.coerceIn(0f, values[1]) else value.coerceIn(values[0], 100f)
        invalidate()
    }

    /** Tells the listeners where both thumbs start. */
    fun applyInitialRange() {
        thumbs.forEach { thumb -> listeners.forEach { it.onRangeIdle(this, thumb.index, values[thumb.index]) } }
    }

    private fun trackWidth() = (width - 2 * SeekThumb.getFirstWidth(thumbs)).coerceAtLeast(1)

    private fun thumbX(index: Int) = values[index] / 100f * trackWidth() + index * SeekThumb.getFirstWidth(thumbs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val thumbWidth = SeekThumb.getFirstWidth(thumbs)
        val value = ((event.x - thumbWidth) / trackWidth() * 100f).coerceIn(0f, 100f)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragged = if (Math.abs(value - values[0]) <= Math.abs(value - values[1])) 0 else 1
                listeners.forEach { it.onRangeStart(this, dragged, values[dragged]) }
            }
            MotionEvent.ACTION_MOVE -> if (dragged >= 0) {
                setThumbValue(dragged, value)
                listeners.forEach { it.onRangeChanged(this, dragged, values[dragged]) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged >= 0) {
                listeners.forEach { it.onRangeStop(this, dragged, values[dragged]) }
                dragged = -1
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The cut-off parts are shaded, then the thumbs are drawn at the range edges.
        canvas.drawRect(0f, 0f, thumbX(0), height.toFloat(), shadePaint)
        canvas.drawRect(thumbX(1) + SeekThumb.getFirstWidth(thumbs), 0f, width.toFloat(), height.toFloat(), shadePaint)
        thumbs.forEach { thumb -> thumb.bitmap?.let { canvas.drawBitmap(it, thumbX(thumb.index), 0f, null) } }
    }
}
