package com.talveren.app.presentation.common.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar that moves to each new progress with an animation. */
class AnimatingProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    override fun setProgress(progress: Int) = setProgress(progress, true)
}
