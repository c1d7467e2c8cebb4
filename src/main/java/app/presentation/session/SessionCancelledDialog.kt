/*
 * Non-cancellable notice shown after a session is cancelled. OK posts PreviousActivityEvent and
 * closes the dialog. Contact us posts ContactUsEvent and leaves the dialog open. The price line is
 * formatted from paymentMethod and currency.
 */
package app.presentation.session

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import listeners.onClick
import app.events.ContactUsEvent
import app.events.PreviousActivityEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import org.greenrobot.eventbus.EventBus

/**
 *
 * This description explains about SessionCancelledDialog
 *
 */
class SessionCancelledDialog(context: Context, private var price: String, private var currency: String, private var paymentMethod: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.session_cancelled_dialog)
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full screen width, with the height wrapped to the content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Back presses and outside touches no longer close the dialog, so it stays until OK is
            // tapped.
            setCancelable(false)
        }

        findViewById<VectorCompatButton>(ViewIds.ok).onClick {
            EventBus.getDefault().post(PreviousActivityEvent())
            dismiss()
        }

        // Does not dismiss, so the dialog is still showing afterwards.
        findViewById<TextView>(ViewIds.contactUs).onClick {
            EventBus.getDefault().post(ContactUsEvent())
        }


        // Example: paymentMethod "FREE" shows the free string whatever price holds. A non-FREE
        // method with currency "INR" and price "500" formats 500 into R.string.ruppee. Any other
        // currency shows the raw price text with a leading coin icon.
        if (paymentMethod == "FREE") {
            findViewById<TextView>(ViewIds.price).text = context.resources.getString(R.string.free)
        } else {
            if (paymentMethod != "FREE" && currency == "INR") {
                findViewById<TextView>(ViewIds.price).text = context.resources.getString(R.string.ruppee, price)
            } else {
                // leading currency icon for non-INR prices
                findViewById<TextView>(ViewIds.price).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin_full, 0, 0, 0)
                findViewById<TextView>(ViewIds.price).text = price
            }
        }
    }
}
