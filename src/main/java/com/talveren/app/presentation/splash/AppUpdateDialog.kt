/*
 * Shows a prompt offering an optional update that the user cannot cancel. Each of its two buttons
 * posts an event on the default EventBus and then closes the dialog. Subscribers to those events
 * decide what happens next.
 */
package com.talveren.app.presentation.splash

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.talveren.app.R
import app.events.AppUpdateLaterEvent
import app.events.ForceUpdateEvent
import com.talveren.app.presentation.ResizableDialog
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import listeners.onClick

class AppUpdateDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_update_dialog)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ivUpdate: ImageView = findViewById(ViewIds.imageViewOptionUpdate)
        ivUpdate.loadResourceImage(R.drawable.ic_update)
        // With cancelling turned off, the user closes the dialog through one of the buttons below,
        // and each of them posts an event.
        setCancelable(false)
        val tvLater: TextView = findViewById(ViewIds.btnLater)
        tvLater.onClick {
            EventBus.getDefault().post(AppUpdateLaterEvent())
            dismiss()
        }
        val btnUpdate: TextView = findViewById(ViewIds.btnUpdate)
        btnUpdate.onClick {
            // This is the same event that ForceUpdateDialog posts, so subscribers cannot tell
            // which dialog started the update.
            EventBus.getDefault().post(ForceUpdateEvent())
            dismiss()
        }
    }
}
