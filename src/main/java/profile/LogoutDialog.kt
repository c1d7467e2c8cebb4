/*
 * Confirmation dialog for logging out. It inflates its own layout and widens its window to the
 * screen. The negative button only closes the dialog, while the positive button first runs the
 * caller's handler and then closes it.
 */
package profile

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import listeners.onClick

class LogoutDialog constructor(context: Context, private val confirmHandler: () -> Unit) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.logout_dialog)
        // A transparent window background leaves only the inflated layout drawn; width fills the
        // parent and height wraps the content.
        this.window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val negativeButton = this.findViewById<AppCompatButton>(ViewIds.btnNegative)
        negativeButton.onClick {
            this@LogoutDialog.dismiss()
        }

        val positiveButton = this.findViewById<AppCompatButton>(ViewIds.btnPositive)
        positiveButton.onClick {
            // The handler runs before dismiss, so it executes while the dialog is still showing.
            confirmHandler()
            this@LogoutDialog.dismiss()
        }
    }
}
