/*
 * Sizes the dialog window when it is created: it uses the fixed dialog dimensions unless the
 * screen minus a margin is smaller, then centers the window over a transparent background.
 */
package com.talveren.app.presentation

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import com.talveren.app.R

open class ResizableDialog(context: Context) : Dialog(context) {
    fun adjustDialogSize() {
        // Without a window there is nothing to size, so the method returns early.
        val window = window ?: return
        val windowManager = window.windowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val availableWidth = displayMetrics.widthPixels - context.applicationContext.resources.getDimensionPixelSize(
            R.dimen.global_metric_smallx
        )
        val availableHeight = displayMetrics.heightPixels - context.applicationContext.resources.getDimensionPixelSize(
            R.dimen.global_metric_smallx
        )
        val fixedWidth =
            context.applicationContext.resources.getDimensionPixelSize(R.dimen.dialog_fragment_width)
        val fixedHeight =
            context.applicationContext.resources.getDimensionPixelSize(R.dimen.dialog_fragment_height)
        // Takes the smaller of available and fixed: a 720 px screen minus a 40 px margin leaves
        // 680, so a fixed width of 800 becomes 680.
        val width = if (availableWidth >= fixedWidth) fixedWidth else availableWidth
        val height = if (availableHeight >= fixedHeight) fixedHeight else availableHeight
        window.setBackgroundDrawableResource(R.color.transparent)
        window.setLayout(width, height)
        window.setGravity(Gravity.CENTER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adjustDialogSize()
    }
}
