/*
 * Non-cancellable dialog listing the rewards granted together: for each reward it reveals and
 * ticks the matching row for a free session, coins or a bonus, filling in the coin amount or the
 * multiplier with its expiry date. Rows whose type never appears keep the visibility set in the
 * layout. The claim button posts a CloseDailyRewardEvent on the default EventBus and dismisses the
 * dialog.
 */
package ui.dailyreward

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.events.CloseDailyRewardEvent
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.dailyreward.RewardItemResponseEntity
import com.talveren.app.presentation.common.views.VectorCompatButton
import listeners.onClick
import org.greenrobot.eventbus.EventBus

class RewardListDialog(context: Context, private var rewards: List<RewardItemResponseEntity>) :
    Dialog(context) {

    /**
     * rewardType and type both hold the current reward's type during the loop and keep the last
     * reward's type afterwards.
     */
    private var rewardType: String? = null
    private var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reward_dialog)
        if (window != null) {

            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        setCancelable(false)
        rewards.forEach { reward ->
            rewardType = reward.type

            type = reward.type
            // Types match exactly and case-sensitively, so a reward with any other type changes
            // nothing.
            if (rewardType == "FREE_SESSION") {
                findViewById<TextView>(ViewIds.tvFreeSession).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tvFreeSession)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)

            }

            // Several COINS rewards write the same row, so the last one's coins are shown.
            if (type == "COINS") {
                findViewById<TextView>(ViewIds.tvCoins).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tvCoins)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
                findViewById<TextView>(ViewIds.tvCoins).text =
                    context.getString(R.string.x_coins, reward.coins)
            }

            if (type == "BONUS") {
                findViewById<TextView>(ViewIds.tvBonus).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.tvBonus)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick, 0, 0, 0)
                // The multiplier and the expiry fill the string's two format arguments; validTill
                // is passed as text to MediaDateUtils with the dd-MM-yyyy pattern.
                findViewById<TextView>(ViewIds.tvBonus).text =
                    context.getString(R.string.reward_multiplier, reward.multiplier, MediaDateUtils.formatMillisToDate(reward.validTill.toString(), "dd-MM-yyyy"))
            }
        }

        // This button is the only way out because the dialog cannot be cancelled.
        findViewById<VectorCompatButton>(ViewIds.btnRewardClaim).onClick {
            EventBus.getDefault().post(CloseDailyRewardEvent())
            dismiss()
        }
    }
}
