/*
 * Collects a payee name and mobile number to redeem coins for a value passed in the intent extras,
 * then submits a RedeemCoinRequestEntity through RedeemCoinViewModel. The view model's
 * redeemResponse feeds handleRedeemResponse, which tracks the outcome and then either shows a
 * RedeemPaymentErrorDialog or builds a transaction record. Its transactionState toggles the
 * progress bar. The redeem fields are set once in setupRedeemForm and read by every later step.
 * The activity listens on EventBus only between onResume and onPause, and both back navigation and
 * CancelBookingEvent replace it with the dashboard.
 */
package com.talveren.app.presentation.redeemcoins

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.talveren.app.R
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PurchasedItem
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinRequestEntity
import com.talveren.app.domain.entities.redeemCoins.RedeemCoinResponseEntity
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.transaction.TransactionViewState
import app.events.CancelBookingEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import redeem.RedeemPaymentErrorDialog
import timber.log.Timber
import app.util.MediaDateUtils.fixHintColorForDevice
import java.util.regex.Pattern
import javax.inject.Inject

class RedeemPaymentActivity : BaseActivity() {


    /**
     * These are filled from the intent extras in setupRedeemForm. Bundle.getInt returns 0 for a
     * missing key, so the Int fields stay null only when the intent carries no extras at all.
     */
    private var operatorId: Int? = null
    private var coins: Int? = null
    private var redeemValue: Int? = null
    private var redeemCoins: Int? = null
    private var category: String? = null

    /**
     * Created on the first failed response and reused afterwards, so repeated failures show the
     * same dialog instance.
     */
    private var coinsDialog: RedeemPaymentErrorDialog? = null

