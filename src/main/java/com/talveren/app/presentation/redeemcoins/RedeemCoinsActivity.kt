/*
 * Drives the redeem-coins screen, which shows the user's coin balance, a list of operator packages
 * and a Next button that passes the chosen package to RedeemPaymentActivity. Balance, operator
 * list and loading or error state come from RedeemCoinsViewModel's LiveData. Package picks arrive
 * from RedeemOperatorAdapter as LaunchRedeemCoinsData events on EventBus; each one updates
 * operatorId, coins and value and restyles Next. The activity subscribes to EventBus only between
 * onResume and onPause, so events posted while it is paused are not handled here.
 */
package com.talveren.app.presentation.redeemcoins

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import app.events.LaunchFifiEvent
import app.events.LaunchRedeemCoinsData
import app.intent.IntentHelper
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.common.Screen
import listeners.onClick
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.transaction.TransactionViewState
import com.talveren.app.presentation.transaction.WalletActivity
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import timber.log.Timber
import javax.inject.Inject

class RedeemCoinsActivity : BaseActivity() {
    @Inject
    lateinit var viewModel : RedeemCoinsViewModel
    private var dialog: HowEarnCoinsInfoDialog? = null
    /**
     * Read from the "parent_screen" extra; it decides where back navigation goes.
     */
    private var parentScreen: Screen? = null
    private var category: String? = null
    /**
     * Balance copied from the observed user. It is compared with the picked package's price in
     * launchItemClick.
     */
    private var userCoins: Int = 0
    private val adapter = RedeemOperatorAdapter()
    /**
     * The picked package's coins and value, plus its operator, are all filled by launchItemClick
     * and sent to the payment screen.
     */
    private var coins: Int? = 0
    private var operatorId: Int? = null
    private var value : Int? = 0


    private fun initViews() {
        val extras = intent.extras
        // If extras exist but hold no Screen, this falls back to DASHBOARD. With no extras it
        // stays null, and onBackPressed's else branch still leads to the dashboard.
        if(extras != null) parentScreen = extras.getSerializable("parent_screen")as?Screen?:Screen.DASHBOARD

        this.find<TextView>(ViewIds.txvEarnCoin).onClick {
            if (dialog == null) dialog = HowEarnCoinsInfoDialog(this@RedeemCoinsActivity)
            dialog?.show()
        }
        // Starts the payment screen whatever colour launchItemClick gave the button.
        find<VectorCompatButton>(ViewIds.buttonNext).onClick {
            IntentHelper.startActivity(this@RedeemCoinsActivity, RedeemPaymentActivity::class.java,
                "intent_operator_id" to operatorId, "intent_redeem_value" to value, "intent_redeem_coins" to coins,
                "intent_catagory" to category, "intent_coins" to userCoins)
        }

        this.find<RecyclerView>(ViewIds.recyclerOperators).layoutManager = LinearLayoutManager(this)
        this.find<RecyclerView>(ViewIds.recyclerOperators).adapter = adapter

        // A null state is skipped, so the view keeps its last applied state.
        viewModel.state.observe(this) { state -> state?.let { applyState(state) } }
        viewModel.user.observe(this) { u ->
            u?.apply {
                // Inside apply, coins resolves to the User's Int field, not the activity's
                // nullable coins, so userCoins gets the balance.
                this@RedeemCoinsActivity.find<VectorCompatTextView>(ViewIds.txvCoins).text = coins.toString()
                userCoins = coins
            }
        }
        // Only the first operator entity is used. Its category is forwarded to payment, and its
        // items fill the adapter. When the list is null or empty, category becomes null and the
        // adapter keeps its old items.
        viewModel.operators.observe(this) { operatorData ->
            Timber.d("Redeem Operator List $operatorData")
            category = operatorData?.firstOrNull()?.category
            operatorData?.firstOrNull()?.let { operator -> operator.items?.let { adapter.items = it } }
        }

    }

    private fun applyState(state: TransactionViewState) {
        // The loading flag toggles the progress bar between VISIBLE and GONE.
        if(state.showLoading) this.find<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        else if(!state.showLoading) this.find<ProgressBar>(ViewIds.progressBar).visibility = View.GONE

        // On error the list and the earn-coins link are hidden. Otherwise both are shown again.
        if(state.showError) {
            this.find<RecyclerView>(ViewIds.recyclerOperators).visibility = View.GONE
            this.find<TextView>(ViewIds.txvEarnCoin).visibility = View.GONE
        } else if (!state.showError) {
            this.find<RecyclerView>(ViewIds.recyclerOperators).visibility = View.VISIBLE
            this.find<TextView>(ViewIds.txvEarnCoin).visibility = View.VISIBLE
        }
    }

    /**
     * Opens chat with DASHBOARD as its parent and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchFifi(event: LaunchFifiEvent) {
        IntentHelper.startActivity(this, ChatActivity::class.java, "parent_screen" to Screen.DASHBOARD)
        finish()
    }

    /**
     * Handles a package pick posted by RedeemOperatorAdapter; event.value is the radio button's
     * text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchItemClick(event: LaunchRedeemCoinsData) {
        val name = event.value
        val coinsData = event.operatorEntity.category
        operatorId = event.operatorEntity.operatorId

        // Matches a package whose coin count appears in the button text. Later matches overwrite
        // earlier ones, and with no match, coins and value keep their previous values.
        coinsData?.forEach {
            if(name?.contains(it.coins.toString()) == true) {
                coins  = it.coins
                value = it.value
            }
        }
        Timber.d("Redeem Coins " + coins)
        // A null coins compares as -1, which gives the enabled style. For example, a balance of
        // 120 against 100 coins gives the green button, and against 150 coins gives grey.
        if(userCoins >= (coins?:-1)) {
            find<VectorCompatButton>(ViewIds.buttonNext).background = ContextCompat.getDrawable(this, R.drawable.green_button_background)
            find<VectorCompatButton>(ViewIds.buttonNext).setTextColor(Color.WHITE)
        } else {
            find<VectorCompatButton>(ViewIds.buttonNext).background = ContextCompat.getDrawable(this, R.drawable.disable_button_background)
            find<VectorCompatButton>(ViewIds.buttonNext).setTextColor(Color.GRAY)
        }
    }

    /**
     * Returns to the wallet when opened from TRANSACTIONS and to the dashboard otherwise,
     * finishing this activity either way.
     */
    override fun onBackPressed() {
        when(parentScreen){
            Screen.TRANSACTIONS -> {
                IntentHelper.startActivity(this, WalletActivity::class.java)
                finish()
            }
            else->{
                IntentHelper.startActivity(this, DashboardActivity::class.java)
                finish()
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_coins)
        emptyHook()

        // Fetching starts before initViews attaches observers; LiveData hands the latest value to
        // a new observer, so an early result still reaches the views.
        viewModel.loadOperators()

        this.find<ImageView>(ViewIds.imageBack).onClick {
            onBackPressed()
        }
        initViews()
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
