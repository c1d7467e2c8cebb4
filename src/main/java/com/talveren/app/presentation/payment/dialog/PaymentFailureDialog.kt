/*
 * Shows a dialog when a payment fails, with a retry button and a refund-policy link. onCreate
 * inflates the layout, sizes the window to full width with a transparent background, allows
 * cancelling and wires both clicks. It then sets the price label only through showPrice. Retry
 * dismisses the dialog and posts a LaunchRetryPaymentEvent carrying the booking date and time, the
 * constructor's sessionTime and the whole transaction item to whoever subscribes on the default
 * EventBus.
 */
package com.talveren.app.presentation.payment.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.talveren.app.R
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.web.WebviewActivity
import app.events.LaunchRetryPaymentEvent
import kotlinx.android.synthetic.main.payment_failure_dialog.*
import org.greenrobot.eventbus.EventBus

class PaymentFailureDialog(
    context: Context,
    private var price: String?,
    private val transactionItem: TransactionItemPresentation,
    private val sessionTime: Long?,
) : Dialog(context) {

    private fun onRefundClick(view: View) {
        openRefundPolicy()
    }

    /**
     * Bound to retryBtn in onCreate. The dialog closes before the retry event goes out.
     */
    private fun onContinueClick(view: View) {
        dismiss()
        val item = transactionItem.purchasedItem
        // The booking date and time are null when purchasedItem is null, and the event is posted anyway.
        EventBus.getDefault().post(LaunchRetryPaymentEvent(item?.bookingDate, item?.bookingTime, sessionTime, transactionItem))
    }

    /**
     * Unlike the two success dialogs, no default text is written first. For a null currency or one
     * other than INR or COINS, costTv keeps the text from the layout.
     */
    private fun showPrice(transactionItem: TransactionItemPresentation) {
        val currency = transactionItem.purchasedItem?.shopItem?.currency
        val amount = transactionItem.amount
        when (currency) {
            "INR" -> {
                costTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                // For INR, price is the argument to the shop_price string resource.
                costTv.text = context.resources.getString(R.string.shop_price, price)
            }
            "COINS" -> {
                // drawable resource id shown beside coin prices
                costTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin_full, 0, 0, 0)
                // The COINS branch shows the raw price string next to the coin icon.
                costTv.text = price
            }
        }
    }

    /**
     * The refund page address is sent under the "extra.url" extra that WebviewActivity receives.
     */
    private fun openRefundPolicy() {
        context.startActivity(Intent(context, WebviewActivity::class.java).apply {
            putExtra("extra.url", "https://www.shop.example/refund-cancellation-policy/")
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_failure_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // When the user cancels, for example with the back button, the dialog closes without
        // calling onContinueClick, so no retry event is posted.
        setCancelable(true)
        refundPolicyTv.setOnClickListener { onRefundClick(it) }
        retryBtn.setOnClickListener { onContinueClick(it) }
        showPrice(transactionItem)
    }
}
