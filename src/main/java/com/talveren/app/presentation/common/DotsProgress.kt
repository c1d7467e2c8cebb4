package com.talveren.app.presentation.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.talveren.app.R

/** Three dots that light up in turn while something loads. */
class DotsProgress(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }
    private var lit = 0
    private var running = false
    private val step = object : Runnable {
        override fun run() {
            lit = (lit + 1) % 3
            invalidate()
            if (running) postDelayed(this, 300)
        }
    }

    fun startDotAnimation() {
        if (running) return
        running = true
        post(step)
    }

    override fun clearAnimation() {
        super.clearAnimation()
        running = false
        removeCallbacks(step)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 4f
        for (i in 0..2) {
            paint.alpha = if (i == lit) 255 else 90
            canvas.drawCircle(width / 2f + (i - 1) * radius * 3, height / 2f, radius, paint)
        }
    }
}
