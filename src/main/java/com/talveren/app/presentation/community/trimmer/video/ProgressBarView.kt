/*
 * Draws a trim-range bar: a gray background rectangle with a progress rectangle painted over it in
 * the primary dark color. Range-thumb callbacks all go through updateRect, which turns a percent
 * into a pixel edge of the background and then clears the progress. Playback position callbacks
 * stretch the progress rectangle from the background's left edge to a percent of the width and
 * request a redraw. The background rectangle is created on the first range callback, and position
 * updates copy its top, bottom and left, so onDraw paints whichever rectangles exist at that
 * moment.
 */
package com.talveren.app.presentation.community.trimmer.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.talveren.app.R
import listeners.ProgressListener
import listeners.RangeListener

class ProgressBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), RangeListener, ProgressListener {

    private val backgroundPaint = Paint()
    private val progressPaint = Paint()

    /**
     * Pixel height from a dimension resource; it sets the rectangles' bottom edge and the height
     * requested in onMeasure.
     */
    private var lineHeight: Int = 0
    private var backgroundRect: Rect? = null
    private var progressRect: Rect? = null
    /**
     * Set in onMeasure; every percent-to-pixel conversion multiplies by it, so callbacks before
     * measurement yield edges at zero.
     */
    private var viewWidth: Int = 0

    init {
        initPaints()
    }

    private fun drawBackground(canvas: Canvas) {
        backgroundRect?.run {
            canvas.drawRect(this, backgroundPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        progressRect?.run {
            canvas.drawRect(this, progressPaint)
        }
    }

    private fun initPaints() {
        val progressColor = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        val backgroundColor = ContextCompat.getColor(context, R.color.gray)

        lineHeight = context.resources.getDimensionPixelOffset(R.dimen.progress_video_line_height)

        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = backgroundColor

        progressPaint.isAntiAlias = true
        progressPaint.color = progressColor
    }

    private fun updateRect(index: Int, value: Float) {

        if (backgroundRect == null) {
            backgroundRect = Rect(0, 0, viewWidth, lineHeight)
        }

        // The value is read as a percent of the width: 25f on a 400-pixel view gives 100.
        val leftOffset = (value * viewWidth / 100).toInt()
        // Index 0 moves the left edge, any other index the right edge
        if (index == 0) {
            backgroundRect = Rect(leftOffset, backgroundRect!!.top, backgroundRect!!.right, backgroundRect!!.bottom)
        } else {
            backgroundRect = Rect(backgroundRect!!.left, backgroundRect!!.top, leftOffset, backgroundRect!!.bottom)
        }
        // Reports a zero position so the progress rectangle collapses after any range change and
        // the view redraws.
        onPositionChanged(0, 0, 0f)
    }

    override fun onRangeIdle(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
        updateRect(index, value)
    }

    override fun onRangeChanged(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
        updateRect(index, value)
    }

    override fun onRangeStart(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
        updateRect(index, value)
    }

    override fun onRangeStop(rangeSeekBarView: RangeSeekBarView, index: Int, value: Float) {
        updateRect(index, value)
    }

    override fun onPositionChanged(state: Int, totalDuration: Int, value: Float) {
        if (value == 0f) {
            progressRect = Rect(0, backgroundRect!!.top, 0, backgroundRect!!.bottom)
        } else {
            // For example, 50f on a 400-pixel view ends the progress at x 200, starting from the
            // background's current left edge.
            val rightOffset = (value * viewWidth / 100).toInt()
            progressRect = Rect(backgroundRect!!.left, backgroundRect!!.top, rightOffset, backgroundRect!!.bottom)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawProgress(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = View.resolveSizeAndState(paddingLeft + paddingRight + suggestedMinimumWidth,
            widthMeasureSpec, 1)

        val viewHeight = View.resolveSizeAndState(paddingBottom + paddingTop + lineHeight,
            heightMeasureSpec, 1)
        setMeasuredDimension(viewWidth, viewHeight)
    }
}
