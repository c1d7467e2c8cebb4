package com.talveren.app.presentation.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout

/** Three dots that fade in turn while something loads. */
class DotsProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val dots = List(3) {
        View(context).also { dot ->
            val size = (8 * resources.displayMetrics.density).toInt()
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(0xFF9E9E9E.toInt()) }
            addView(dot, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
    }

    fun startDotAnimation() {
        dots.forEachIndexed { index, dot ->
            dot.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                duration = 400
                startOffset = index * 150L
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
    }

    override fun clearAnimation() {
        super.clearAnimation()
        dots.forEach { it.clearAnimation() }
    }
}
