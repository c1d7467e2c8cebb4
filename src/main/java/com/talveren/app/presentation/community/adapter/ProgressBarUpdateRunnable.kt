/*
 * Puts an AnimatingProgressBar into a fixed determinate state with the given value and drawable.
 * It is run through a Handler posted by ProgressDelayRunnable.
 */
package com.talveren.app.presentation.community.adapter

import android.graphics.drawable.Drawable
import com.talveren.app.presentation.common.views.AnimatingProgressBar

internal class ProgressBarUpdateRunnable(
    private val bar: AnimatingProgressBar,
    private val progress: Int,
    private val drawable: Drawable
) : Runnable {
    override fun run() {
        // Max is set first so that a value up to 100 is not clamped by an older, smaller max.
        bar.max = 100
        bar.isIndeterminate = false
        bar.progress = progress
        // set custom progress drawable
        bar.progressDrawable = drawable
    }
}
