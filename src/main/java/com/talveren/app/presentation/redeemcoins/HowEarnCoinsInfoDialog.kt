/*
 * Shows a non-cancelable info dialog with two exits: the close icon, which dismisses it, and the
 * Next button, which posts a CoinsInfoNextEvent on the default EventBus without dismissing the
 * dialog, leaving the reaction to any registered subscriber.
 */
package com.talveren.app.presentation.redeemcoins

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import events.CoinsInfoNextEvent
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class HowEarnCoinsInfoDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_how_earn_coins_info)
        // The window is adjusted after setContentView. The transparent background removes the
        // default dialog frame so only the layout draws, and the width spans the screen while the
        // height wraps the content.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }


        // Back presses and outside taps no longer close the dialog, so the close icon is the only
        // way to dismiss it from the UI.
        setCancelable(false)
        findViewById<ImageView>(R.id.closeIcon).setOnClickListener { this.dismiss() }
        findViewById<VectorCompatButton>(R.id.buttonNext).onClick {
            EventBus.getDefault().post(CoinsInfoNextEvent())
        }
    }
}
