package referral

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.talveren.app.R

/** Shown on return from sharing the referral link: the coins a joined friend and a share bring. */
class CommentsDialog(context: Context, private val referralCoins: Int, private val shareCoins: Int) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_refer_reward)
        findViewById<TextView>(R.id.textReferReward).text =
            context.getString(R.string.refer_reward_message, referralCoins, shareCoins)
        findViewById<Button>(R.id.buttonReferRewardOk).setOnClickListener { dismiss() }
    }
}
