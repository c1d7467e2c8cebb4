/*
 * Shows a dialog confirming a successful booking payment, with an optional free-item look.
 * onCreate sets a full-width transparent window, wires the refund text and Continue button and
 * writes a default shop_price label. It then branches on isFree: when true it shows freeTv and
 * strikes through the price. Both branches then call showPrice for the currency-specific format.
 * Continue posts a CancelBookingEvent, dismisses the dialog and finally runs clickListener, which
 * does nothing unless the caller supplies one.
 */
package com.talveren.app.presentation.payment.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.talveren.app.R
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.web.WebviewActivity
import app.events.CancelBookingEvent
import kotlinx.android.synthetic.main.payment_succesfull_dialog.*
import org.greenrobot.eventbus.EventBus

class PaymentSuccessDialog(
    context: Context,
    private var price: String?,
    private val isFree: Boolean,
    private val transactionItem: TransactionItemPresentation,
    private val clickListener:() -> Unit = {},
) : Dialog(context) {

    private fun onRefundClick(view: View) {
        openRefundPolicy()
    }

    // The order here is event, then dismiss, then callback, so clickListener always runs after the
    // dialog is closed.
    private fun onContinueClick(view: View) {
        EventBus.getDefault().post(CancelBookingEvent())
        dismiss()
        clickListener()
    }

    // An INR currency formats through shop_price with no icon, and COINS shows the raw price with
    // the coin icon. Any other value, null included, keeps the default label.
    private fun showPrice(transactionItem: TransactionItemPresentation) {
        val currency = transactionItem.purchasedItem?.shopItem?.currency
        when (currency) {
            "INR" -> {
                costTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                costTv.text = context.resources.getString(R.string.shop_price, price)
            }
            "COINS" -> {
                // drawable resource id shown beside coin prices
                costTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin_full, 0, 0, 0)
                costTv.text = price
            }
        }
    }

    private fun openRefundPolicy() {
        context.startActivity(Intent(context, WebviewActivity::class.java).apply {
            putExtra("extra.url", "https://www.shop.example/refund-cancellation-policy/")
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_succesfull_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        refundPolicyTv.setOnClickListener { onRefundClick(it) }
        continueBtn.setOnClickListener { onContinueClick(it) }
        // This default must come before the isFree branch so that the strike-through and showPrice
        // both act on text that is already set.
        costTv.text = context.resources.getString(R.string.shop_price, price)
        if (isFree) {
            freeTv.visibility = View.VISIBLE
            // Adding the flag with a bitwise or keeps the existing paint flags. showPrice only
            // changes the text and drawables, so a free item priced "499" still shows 499 crossed
            // out beside freeTv.
            costTv.paintFlags = costTv.paintFlags or (Paint.STRIKE_THRU_TEXT_FLAG)
            showPrice(transactionItem)
        } else {
            // GONE also frees the space freeTv would take in the layout, not just hides it.
            freeTv.visibility = View.GONE
            showPrice(transactionItem)
        }
    }
}
