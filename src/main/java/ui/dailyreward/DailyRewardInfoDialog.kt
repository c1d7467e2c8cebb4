/*
 * Dialog that tells the user how many coins the daily reward gives, drawn full width over a
 * transparent window and closed by the close icon, back press or an outside tap.
 */
package ui.dailyreward

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R

class DailyRewardInfoDialog(context: Context, private var coin: Int?) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dailyreward_info_dialog)
        // A transparent window background lets the layout's own shape show, and MATCH_PARENT width
        // replaces the narrower default dialog width.
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        setCancelable(true)

        val title = findViewById<TextView>(ViewIds.tvRewardInfo)
        // coin fills the string resource's format argument; a null coin is passed through as is.
        title.text = context.getString(R.string.daily_reward_info_one, coin)

        findViewById<ImageView>(ViewIds.ivClose).setOnClickListener { dismiss() }
    }
}
