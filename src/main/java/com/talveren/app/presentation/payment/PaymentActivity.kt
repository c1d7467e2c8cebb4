/*
 * Runs a checkout screen for one shop item. It reads the item, discounted price and offer data
 * from the launching intent and prefills the name and phone from the view model's user. It then
 * decides whether the item is free, fully covered by wallet coins, or needs rupees through
 * Razorpay or Paytm. Every gateway callback and the free or coins button ends in finishWithResult,
 * which builds a TransactionItem and hands it to postPaymentData. That method posts it, logs
 * analytics, deducts spent coins on success and calls returnResult, which sets RESULT_OK and
 * finishes. The finishing path reads amount, rupees, leftCoins, coinsRedeemed, coinsCovered,
 * orderId and the gateway ids, which init, updateCoinsState and the callbacks set earlier.
 */
package com.talveren.app.presentation.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.talveren.app.R
import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentMethod.COINS
import com.talveren.app.domain.entities.payment.PaymentMethod.FREE
import com.talveren.app.domain.entities.payment.PaymentMethod.GOOGLEPAY
import com.talveren.app.domain.entities.payment.PaymentMethod.PAYTM
import com.talveren.app.domain.entities.payment.PaymentMethod.PHONEPE
import com.talveren.app.domain.entities.payment.PaymentMethod.RAZORPAY
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PaymentStatus.FAILURE
import com.talveren.app.domain.entities.payment.PaymentStatus.PENDING
import com.talveren.app.domain.entities.payment.PaymentStatus.SUCCESS
import com.talveren.app.domain.entities.payment.Paytm
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.transaction.CoinsTransactionStatus
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.LocaleContextWrapper
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.paytm.pgsdk.a_2
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import app.chat.UserPay

import app.mapper.DomainPresentationMapper

import paytm.PaytmCallback
import paytm.PaytmOrderParams

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import javax.inject.Inject

import kotlin.math.ceil

import kotlinx.android.synthetic.main.activity_payment.*

import org.json.JSONObject

import browser.BrowserFallback
import browser.CustomTabsHelper

import analytics.AnalyticsTracker

import timber.log.Timber

import app.util.InputValidator
import app.util.MediaDateUtils


/**
 * The activity implements Razorpay's PaymentResultListener and PaytmCallback, so both gateways
 * report their outcome back into this same instance and its shared fields.
 */
