/*
 * Waits 20 ms on whatever thread runs it, then posts a ProgressBarUpdateRunnable to the given
 * Handler. The bar is therefore only touched on the handler's thread.
 */
package com.talveren.app.presentation.community.adapter

import android.graphics.drawable.Drawable
import android.os.Handler
import com.talveren.app.presentation.common.views.AnimatingProgressBar

class ProgressDelayRunnable(
    private val handler: Handler,
    private val bar: AnimatingProgressBar,
    private val progress: Int,
    private val drawable: Drawable
) : Runnable {
    override fun run() {
        // Short pause before the bar is updated on the handler's thread
        try {
            // If this ran on the handler's own thread, the sleep would block that thread for the
            // whole pause.
            Thread.sleep(20)
        } catch (e: InterruptedException) {
            // An interrupt only cuts the pause short; the update below is still posted.
            e.printStackTrace()
        }
        handler.post(
            ProgressBarUpdateRunnable(bar, progress, drawable)
        )
    }
}
