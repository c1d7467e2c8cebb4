/*
 * Shows a non-cancelable dialog that reports a failed payment. onCreate inflates the layout and
 * makes the refund-policy text open WebviewActivity on the refund and cancellation page. It makes
 * Close post a CancelBookingEvent on the default EventBus before dismissing. The price label is
 * filled only by showPriceForCurrency, so for a currency other than "INR" or "COINS" it keeps the
 * layout's text.
 */
package app.payment.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.web.WebviewActivity
import app.events.CancelBookingEvent
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

class PaymentFailureDialog(
    context: Context,
    private var price: String?,

    private val transactionItem: TransactionItemPresentation
) : Dialog(context) {
    /**
     * Open refund and cancellation policy page.
     */
    private fun onRefundClick(view: View) {
        openRefundPolicy()
    }

    /**
     * Send cancel booking event and dismiss dialog.
     */
    private fun onCloseClick(view: View) {
        EventBus.getDefault().post(CancelBookingEvent())
        // The event is posted before dismissing, and any subscriber registered on the default
        // EventBus receives it.
        dismiss()
    }

    /**
     * Handle payment price display logic based on currency.
     */

    private fun showPriceForCurrency(transactionItem: TransactionItemPresentation) {
        // A null anywhere in the chain matches neither branch and leaves txvPrice untouched.
        when (transactionItem.purchasedItem?.shopItem?.currency) {
            "INR" -> {
                findViewById<AppCompatTextView>(ViewIds.txvPrice).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
                // Rupee prices are wrapped in the shop_price format string, while coin prices
                // below are shown bare beside the coin drawable.
                findViewById<AppCompatTextView>(ViewIds.txvPrice).text =
                    context.resources.getString(R.string.shop_price, price)
            }

            "COINS" -> {
                findViewById<AppCompatTextView>(ViewIds.txvPrice).setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_coin_full,
                    0,
                    0,
                    0
                )
                findViewById<AppCompatTextView>(ViewIds.txvPrice).text = price
            }
        }
    }

    /**
     * Open the refund policy page inside WebView.
     */
    private fun openRefundPolicy() {
        val intent = Intent(context, WebviewActivity::class.java)
        // The page address is passed to WebviewActivity under the "extra.url" key.
        intent.putExtra(
            "extra.url",
            "https://www.languageapp.example/refund-cancellation-policy/"
        )
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_failure_dialog)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // The dialog cannot be closed by back press or outside touch; Close is the only exit in
        // this class.
        setCancelable(false)
        findViewById<AppCompatTextView>(ViewIds.txvRefundPolicy).setOnClickListener { view ->
            onRefundClick(view)
        }
        findViewById<VectorCompatButton>(ViewIds.btnClose).setOnClickListener { view ->
            onCloseClick(view)
        }
        // Runs after setContentView, since it looks up txvPrice in the inflated layout.
        showPriceForCurrency(transactionItem)
    }
}
