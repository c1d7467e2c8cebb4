/*
 * Shows a prompt for a mandatory update with a single button, which posts ForceUpdateEvent on the
 * default EventBus and closes the dialog. Neither a touch outside nor cancelling can close the
 * dialog, so the update button is the only way out that the user is offered.
 */
package com.talveren.app.presentation.splash

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.talveren.app.R
import app.events.ForceUpdateEvent
import com.talveren.app.presentation.ResizableDialog
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import listeners.onClick

class ForceUpdateDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.force_app_update_dialog)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val ivForceUpdate: ImageView = findViewById(ViewIds.imageViewForceUpdate)
        ivForceUpdate.loadResourceImage(R.drawable.ic_update)
        // Both calls are made, so that neither touching outside the dialog nor the back action can
        // dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val btnUpdate: TextView = findViewById(ViewIds.btnUpdate)
        btnUpdate.onClick {
            EventBus.getDefault().post(ForceUpdateEvent())
            dismiss()
        }
    }
}
