/*
 * Non-cancellable dialog announcing a received reward: it shows a gift image and a coin count, and
 * its claim button posts a CloseDailyRewardEvent on the default EventBus before dismissing, so
 * subscribers to that event learn the dialog was closed.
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
import app.events.CloseDailyRewardEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.dailyreward.RewardItemResponseEntity
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import listeners.onClick
import org.greenrobot.eventbus.EventBus

class RewardDialog(context: Context, private var rewards: List<RewardItemResponseEntity>) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reward_dilaog_main)
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        // drawable resource id
        findViewById<ImageView>(ViewIds.getReward).loadResourceImage(R.drawable.ic_gift_box)
        // Back press and outside taps cannot close it; only the claim button does, and it posts
        // the event first.
        setCancelable(false)

        // Every reward writes the same text view, so the last reward's coins are shown; an empty
        // list leaves the layout's own text.
        rewards.forEach { reward ->
            val coins = reward.coins
            findViewById<TextView>(ViewIds.tvCoins).text =
                context.getString(R.string.x_coins, coins)
        }

        findViewById<VectorCompatButton>(ViewIds.btnRewardClaim).onClick {
            // Goes to the default EventBus, so only subscribers registered there receive it.
            EventBus.getDefault().post(CloseDailyRewardEvent())
            dismiss()
        }
    }
}
