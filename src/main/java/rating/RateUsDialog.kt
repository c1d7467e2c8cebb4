/*
 * Shows the rate-the-app dialog and reports the choice on the default EventBus as a
 * RatingDialogEvent, so whoever subscribes decides what to do. Both buttons go through answer,
 * which posts and then closes the dialog.
 */
package rating

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import app.events.RatingDialogEvent
import com.talveren.app.R
import com.talveren.app.presentation.ResizableDialog
import listeners.onClick
import org.greenrobot.eventbus.EventBus

/** Asks the user to rate the app; the answer is posted as RatingDialogEvent (positive: rate it now). */
class RateUsDialog(context: Context) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_us)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.btnNegative).onClick { answer(false) }
        findViewById<TextView>(R.id.btnPositive).onClick { answer(true) }
    }

    private fun answer(isPositive: Boolean) {
        EventBus.getDefault().post(RatingDialogEvent(isPositive))
        dismiss()
    }
}