    @Inject
    lateinit var viewModel: RedeemCoinViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_payment)
        emptyHook()
        // The back arrow goes through onBackPressed, which opens the dashboard instead of
        // returning to the previous screen.
        findViewById<ImageView>(R.id.backArrow).onClick { this@RedeemPaymentActivity.onBackPressed() }
        setupRedeemForm()
    }

    private fun setupRedeemForm() {

        fixHintColorForDevice(
            findViewById<TextInputEditText>(R.id.textPayName),
            findViewById<TextInputEditText>(R.id.textPayMobile)
        )

        intent.extras?.let {
            operatorId = it.getInt("intent_operator_id")
            redeemValue = it.getInt("intent_redeem_value")
            redeemCoins = it.getInt("intent_redeem_coins")
            category = it.getString("intent_catagory")
            coins = it.getInt("intent_coins")
            Timber.d("Data Get $operatorId  $category $redeemValue $redeemCoins")
        }

        // -1 means there is no redeem value. For example, redeemValue 50 shows the button labelled
        // with the redeem_payment string formatted with "50", while -1 hides the button.
        if (redeemValue != null && redeemValue != -1) {
            findViewById<VectorCompatButton>(R.id.btnPaymentRedeem).visibility = View.VISIBLE
            findViewById<VectorCompatButton>(R.id.btnPaymentRedeem).text =
                resources.getString(R.string.redeem_payment, redeemValue.toString())
        } else {
            findViewById<VectorCompatButton>(R.id.btnPaymentRedeem).visibility = View.GONE
        }


        // The redeem outcome drives analytics and the error dialog or transaction record, and the
        // transaction state below only drives the progress bar.
        viewModel.redeemResponse.observe(this@RedeemPaymentActivity) {
            handleRedeemResponse(it)
        }

        viewModel.transactionState.observe(this@RedeemPaymentActivity) {

            onTransactionChanged(it)
        }
        // Redeeming is only enabled when the user owns enough coins
        if( coins!! >= (redeemCoins ?: -1)) {
            findViewById<VectorCompatButton>(R.id.btnPaymentRedeem).onClick {
                if (findViewById<TextInputEditText>(R.id.textPayName).text.toString().isNotEmpty()) {
                    val numMobile = findViewById<TextInputEditText>(R.id.textPayMobile).text.toString()
                    // The mobile number must be non-empty, pass validatePhoneNumber (10 or 11
                    // characters) and parse as a Long. So "98765abcde" fails at toLongOrNull even
                    // though its length fits.
                    if (numMobile.isNotEmpty() && validatePhoneNumber(numMobile) && numMobile.toLongOrNull() != null) {
                        val str2 = numMobile.toLong()
                        Timber.d("String new $str2")
                        // The initiated event is tracked before the request is sent, so it counts
                        // every submitted attempt whatever the outcome.
                        trackRedeemInitiated()
                        val redeemCoinRequestEntity = RedeemCoinRequestEntity(
                            category = category,
                            number = str2,
                            operatorId = operatorId,
                            value = redeemValue,
                            userId = null,
                            coins = redeemCoins ?: -1
                        )
                        viewModel.redeemCoins(redeemCoinRequestEntity)

                    } else {
                        Toast.makeText(this@RedeemPaymentActivity, getString(R.string.empty_field), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@RedeemPaymentActivity, getString(R.string.empty_field), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun handleRedeemResponse(response: RedeemCoinResponseEntity?) {
        // No response, or an error field equal to the string "true", counts as failure. Any other
        // error value is treated as success.
        if (response == null || response.error == "true") {
            if (coinsDialog == null) {
                Timber.d("COINS  $redeemCoins")
                coinsDialog = RedeemPaymentErrorDialog(context = this@RedeemPaymentActivity, text = redeemCoins.toString())
            }
            trackRedeemCompleted("no")
            // The dialog is shown on every failure, including when it already exists from an
            // earlier one.
            coinsDialog?.show()
        } else {
            trackRedeemCompleted("yes")
            recordRedeemTransaction()
        }
    }

    /**
     * Builds a shop item for the redeemed value, priced in INR, with the coin cost and a subtitle
     * formatted from redeemCoins and redeemValue. The item is wrapped in a PurchasedItem and then
     * in a TransactionItem marked free, successful, coins deducted and timestamped with the
     * current time.
     */
    private fun recordRedeemTransaction() {

        val shopItem = ShopItem(
            "",
            "",
            "",
            "",
            "",
            redeemValue ?: 0,
            "",
            "INR",
            "",
            "",
            redeemCoins.toString(),
            getString(R.string.redeem_coin_reward),
            getString(R.string.redeem_coin_reward),
            getString(R.string.redeem_coin_reward_subtitle, redeemCoins, redeemValue),
            "",
            ShopItemType.MISC,
            null,
            null,
            0L
        )


        val purchasedItem = PurchasedItem("", "", shopItem)

        val transactionItem = TransactionItem(
            null,
            null,
            null,
            PaymentMethod.FREE,
            PaymentStatus.SUCCESS,
            null,
            null,
            null,
            redeemValue ?: 0,
            false,
            purchasedItem,
            System.currentTimeMillis(),
            CoinsTransactionStatus.DEDUCTED,
            redeemCoins
        )
    }

    /**
     * Input made only of letters returns false without a field error. Otherwise a length of 10 or
     * 11 passes (for example "9876543210"). Every other length sets the input_correct_num error on
     * the mobile field and returns false. Digits are not checked here; the caller's toLongOrNull
     * does that.
     */
    private fun validatePhoneNumber(phoneNo: String): Boolean {
        return when {
            Pattern.matches("[a-zA-Z]+", phoneNo) -> false
            phoneNo.length in 10..11 -> true
            phoneNo.length != 10 -> {
                findViewById<TextInputEditText>(R.id.textPayMobile).error =
                    getString(R.string.input_correct_num)
                false
            }
            else -> false
        }
    }
    /**
     * Both tracking methods send summary and coins as strings and add wallet only when the intent
     * has intent_wallet_type. This one also adds isSuccess, either "yes" or "no", as passed by
     * handleRedeemResponse.
     */
    private fun trackRedeemCompleted(isSuccess: String) {
        val property = HashMap<String, String>()
        property["isSuccess"] = isSuccess

        if (intent.hasExtra("intent_wallet_type")){
            val walletType = intent.getStringExtra("intent_wallet_type")

            property["wallet"] = walletType!!
        }
        property["summary"] =redeemValue.toString()
        property["coins"] =redeemCoins.toString()
        analyticsTracker.trackEvent("redeem_Coins_completed", property)
        Timber.d("Analytics Start redeem_Coins_completed$property")

    }
    private fun trackRedeemInitiated() {
        val property = HashMap<String, String>()
        if (intent.hasExtra("intent_wallet_type")){
            val walletType = intent.getStringExtra("intent_wallet_type")
            property["wallet"] = walletType!!

        }
        property["summary"] = redeemValue.toString()
        property["coins"] =redeemCoins.toString()
        analyticsTracker.trackEvent("redeem_coins_initiated", property)
        Timber.d("Analytics Start redeem_coins_initiated$property")

    }

    /**
     * Null states are ignored, which leaves the progress bar as it was.
     */
    private fun onTransactionChanged(viewState: TransactionViewState?) {
        if (viewState != null) {

            showLoading(viewState)
        }
    }

    private fun showLoading(viewState: TransactionViewState) {
        when {
            viewState.showLoading -> findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            !viewState.showLoading -> findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread and is delivered only while this activity is registered, between
     * onResume and onPause. Like back navigation, it sends the user to the dashboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchCloseDailyReward(event: CancelBookingEvent) {
        startActivity<DashboardActivity>()
        finish()   }

    /**
     * Back never returns to the previous screen; it opens the dashboard and finishes this
     * activity.
     */
    override fun onBackPressed() {
        startActivity<DashboardActivity>()
        finish()
    }

    /**
     * Unregistering here pairs with registering in onResume, so the activity is registered once
     * while in front. Registering again without unregistering would make EventBus throw.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
