package redeem

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.talveren.app.R

/** Shown when a redeem is refused: text is the number of coins the package needs. */
class RedeemPaymentErrorDialog(context: Context, private val text: String) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_redeem_payment_error)
        findViewById<TextView>(R.id.textRedeemError).text = context.getString(R.string.redeem_error_message, text)
        findViewById<Button>(R.id.buttonRedeemErrorOk).setOnClickListener { dismiss() }
    }
}
