/*
 * A view that draws three equal dots across its width and, once startDotAnimation is called, fades
 * the whole view in and out.
 */
package com.talveren.app.presentation.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import com.talveren.app.R

/** Three dots that pulse while something loads; clearAnimation() stops them. */
class DotsProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimary)
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is 60 % of the smaller of half the height and a sixth of the width; for 60×20
        // that gives min(10, 10) × 0.6 = 6.
        val radius = minOf(height / 2f, width / 6f) * 0.6f
        // Centers sit at 1/6, 3/6 and 5/6 of the width, so for a width of 60 they fall at 10, 30
        // and 50.
        for (i in 0..2) canvas.drawCircle(width * (2 * i + 1) / 6f, height / 2f, radius, paint)
    }

    /**
     * Fades the view from full to 20 % opacity over 400 ms, then back, repeating until the
     * animation is cleared.
     */
    fun startDotAnimation() {
        startAnimation(AlphaAnimation(1f, 0.2f).apply {
            duration = 400
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
    }
}
