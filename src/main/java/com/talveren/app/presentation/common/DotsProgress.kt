package com.talveren.app.presentation.common

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.talveren.app.R

/** Three dots that blink one after another while something loads; clearAnimation stops them. */
class DotsProgress(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val dots = List(3) {
        View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }
    }

    init {
        orientation = HORIZONTAL
        val size = (8 * resources.displayMetrics.density).toInt()
        dots.forEach { addView(it, LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }) }
    }

    fun startDotAnimation() {
        dots.forEachIndexed { index, dot ->
            dot.startAnimation(AlphaAnimation(1f, 0.2f).apply {
                duration = 400
                startOffset = index * 130L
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
