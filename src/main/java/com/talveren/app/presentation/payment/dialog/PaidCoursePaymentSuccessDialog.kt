/*
 * Shows a confirmation dialog after a paid course purchase. onCreate inflates the layout, makes
 * the window full width with a transparent background and wires the refund-policy text and the
 * Done button. It then writes a default price label that showPrice may overwrite depending on the
 * shop item's currency. Done closes the dialog and then posts a CoursePurchaseDoneEvent on the
 * default EventBus, and the refund text opens the policy page in WebviewActivity.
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
import app.events.CoursePurchaseDoneEvent
import kotlinx.android.synthetic.main.dialog_paid_course_payment_success.*
import org.greenrobot.eventbus.EventBus

/**
 * Shown after a paid course purchase succeeds.
 * The Done button dismisses the dialog and posts a [CoursePurchaseDoneEvent].
 */
class PaidCoursePaymentSuccessDialog(
    context: Context,
    private var price: String?,
    private val isFree: Boolean,
    private val transactionItem: TransactionItemPresentation,
) : Dialog(context) {

    private fun onRefundClick(view: View) {
        openRefundPolicy()
    }

    /**
     * The dialog is dismissed first and the event is posted afterwards; the event carries no data.
     */
    private fun onDoneClick(view: View) {
        dismiss()
        EventBus.getDefault().post(CoursePurchaseDoneEvent())
    }

    /**
     * The currency is read through two nullable links, so a missing purchasedItem or shopItem
     * gives null. Null and any code other than "INR" or "COINS" match no branch, and the label
     * keeps the text set in onCreate.
     */
    private fun showPrice(transactionItem: TransactionItemPresentation) {
        val currency = transactionItem.purchasedItem?.shopItem?.currency
        when (currency) {
            "INR" -> {
                // Removes a coin icon that may have been set before, so INR prices show no
                // drawable.
                costTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                costTv.text = context.resources.getString(R.string.shop_price, price)
            }
            "COINS" -> {
                // drawable resource id shown beside coin prices
                costTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_coin_full, 0, 0, 0)
                // Coin prices show the raw price string without the shop_price formatting.
                costTv.text = price
            }
        }
    }

    /**
     * The page address is passed to WebviewActivity under the "extra.url" extra key.
     */
    private fun openRefundPolicy() {
        context.startActivity(Intent(context, WebviewActivity::class.java).apply {
            putExtra("extra.url", "https://www.shop.example/refund-cancellation-policy/")
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_paid_course_payment_success)
        // The transparent background means only the inflated layout is drawn, and setLayout
        // stretches the window to screen width while the height follows the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        refundPolicyTv.setOnClickListener { onRefundClick(it) }
        doneBtn.setOnClickListener { onDoneClick(it) }
        // This default must be set before showPrice runs. For example, a price of "499" with a
        // null currency stays formatted through shop_price.
        costTv.text = context.resources.getString(R.string.shop_price, price)
        showPrice(transactionItem)
    }
}
