/*
 * Confirmation dialog for cancelling a session. The positive button posts a CancelBookingEvent on
 * the default EventBus and closes the dialog, while the negative button only closes it. The
 * cancellation itself is left to whichever subscriber receives that event.
 */
package app.presentation.session

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import listeners.onClick
import app.events.CancelBookingEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog
import org.greenrobot.eventbus.EventBus

/**
 *
 * This class describe about session cancellation dialog
 *
 */
class CancelSessionDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cancel_session_dialog)
        // Removes the default window background so only the inflated layout is drawn.
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(ViewIds.btnNegative).onClick { dismiss() }

        findViewById<TextView>(ViewIds.btnPositive).onClick {
            EventBus.getDefault().post(CancelBookingEvent())
            dismiss()
        }

    }

}
