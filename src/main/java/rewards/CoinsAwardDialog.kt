/*
 * Shows a one-button dialog with the given title and the awarded coin count formatted into a
 * string resource. OK only dismisses it; nothing is posted or returned.
 */
package rewards

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.talveren.app.R
import listeners.onClick

/** Tells the user how many coins were just added to the wallet. */
class CoinsAwardDialog(context: Context, private val title: String, private val coins: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coins_award)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog spans the full screen width and its height follows the content. With the
        // transparent background, only the layout's own card shows.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.textCoinsTitle).text = title
        findViewById<TextView>(R.id.textCoinsAwarded).text = context.getString(R.string.coins_awarded_message, coins)
        findViewById<TextView>(R.id.buttonCoinsOk).onClick { dismiss() }
    }
}
