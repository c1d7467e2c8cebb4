package com.talveren.app.presentation.common.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal bar that slides to a new progress instead of jumping to it. */
class AnimatingProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    override fun setProgress(progress: Int) {
        if (!isAttachedToWindow) return super.setProgress(progress)
        ObjectAnimator.ofInt(this, "animatedProgress", getProgress(), progress).setDuration(400).start()
    }

    /** The animator's setter. */
    fun setAnimatedProgress(progress: Int) = super.setProgress(progress)
}
