/*
 * Confirms leaving a screen. Leaving is broadcast as a CancelBookingEvent on the default EventBus,
 * so the listening screen does the cancelling and closing; Stay posts nothing.
 */
package t9

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import app.events.CancelBookingEvent
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** Asks before leaving a screen: Exit posts CancelBookingEvent, Stay only closes the dialog. */
class ExitDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.btnNegative).onClick { dismiss() }
        findViewById<TextView>(R.id.btnPositive).onClick {
            // The dialog only posts the event and closes. It neither cancels nor finishes anything
            // itself.
            EventBus.getDefault().post(CancelBookingEvent())
            dismiss()
        }
    }
}