class PaymentActivity : BaseActivity(), PaymentResultListener,
    PaytmCallback {

    /**
     * Compared against the request code in onActivityResult to pick out the Google Pay result.
     */
    private val requestCode = 1234
    /**
     * Replaced by the id from viewModel.getUser and sent with the Paytm order request in
     * saveOrderPhone.
     */
    private var userId = "1234"
    /**
     * Price as a string, overwritten in init with the discounted price; several paths call
     * amount.toInt(), so it must hold a whole number.
     */
    private var amount = "1"
    /**
     * Overwritten with the item's shop type and sent as the analytics "type" when a payment is
     * initiated.
     */
    private var itemName = "Item Name"
    /**
     * Passed to finishWithResult as responseCode, alongside the PaymentStatus that actually drives
     * the outcome.
     */
    private val failureCode = 0
    private val pendingCode = 2
    private val successCode = 1
    /**
     * Compared with PaytmDetails.STATUS in onPaytmDetails; any other status string produces no
     * result.
     */
    private val txnFailureStatus = "TXN_FAILURE"
    private val txnSuccessStatus = "TXN_SUCCESS"
    private val txnPendingStatus = "PENDING"
    /**
     * Used both to read the session time from the launching intent and to write it back into the
     * result intent.
     */
    private val sessionTimeKey = "session_time"
    /**
     * Set from Razorpay's success callback and stored in the TransactionItem built by
     * finishWithResult.
     */
    private var razorpayPaymentId = ""
    /**
     * Set from the ORDERID in the Paytm response bundle and stored in the TransactionItem.
     */
    private var orderId = ""
    private val purchasedItemKey = "purchased_item"
    private val paymentStatusKey = "payment_status"
    /**
     * Replaced by the parcelable passed under purchasedItemKey; its purchasedItem is mapped into
     * every posted transaction.
     */
    private var selectedItem =
        TransactionItemPresentation()

    /**
     * Nullable because SoundPool.load is reached through a safe call and yields null when no pool
     * exists.
     */
    private var backSoundId: Int? = 0
    private var startSoundId: Int? = 0
    private var sessionTime: Long? = null
    /**
     * Epoch millis from the intent, defaulting to 0, so an absent offer reads as an already
     * expired countdown.
     */
    private var offerValidTill: Long? = null
    /**
     * Set by the SoundPool load listener; playSound stays silent until it is true.
     */
    private var isSoundLoaded = false

    private var soundPool: SoundPool? = null
    /**
     * Filled by onPaytmDetails after re-verification and attached to every transaction built
     * afterwards.
     */
    private var paytmDetails: PaytmDetails? = null
    /**
     * True only when the item is priced in coins and the wallet holds at least the price;
     * onPayClicked then skips the gateways.
     */
    private var coinsCovered = false

    private var isFree = false
    private var userName = ""
    private var userMobile = ""
    /**
     * The item's currency; the value "COINS" means the price is in coins and turns on the wallet
     * logic.
     */
    private var purchaseType: String? = null
    /**
     * Coins still missing when the wallet cannot cover a coin price, e.g. price 100 with 60 in the
     * wallet gives 40.
     */
    private var coinsToPurchase = 0
    private var shopItemCode: String? = null
    private var userCoins = 0
    /**
     * Coins deducted after a successful payment: the full coin price for coin-priced items,
     * otherwise 0.
     */
    private var leftCoins = 0
    private var coinsRedeemed = 0
    /**
     * Rupee cost of the missing coins, rounded up; it stays 0 until convertAmount emits, and pay
     * clicks use amount while it is 0.
     */
    private var rupees = 0
    /**
     * Discount percentage string from the item; init uses it to lower the price, and analytics
     * report it when present.
     */
    private var discount : String? = null

    @Inject lateinit var viewModel: PaymentViewModel

    @Inject lateinit var mapper:
        DomainPresentationMapper

    private var verifiedUserId = ""
    private var teacherName = ""

    /**
     * Builds the payment_completed analytics map. The currency split depends only on coinsRedeemed
     * and rupees, not on the amount argument. The contact fields come from the values captured in
     * onPayClicked.
     */
    private fun trackPaymentCompleted(
        amount:String,
        type:String,
        paymentVia:String,
        isSuccess:String
    ) {
        val data : HashMap<String, Any?> = HashMap()
        data["type"] = type
        data["Payment_via"] = paymentVia
        data["isSuccess"] = isSuccess
        data["user_name"] = userName
        data["user_mobile"] = userMobile
        // Example: coinsRedeemed 60 and rupees 20 gives COINS_INR with amount 20 and coins 60,
        // while coinsRedeemed 100 and rupees 0 gives COINS.
        when {
            coinsRedeemed == 0 && rupees>0 -> {
                data["currency"] = "INR"
                data["amount"] = rupees
                data["coins"] = 0
            }
            coinsRedeemed > 0 && rupees>0 -> {
                // case with merged payment
                data["currency"] = "COINS_INR"
                data["amount"] = rupees
                data["coins"] = coinsRedeemed
                data["coins_redeemed"] = coinsRedeemed

            }
            coinsRedeemed > 0 && rupees == 0 -> {
                //case for coins redemption
                data["currency"] = "COINS"
                data["amount"] = 0
                data["coins_redeemed"] = coinsRedeemed
                data["coins"] = coinsRedeemed

            }
            else->{
                data["currency"] = "INR"
                data["amount"] = rupees
                data["coins"] = 0
            }
        }
        // With offerValidTill 60 000 ms in the future, countdown_shown is true and countdown_time
        // is about 60 000. An offer value of 0 or a past time gives false.
        if (offerValidTill !=null) {
            val countDownTime = offerValidTill!! - Calendar.getInstance().timeInMillis
            if (countDownTime>0){
                data["countdown_shown"] = true;
                // The clock is read a second time here, so the logged time can be a few
                // milliseconds below the checked value.
                data["countdown_time"] =
                    offerValidTill!! - Calendar.getInstance().timeInMillis
            } else {
                data["countdown_shown"] = false;
            }
        } else {
            data["countdown_shown"] = false;
        }
        if (discount !=null){
            data["discount"] = discount!!
        }

        analyticsTracker.logEvent("payment_completed",data)
        Timber.d("Analytics Start payment_completed$data")
    }

    /**
     * Builds the same currency and countdown fields as trackPaymentCompleted, minus the user and
     * success fields, and logs them as payment_initiated.
     */
    private fun trackPaymentInitiated(
        amount:String,
        type:String,
        paymentVia:String,
    ) {
        val data : HashMap<String, Any?> = HashMap()
        data["type"] = type
        data["Payment_via"] = paymentVia
        when {
            coinsRedeemed == 0 && rupees>0 -> {
                data["currency"] = "INR"
                data["amount"] = rupees
                data["coins"] = 0
            }
            coinsRedeemed > 0 && rupees>0 -> {
                // case with merged payment
                data["currency"] = "COINS_INR"
                data["amount"] = rupees
                data["coins"] = coinsRedeemed
                data["coins_redeemed"] = coinsRedeemed

            }
            coinsRedeemed > 0 && rupees == 0 -> {
                //case for coins redemption
                data["currency"] = "COINS"
                data["amount"] = 0
                data["coins_redeemed"] = coinsRedeemed
                data["coins"] = coinsRedeemed

            }
            else->{
                data["currency"] = "INR"
                data["amount"] = rupees
                data["coins"] = 0
            }
        }
        if (offerValidTill !=null) {
            val countDownTime = offerValidTill!! - Calendar.getInstance().timeInMillis
            if (countDownTime>0){
                data["countdown_shown"] = true;
                data["countdown_time"] =
                    offerValidTill!! - Calendar.getInstance().timeInMillis
            } else {
                data["countdown_shown"] = false;
            }
        } else {
            data["countdown_shown"] = false;
        }
        if (discount !=null){
            data["discount"] = discount!!
        }

        analyticsTracker.logEvent("payment_initiated",data)
        Timber.d("Analytics Start payment_initiated$data")
    }

    private fun trackPaymentScreen() {

        analyticsTracker.logEvent("payment_screen",null,
            AnalyticsTracker.AnalyticsEventType.CUSTOM)
    }

    /**
     * The Paytm callbacks move onto the UI thread because finishing reads views and registers
     * LiveData observers, which must run on the main thread.
     */
    override fun onNetworkUnavailable() {
        Timber.d(
            "Network Not Available"
        )
        runOnUiThread { showNetworkErrorAndFail() }
    }

    /**
     * A cancelled Paytm transaction is recorded exactly like a failure.
     */
    override fun onTransactionCancelled(p0: String?, p1: Bundle?) {
        Timber.d("Transaction Cancelled : $p0")
        runOnUiThread { handlePaymentCancelled() }
    }

    override fun onTransactionFailed() {
        runOnUiThread { handlePaymentFailure() }
    }

    override fun onPaytmError(p0: String?) {
        Timber.d("Paytm Error :$p0 ")
        runOnUiThread { handlePaytmError() }
    }

    override fun onPaytmUiError(p0: String?) {
        Timber.d("Paytm Error :$p0 ")
        runOnUiThread { showPaytmErrorAndFail(p0) }
    }

    // Google Pay result: logs the returned payment data
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only the result for this screen's request code is handled; a RESULT_OK payload is
            // logged and nothing is posted or finished here.
            requestCode == this.requestCode -> when {
                resultCode == Activity.RESULT_OK -> {
                    val paymentData = PaymentData.getFromIntent(data!!)
                    val googlePayToken = paymentData?.paymentMethodToken?.token
                    Log.d("Token", "$googlePayToken${paymentData?.toJson()}")
                }
                resultCode == AutoResolveHelper.RESULT_ERROR -> {
                    AutoResolveHelper.getStatusFromIntent(data)
                }
            }
        }
    }

    /**
     * The back sound plays only if loading has completed, since playSound checks isSoundLoaded;
     * the activity then finishes without setting a result.
     */
    override fun onBackPressed() {
        if (backSoundId != null) {
            playSound(backSoundId!!)
        }
        super.onBackPressed()
    }

    private fun showPaytmErrorAndFail(message: String?) {
        Toast.makeText(this, message.toString(), Toast.LENGTH_LONG).show()
        finishWithResult(
            responseCode = failureCode,
            paymentMethod = PAYTM,
            paymentStatus = FAILURE,
        )
    }

    private fun handlePaytmError() {
        finishWithResult(
            responseCode = failureCode,
            paymentMethod = PAYTM,
            paymentStatus = FAILURE,
        )
    }

    /**
     * The layout must be set before init, because init and its observers write to the synthetic
     * view references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        trackPaymentScreen()
        emptyHook()
        initSounds()
        // Razorpay checkout is preloaded here, before the user can tap pay.
        Checkout.preload(applicationContext)
        init()
    }

    /**
     * The Razorpay payment id is stored before finishWithResult runs, so it is included in the
     * TransactionItem.
     */
    override fun onPaymentSuccess(p0: String?) {
        try {
            if (p0 != null) {
                razorpayPaymentId = p0
            }
            finishWithResult(
                responseCode = successCode,
                paymentMethod = RAZORPAY,
                paymentStatus = SUCCESS,
            )
        } catch (e: Exception) {
            Log.e(PaymentActivity::class.java.simpleName, "Exception in onPaymentSuccess", e)
            finishWithResult(
                responseCode = failureCode,
                paymentMethod = RAZORPAY,
                paymentStatus = SUCCESS,
            )
        }
    }

    /**
     * The error code and description are ignored; any Razorpay error is posted as a FAILURE
     * transaction.
     */
    override fun onPaymentError(p0: Int, p1: String?) {
        try {
            finishWithResult(
                responseCode = failureCode,
                paymentMethod = RAZORPAY,
                paymentStatus = FAILURE,
            )
        } catch (e: Exception) {
            finishWithResult(
                responseCode = failureCode,
                paymentMethod = RAZORPAY,
                paymentStatus = FAILURE,
            )
        }
    }

    /**
     * The bundle's own status is not trusted; the order id is re-verified through the view model,
     * and the verified status decides the result.
     */
    override fun onPaytmResponse(p0: Bundle?) {
        Timber.d("PAYTM_RESPONSE : " + p0)
        if (p0 != null) {
            val paytmOrderId = p0.getString("ORDERID", "")
            observePaytmDetails(paytmOrderId)
            orderId = p0.getString("ORDERID", "")
        }
    }

    /**
     * Frees the native sound resources loaded in initSounds.
     */
    override fun onDestroy() {
        soundPool?.release()
        super.onDestroy()
    }

    /**
     * Builds the transaction for one of three cases. Free claims are posted at the item's price. A
     * coin-priced item paid partly in rupees is first recorded as a coin top-up, then as a coin
     * spend. Every other case is a single transaction. Each case ends in postPaymentData, which
     * sets the result and finishes.
     */
    private fun finishWithResult(
        responseCode: Int,
        paymentMethod: PaymentMethod,
        paymentStatus: PaymentStatus,
    ) {
        Timber.d(
            "Set Result ANd Finish" +
                "\nResponse Code :$responseCode" +
                " \nPaymentMethod: $paymentMethod" +
                "\nPayment Status : $paymentStatus" +
                "\nleftCoins : $leftCoins" +
                "\ncoinsToPurchase : $coinsToPurchase" +
                "\nrupees : $rupees"
        )
        if (paymentMethod==FREE) {
            Timber.d("Single Payment Method")
            val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
            val currentDate = sdf.format(Date())
            val newDate: Date = sdf.parse(currentDate)
            val timedf = SimpleDateFormat("HH:mm")
            val heure = timedf.format(newDate) // heure now
            val datedf = SimpleDateFormat("yyyy-MM-dd")
            val jour = datedf.format(newDate) // date of the day
            Timber.d("Current Date is  $currentDate$heure $jour")
            postPaymentData(
                TransactionItem(
                        null, "","",
                        paymentMethod, paymentStatus, orderId,
                        razorpayPaymentId, paytmDetails, amount.toInt(),isFree, selectedItem.purchasedItem?.let{mapper.toPurchasedItemDomain(it)},
                        System.currentTimeMillis(), CoinsTransactionStatus.UNKNOWN,rupees
                )
            )
        } else
            if (paymentStatus == SUCCESS && purchaseType == "COINS" && !coinsCovered) {
                // Coin top-up case: a successful payment for a coin-priced item that the wallet
                // did not already cover.
                val itemName = getString(R.string.coins_purchased_title)
                val itemDescription =
                    getString(R.string.coins_purchased_subtitles, coinsToPurchase,rupees)
                val itemTitle = "$coinsToPurchase for $rupees"
                // Builds a shop item describing the coins just bought, carrying the selected
                // item's validity or 0 if it has none.
                val coinDetails = ShopItemPresentation(
                        "Coins", itemTitle, null , null,
                        amount,rupees, null, "INR", null,
                        null, coinsToPurchase.toString(),itemName, null,
                        itemDescription, null, null, null, null,
                        selectedItem.purchasedItem?.purchaseData?.validity?: 0
                )

                // The first record is the purchase of coinsToPurchase coins, marked ADDED, with
                // coinsToPurchase also in the last amount field.
                val user =
                    TransactionItem(
                        null, "","",
                        paymentMethod, paymentStatus, orderId,
                        razorpayPaymentId, paytmDetails, coinsToPurchase, isFree,
                        mapper.toPurchasedItemDomain( com.talveren.app.presentation.model.shopdata.PurchasedItem(
                            null, null, coinDetails
                        )), System.currentTimeMillis(), CoinsTransactionStatus.ADDED,coinsToPurchase
                    )
                Timber.d("Add Coins Transaction")
                // Posted directly rather than through postPaymentData, so this record triggers no
                // analytics and does not finish the screen. A null emission stops the whole chain
                // and leaves the screen open.
                viewModel.postTransaction(
                    user, textPayName.text
                        .toString(), textPayMobile.text.toString()
                ).observe(this){
                    if (it != null) {
                        Timber.d("Add $coinsToPurchase"+" Coins in Wallet")
                        // Coins are added only after the top-up record is stored. The spend record
                        // is posted only after the wallet update emits a non-null value.
                        viewModel.addCoins(coinsToPurchase).observe(this){
                            if (it != null) {
                                val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
                                val currentDate = sdf.format(Date())
                                val newDate: Date = sdf.parse(currentDate)
                                val timedf = SimpleDateFormat("HH:mm")
                                val heure = timedf.format(newDate) // heure now
                                val datedf = SimpleDateFormat("yyyy-MM-dd")
                                val jour = datedf.format(newDate) // date of the day
                                Timber.d("Current Date is  $currentDate$heure $jour")
                                // Second record: spending the full coin price. postPaymentData
                                // then deducts leftCoins, e.g. a wallet of 60 gains 40 and then
                                // loses 100.
                                postPaymentData(
                                    TransactionItem(
                                        null, "","",
                                        COINS, SUCCESS,
                                        null, null,
                                        paytmDetails,
                                        amount.toInt(), isFree,
                                        selectedItem.purchasedItem?.let{mapper.toPurchasedItemDomain(it)},
                                        System.currentTimeMillis(),
                                        CoinsTransactionStatus.DEDUCTED,
                                        amount.toInt()
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                Timber.d("Single Payment Method")
                val sdf = SimpleDateFormat("dd/M/yyyy hh:mm:ss")
                val currentDate = sdf.format(Date())
                val newDate: Date = sdf.parse(currentDate)
                val timedf = SimpleDateFormat("HH:mm")
                val heure = timedf.format(newDate) // heure now
                val datedf = SimpleDateFormat("yyyy-MM-dd")
                val jour = datedf.format(newDate) // date of the day
                Timber.d("Current Date is  $currentDate$heure $jour")
                // A coin-pack purchase is marked ADDED; anything else is marked DEDUCTED.
                val shop = selectedItem.purchasedItem?.purchaseData
                val transactionStatus = if (shop?.shopType == ShopItemType.COINS)
                    CoinsTransactionStatus.ADDED else
                    CoinsTransactionStatus.DEDUCTED
                postPaymentData(
                    TransactionItem(
                            null, "","",
                            paymentMethod, paymentStatus, orderId, razorpayPaymentId, paytmDetails,
                        amount.toInt(), isFree, selectedItem.purchasedItem?.let{mapper.toPurchasedItemDomain(it)},
                        System.currentTimeMillis(), transactionStatus,rupees
                    )
                )
            }

    }

    /**
     * Requests Paytm order parameters for this user, phone and amount. A null response does
     * nothing and leaves the screen open.
     */
    private fun saveOrderPhone(txnAmount: String) {
        viewModel.fetchPaytm(
            UserPay(
                userId,
                textPayMobile.text.toString(),
                txnAmount
            )
        ).observe(
            this,
            { result -> onPaytmTransactionResponse(result) }
        )
        Timber.d("Phone No" + textPayMobile.text + " ")
    }

    /**
     * Only a non-null response launches the Paytm flow.
     */
    private fun onPaytmTransactionResponse(result: Paytm?) {
        Timber.d("PostPaymentTransaction:$result")
        if (result != null) {
            launchPaytm(result)
        }
    }

    /**
     * Opens Razorpay checkout. Success and error come back through onPaymentSuccess and
     * onPaymentError. Any exception while building the options, such as a non-numeric amount,
     * shows a toast instead.
     */
    private fun startRazorpayCheckout(amount: String) {
        val checkout = Checkout()
        val activity = this
        try {
            val options = JSONObject()
            options.put("name", "Lingo Academy")
            options.put("currency", "INR")
            // Converts rupees to paise, e.g. "49" becomes 4900. The Int product overflows above 21
            // 474 836 rupees.
            val orderAmount = (amount.toInt() * 100).toString().toInt()
            options.put("amount", orderAmount)

            val preFill = JSONObject()
            preFill.put("contact", textPayMobile.text.toString())
            options.put("prefill", preFill)

            checkout.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * When tempLocale is set, the base context is wrapped so resources resolve in that locale.
     * setSkipLocale records which path was taken.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = tempLocale
        if (locale != null) {
            setSkipLocale(true)
            val wrapper = LocaleContextWrapper.wrap(newBase, locale)
            super.attachBaseContext(wrapper)
        } else {
            setSkipLocale(false)
            super.attachBaseContext(newBase)
        }
    }

    private fun init() {
        MediaDateUtils.fixHintColorForDevice(textPayName, textPayMobile)
        val manufacturer = Build.MANUFACTURER
        val manufaturer = manufacturer.uppercase(Locale.US)
        Timber.d("Manufacturer Name :$manufaturer")
        
        // The key is spelled "verfied_user_id" here and again in returnResult, so the caller gets
        // the value back under the same key.
        if (intent.hasExtra("verfied_user_id")) {
            verifiedUserId = intent.getStringExtra("verfied_user_id") ?: ""
        }
        if (intent.hasExtra("teacher_name")) {
            teacherName = intent.getStringExtra("teacher_name") ?: ""
        }
        if (intent.hasExtra(purchasedItemKey)) {
            // The non-null assertion throws if the key is present but holds no parcelable.
            selectedItem = intent.getParcelableExtra(purchasedItemKey)!!
            val coinDetails = selectedItem.purchasedItem?.purchaseData

            coinDetails?.let {
                shopItemCode = it.currency
                discount = it.discount
                // Example: price 250 with discount "20" gives 250 - 250*20/100 = 200. A discount
                // that is not a number makes toInt throw.
                amount = if (it.discount.isNullOrEmpty() || it.price.toString().isNullOrEmpty()) {
                    it.price.toString()
                } else {
                    (it.price - it.price * it.discount.toInt() / 100).toString()
                }
                tvTitle.text = it.title
                it.shopType?.let { type -> itemName = type.toString() }
                purchaseType = it.currency
            }

        }
        // Defaults of 0 apply when the extras exist but lack a key; with no extras at all,
        // sessionTime and offerValidTill stay null.
        if (intent.extras != null) {
            isFree = intent.getBooleanExtra("is_free", false)
            sessionTime = intent.getLongExtra(sessionTimeKey, 0)
            offerValidTill = intent.getLongExtra("offer_valid_till",0)
        }
        tvPrivacy.setOnClickListener(::openPrivacyPolicy)
        // Only restyles the pay button from non-empty checks. onPayClicked validates the fields
        // again on its own.
        textPayName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (textPayName.text.toString()
                    .isNotEmpty() && textPayMobile.text.toString().isNotEmpty()
                ) {
                    pay.background =
                        ContextCompat.getDrawable(
                            this@PaymentActivity, R.drawable
                                .green_button_background
                        )
                    pay.setTextColor(Color.WHITE)
                } else {
                    pay.background =
                        ContextCompat.getDrawable(
                            this@PaymentActivity, R.drawable
                                .disable_button_background
                        )
                    pay.setTextColor(
                        ContextCompat.getColor(
                            this@PaymentActivity, R.color
                                .textSlate
                        )
                    )
                }
            }
        })
        textPayMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The phone watcher also checks the Android phone pattern and InputValidator
                // before showing the enabled style.
                if (textPayName.text.toString()
                        .isNotEmpty() && textPayMobile.text.toString()
                        .isNotEmpty() && Patterns.PHONE.matcher(textPayMobile.text.toString())
                        .matches() && InputValidator.isValidPhoneNumber(textPayMobile.text.toString())

                ) {
                    pay.background =
                        ContextCompat.getDrawable(
                            this@PaymentActivity, R.drawable
                                .green_button_background
                        )
                    pay.setTextColor(Color.WHITE)
                } else {
                    pay.background =
                        ContextCompat.getDrawable(
                            this@PaymentActivity, R.drawable
                                .disable_button_background
                        )
                    pay.setTextColor(
                        ContextCompat.getColor(
                            this@PaymentActivity, R.color
                                .textSlate
                        )
                    )
                }
            }
        })
        pay.setOnClickListener(::onPayClicked)
        imvBack.setOnClickListener(::onBackClicked)
        // The view state only toggles between the form card and the loader.
        viewModel.getViewState().observe(this) { it?.let { renderUiState(it) } }
        // Setting the text here fires both watchers, so the button style matches the prefilled
        // values. Free items hide every payment option, since pay then goes straight to
        // finishWithSuccess(FREE).
        viewModel.getUser().observe(this){
            it?.let {
                it.id?.let { id -> userId = id }
                it.name?.let {textPayName.setText(it)}
                it.phone?.let {textPayMobile.setText(it)}
                if (isFree) {
                    pay.text = getString(R.string.claim_for_free)
                    divider.visibility = View.GONE
                    tvPayoptions.visibility = View.GONE
                    radioGroup.visibility = View.GONE
                    rlCoins.visibility = View.GONE
                } else {
                    updateCoinsState(it)
                }
            }
        }

    }

    /**
     * Splits a coin price between the wallet and a top-up. Example: price 100 and 150 coins gives
     * coinsCovered true with 100 redeemed. With 60 coins, 60 are redeemed and 40 must be bought.
     * Items not priced in coins hide the coin row and keep leftCoins at 0.
     */
    private fun updateCoinsState(user: User) {
        userCoins = user.coins
        if (purchaseType.equals("COINS")) {
            rlCoins.visibility = View.VISIBLE
            linearLayout10.visibility = View.GONE
            if (userCoins >= amount.toInt()) {
                tvAdd.visibility = View.GONE
                tvRequiredCoins.text = amount.toInt().toString()
                pay.text = getString(R.string.pay_coins, amount)
                coinsCovered = true
                leftCoins = amount.toInt()
                coinsRedeemed = amount.toInt()
            } else {
                coinsRedeemed = userCoins
                coinsToPurchase = amount.toInt() - userCoins
                tvRequiredCoins.text = amount.toInt().toString()
                // rupees is set asynchronously here. Until this emits, rupees is still 0.
                viewModel.convertAmount(coinsToPurchase).observe(this){
                    tvAdd.visibility = View.VISIBLE
                    linearLayout10.visibility = View.VISIBLE
                    // Rounded up to whole rupees
                    if (it != null) {
                        // The converted value is rounded up, e.g. 19.2 becomes 20 rupees.
                        rupees = ceil(it).toInt()
                        pay.text = resources.getString(R.string.pay, rupees.toString())
                        tvAdd.text = getString(R.string.add_coin_text, coinsToPurchase, rupees)
                    }
                }
                coinsCovered = false
                leftCoins = amount.toInt()
            }
        } else {
            rlCoins.visibility = View.GONE
            linearLayout10.visibility = View.VISIBLE
            pay.text = resources.getString(R.string.pay, amount)
            coinsCovered = false
            leftCoins = 0
        }
        // With coins covering the price, no gateway is needed, so the gateway options are hidden.
        if (coinsCovered) {
            pay.text = getString(R.string.pay_coins, amount)
            divider.visibility = View.GONE
            tvPayoptions.visibility = View.GONE
            radioGroup.visibility = View.GONE
        }
    }

    private fun renderUiState(state: PaymentViewState) {
        cardViewLayout.visibility = if (state.showLayout) View.VISIBLE else View.GONE
        llLoader.visibility = if (state.showLoading) View.VISIBLE else View.GONE
    }

    /**
     * Opens the privacy policy in a custom tab tinted with the primary dark colour, and passes
     * BrowserFallback to the helper.
     */
    private fun openPrivacyPolicy(view: View) {
        val intent =
            CustomTabsIntent.Builder().setToolbarColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimaryDark
                )
            ).build()
        CustomTabsHelper.openCustomTab(
            this, intent, Uri.parse("https://www.lingoacademy.example/privacy-policy/"),
            BrowserFallback()
        )
    }

    /**
     * load returns sound ids immediately while decoding continues in the background. The first
     * successful load sets isSoundLoaded for both sounds.
     */
    private fun initSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)
        soundPool?.setOnLoadCompleteListener { _, _, status ->
            if (status == 0) {
                isSoundLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Plays once at full volume on both channels, priority 1, no loop and normal rate.
     */
    private fun playSound(id: Int) {
        if (isSoundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(id, 1f, 1f, 1, 0, 1f)
        }
    }
    /**
     * Posts the transaction, then routes on the stored result. A null result shows a toast and
     * keeps the screen open. A null status does nothing. On success, free items return at once,
     * and other items deduct leftCoins before returning. Failure and pending return without
     * touching coins. The locally built transaction, not the stored result, is mapped into the
     * result intent.
     */
    private fun postPaymentData(
        transaction: com.talveren.app.domain.entities.payment.TransactionItem
    ) {
        Timber.d("Post Payment Data $transaction")
        viewModel.postTransaction(
            transaction, textPayName.text
                .toString(), textPayMobile.text.toString()
        ).observe(this) { result ->
            run {
                if (result != null) {
                    Timber.d("TransactionItem : "+result.id+" : "+result.amount+" : "+result.paymentMethod)
                    if (result.paymentStatus != null) {
                        trackPaymentCompleted(
                            amount = result.amount.toString(),
                            type = result.purchasedItem?.purchaseData?.shopType.toString(),
                            paymentVia = result.paymentMethod.toString(),
                            isSuccess = result.paymentStatus.toString()
                        )
                        // Analytics are logged before this branch, so they are recorded even when
                        // the status matches none of the three cases.
                        if (result.paymentStatus == SUCCESS) {
                            if (result.paymentMethod == FREE) {
                                returnResult(mapper.toTransactionItemPresentation(transaction), SUCCESS, userMobile, userName)
                            } else {
                                if (result.purchasedItem?.purchaseData?.shopType == ShopItemType.COINS && result.paymentMethod != FREE){
                                    // A bought coin pack is added by the item screen (purchaseWithCoins); only
                                    // coins spent here (none for a pack paid in money) are deducted.
                                    result.purchasedItem?.purchaseData?.coins?.let { _ ->
                                        viewModel.deductCoins(leftCoins).observe(this){ newCoins->
                                            Timber.d("Updated Coins $newCoins")
                                            returnResult(mapper.toTransactionItemPresentation(transaction), SUCCESS, userMobile, userName)
                                        }
                                    }
                                } else {
                                    // For items not priced in coins, leftCoins is 0, so this
                                    // deduction removes nothing before the screen returns.
                                    viewModel.deductCoins(leftCoins).observe(this){ newCoins->
                                        Timber.d("Updated Coins $newCoins")
                                        returnResult(mapper.toTransactionItemPresentation(transaction), SUCCESS, userMobile, userName)
                                    }
                                }

                            }
                        } else if (result.paymentStatus == FAILURE) {
                            returnResult(mapper.toTransactionItemPresentation(transaction), FAILURE, userMobile, userName)
                        } else if (result.paymentStatus == PENDING) {
                            returnResult(mapper.toTransactionItemPresentation(transaction), PENDING, userMobile, userName)
                        }
                    }
                } else {
                    Toast.makeText(this,R.string.something_went_wrong,
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    /**
     * Branch order matters: free, then coins covered, then the checked radio button. A zero rupees
     * charges amount directly; otherwise the rupee cost of the missing coins is charged. PhonePe
     * and Google Pay only log the initiation.
     */
    private fun onPayClicked(view: View) {
        if (textPayName.text.toString().isNotEmpty() && textPayMobile.text.toString().isNotEmpty()
            && InputValidator.isValidPhoneNumber(textPayMobile.text.toString())
        ) {
            // Captured here so analytics and returnResult use the values confirmed at the moment
            // of paying.
            userName = textPayName.text.toString()
            userMobile = textPayMobile.text.toString()
            if (startSoundId != null) {
                playSound(startSoundId!!)
            }
            if (isFree) {
                finishWithSuccess(FREE)
            } else if (coinsCovered) {
                finishWithSuccess(COINS)
            } else if (rbRazorpay.isChecked) {
                if (rupees==0)  {
                    trackPaymentInitiated(amount,itemName, RAZORPAY.toString())
                    startRazorpayCheckout(amount)
                } else {
                    trackPaymentInitiated(rupees.toString(),itemName, RAZORPAY.toString())
                    startRazorpayCheckout(rupees.toString())

                }
            } else if (rbPaytm.isChecked) {
                if (rupees!=0) {
                    trackPaymentInitiated(rupees.toString(),itemName, PAYTM.toString())
                    saveOrderPhone(rupees.toString())
                } else {
                    trackPaymentInitiated(amount,itemName, PAYTM.toString())
                    saveOrderPhone(amount)
                }
            }
            else if (rbPhonePay.isChecked) {
                trackPaymentInitiated(amount,itemName, PHONEPE.toString())
            }
            else if (rbGooglePay.isChecked) {
                trackPaymentInitiated(amount,itemName, GOOGLEPAY.toString())
            }
        } else {
            val toast = Toast.makeText(
                this, R.string.empty_field,
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }
    private fun onBackClicked(view: View) {
        onBackPressed()
    }


    /**
     * Returns the item, status, session time, contact details and the passed-through ids to the
     * caller with RESULT_OK for every status, then finishes.
     */
    private fun returnResult(
        item:TransactionItemPresentation,
        paymentStatus: PaymentStatus, userPhone: String, userName: String) {
        val data = Intent()
        data.putExtra(purchasedItemKey, item)
        data.putExtra(paymentStatusKey, paymentStatus)
        data.putExtra(sessionTimeKey, sessionTime)
        data.putExtra("user_phone" , userPhone)
        data.putExtra("user_name" , userName)
        data.putExtra("verfied_user_id", verifiedUserId)
        data.putExtra("teacher_name", teacherName)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
    /**
     * Used by the free and coins-covered paths, which need no gateway and report SUCCESS directly.
     */
    private fun finishWithSuccess(paymentMethod: PaymentMethod) {
        finishWithResult(
            responseCode = successCode,
            paymentMethod = paymentMethod,
            paymentStatus = SUCCESS,
        )
    }

    /**
     * Reached only from the Paytm network callback, so it is recorded as a Paytm failure.
     */
    private fun showNetworkErrorAndFail() {
        Toast.makeText(
            this, "Network error", Toast
            .LENGTH_LONG
        ).show()
        finishWithResult(
            responseCode = failureCode,
            paymentMethod = PAYTM,
            paymentStatus = FAILURE,
        )
    }

    private fun handlePaymentFailure() {
        finishWithResult(
            responseCode = failureCode,
            paymentMethod = PAYTM,
            paymentStatus = FAILURE,
        )
    }

    private fun handlePaymentCancelled() {
        finishWithResult(
            responseCode = failureCode,
            paymentMethod = PAYTM,
            paymentStatus = FAILURE,
        )
    }

    /**
     * Whenever paytm sends us response with success or failure transaction,
     * paytm Data is stored at [PaytmDetails] model.
     * This model stores paytm details and the particular status.
     */
    private fun observePaytmDetails(paytmOrderId: String) {
        // The order id is re-checked through the view model, and each emitted result goes through
        // onPaytmDetails.
        viewModel.reverifyPaytmTransaction(paytmOrderId).observe(
            this,
            Observer { onPaytmDetails(it) }
        )
    }

    /**
     * Stores the verified details first so the transaction carries them. A null value or any
     * status other than the three known ones leaves the screen open without a result.
     */
    private fun onPaytmDetails(paytmDetails: PaytmDetails?) {
        if (paytmDetails != null) {
            this@PaymentActivity.paytmDetails = paytmDetails
            if (paytmDetails.STATUS == txnSuccessStatus) {
                finishWithResult(
                    responseCode = successCode,
                    paymentMethod = PAYTM,
                    paymentStatus = SUCCESS,
                )
                Timber.d("PAYTM_RESPONSE:PAYMENT_SUCCESS")
            } else if (paytmDetails.STATUS == txnFailureStatus) {
                finishWithResult(
                    responseCode = failureCode,
                    paymentMethod = PAYTM,
                    paymentStatus = FAILURE,
                )
                Timber.d("PAYTM_RESPONSE:PAYMENT_FAILURE")
            } else if (paytmDetails.STATUS == txnPendingStatus) {
                finishWithResult(
                    responseCode = pendingCode,
                    paymentMethod = PAYTM,
                    paymentStatus = PENDING,
                )
                Timber.d("PAYTM_RESPONSE:PAYMENT_PENDING")
            }
        }
    }

    /**
     * If any required Paytm field is null, the payment is recorded as a failure and no gateway
     * opens.
     */
    private fun launchPaytm(paytm: Paytm) {
        if (paytm.INDUSTRY_TYPE_ID == null || (paytm.CHECKSUMHASH == null ||
                    paytm.CALLBACK_URL == null || paytm.WEBSITE == null ||
                    paytm.TXN_AMOUNT == null || paytm.CHANNEL_ID == null ||
                    paytm.CUST_ID == null || paytm.ORDER_ID == null) || paytm.MID == null
        ) {
            finishWithResult(
                responseCode = failureCode,
                paymentMethod = PAYTM,
                paymentStatus = FAILURE,
            )

        } else {
            val Service: a_2 = a_2.c()
            // Only EMAIL and MOBILE_NO are optional; they are added only when present, and the map
            // is then wrapped in PaytmOrderParams.
            val hashMap = HashMap<String, String?>()
            hashMap["MID"] = paytm.MID
            hashMap["ORDER_ID"] = paytm.ORDER_ID
            hashMap["CUST_ID"] = paytm.CUST_ID
            hashMap["CHANNEL_ID"] = paytm.CHANNEL_ID
            hashMap["TXN_AMOUNT"] = paytm.TXN_AMOUNT
            hashMap["WEBSITE"] = paytm.WEBSITE
            hashMap["CALLBACK_URL"] = paytm.CALLBACK_URL
            hashMap["CHECKSUMHASH"] = paytm.CHECKSUMHASH
            hashMap["INDUSTRY_TYPE_ID"] =
                paytm.INDUSTRY_TYPE_ID
            paytm.EMAIL?.let { hashMap["EMAIL"] = it }
            paytm.MOBILE_NO?.let { hashMap["MOBILE_NO"] = it }
            Service.h(PaytmOrderParams(hashMap), null)
            Service.k(
                this, true, true,
                this
            )
        }
    }
}
