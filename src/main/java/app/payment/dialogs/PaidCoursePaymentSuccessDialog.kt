/*
 * Shows a non-cancelable dialog after a course payment succeeds. onCreate inflates the layout and
 * makes the refund-policy text open WebviewActivity. It makes Continue post a CoursePositionEvent
 * and close the dialog. It then writes the price, first formatted with shop_price and then
 * overwritten by showPriceForCurrency when the currency is "INR" or "COINS". Continue is the only
 * path in this class that dismisses the dialog.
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
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.web.WebviewActivity
import app.events.CoursePositionEvent
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

/**
 * price is displayed as given and never parsed; transactionItem supplies only the currency used to
 * choose the format.
 */
class PaidCoursePaymentSuccessDialog(
    context: Context,
    private var price: String?,
    private val isFree: Boolean,
    private val transactionItem: TransactionItemPresentation,
    private val course: Course?
) : Dialog(context) {
    /**
     * Open refund and cancellation policy page.
     */
    private fun onRefundClick(view: View) {
        openRefundPolicy()
    }

    /**
     * Send course position event and dismiss dialog.
     */
    private fun onContinueClick(view: View) {
        // With a null course, no event is posted.
        course?.let { EventBus.getDefault().post(CoursePositionEvent(it, "")) }
        // Dismisses whether or not an event was posted.
        dismiss()
    }

    /**
     * Handle payment price display logic based on currency.
     */
    private fun showPriceForCurrency(transactionItem: TransactionItemPresentation) {
        // A null at purchasedItem, shopItem or currency yields null, which matches neither branch,
        // so the text set in onCreate stays.
        when (transactionItem.purchasedItem?.shopItem?.currency) {
            "INR" -> {
                findViewById<AppCompatTextView>(ViewIds.txvPrice).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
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
                // Coins show the raw price string beside the coin drawable, with no shop_price
                // formatting.
                findViewById<AppCompatTextView>(ViewIds.txvPrice).text = price
            }
        }
    }

    /**
     * Open the refund policy page inside WebView.
     */
    private fun openRefundPolicy() {
        val intent = Intent(context, WebviewActivity::class.java)
        // WebviewActivity receives the refund and cancellation page address under the "extra.url"
        // key.
        intent.putExtra(
            "extra.url",
            "https://www.languageapp.example/refund-cancellation-policy/"
        )
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_paid_course_payment_success)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // Back press and outside touches do not close the dialog; only Continue dismisses it.
        setCancelable(false)
        findViewById<TextView>(ViewIds.txvRefundPolicy).setOnClickListener { view ->
            onRefundClick(view)
        }
        findViewById<VectorCompatButton>(ViewIds.btnContinue).setOnClickListener { view ->
            onContinueClick(view)
        }
        // This is the default text for any currency; showPriceForCurrency replaces it for "INR"
        // and "COINS".
        findViewById<AppCompatTextView>(ViewIds.txvPrice).text =
            context.resources.getString(R.string.shop_price, price)
        showPriceForCurrency(transactionItem)
    }
}
