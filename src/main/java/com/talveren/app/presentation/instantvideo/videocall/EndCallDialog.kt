/*
 * Shows a dialog that asks why the user is ending the video call. Cancel just closes it. End turns
 * the checked radio button into a ReasonToQuit, posts it as a QuitVideoCallEvent on the default
 * EventBus and then closes. With no button checked, End posts nothing and the dialog stays open.
 */
package com.talveren.app.presentation.instantvideo.videocall

import android.content.Context
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.talveren.app.R
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.presentation.ResizableDialog
import app.events.QuitVideoCallEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

class EndCallDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindClickListeners runs, because its findViewById lookups
        // only find views in the content already set.
        setContentView(R.layout.dialog_end_call)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(ViewIds.textCancel).onClick {
            dismiss()
        }
        findViewById<TextView>(ViewIds.textEnd).onClick {
            // RadioGroup reports the id of the checked button, so any id other than the four
            // listed, including the no-selection value, falls to the else branch.
            val reason = when (findViewById<RadioGroup>(ViewIds.radioGroupReason).checkedRadioButtonId) {
                R.id.radioButton1 -> ReasonToQuit.NOT_WORKING_PROPERLY
                R.id.radioButton2 -> ReasonToQuit.NOISE
                R.id.radioButton3 -> ReasonToQuit.NOT_SATISFIED
                R.id.radioButton4 -> ReasonToQuit.SESSION_FINISHED
                else -> {
                    // No reason selected yet: ask the user to pick one and keep the dialog open
                    Toast.makeText(context, R.string.please_select_an_option, Toast.LENGTH_SHORT)
                            .show()
                    return@onClick
                }
            }
            // The dialog does not end the call itself; it only publishes the chosen reason to
            // EventBus subscribers and then closes.
            EventBus.getDefault().post(QuitVideoCallEvent(reason))
            dismiss()
        }
    }
}
