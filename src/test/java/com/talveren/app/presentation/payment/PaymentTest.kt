/*
 * Buys shop items through ShopSupport, which starts and stops the backend around every test and
 * opens screens by push. Each purchase opens the item, taps Buy and waits for the payment screen's
 * button to show the expected price. It then pays, hands the payment screen's result back to the
 * item screen and waits for the success or failure dialog. Outcomes are read from the user's
 * transactions, coins and bookings on the server; the checks assume the user starts with 120
 * coins.
 */
package com.talveren.app.presentation.payment

import android.widget.TextView
import android.content.Intent
import com.razorpay.Checkout
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.payment.dialog.PaymentFailureDialog
import com.talveren.app.presentation.payment.dialog.PaymentSuccessDialog
import com.talveren.app.presentation.shop.ShopSupport
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.ShopSupport.api
import com.talveren.app.presentation.shop.ShopSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.robolectric.shadows.ShadowDialog

/** Paying for a shop item: with coins, by card through the billing stand-in, and topping up coins. */
class PaymentTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    /** The item screen opened by a push, its Buy tapped: the payment screen once it knows the user. */
    private fun buy(deepLink: String, ready: (TextView) -> Boolean): Pair<android.app.Activity, android.app.Activity> {
        val detail = ShopSupport.openByPush(deepLink)
        waitUntil { detail.findViewById<TextView>(R.id.displayTitle).text.isNotEmpty() }
        detail.findViewById<android.view.View>(R.id.buyButton).performClick()
        val payment = ShopSupport.openNext(detail)
        waitUntil { ready(payment.findViewById(R.id.pay)) }
        return detail to payment
    }

    /**
     * All of the user's transactions, read from the docs array of the server's answer.
     */
    private fun transactions() = api("GET", "v1/transaction/user/${ShopSupport.RAVI}").asJsonObject.getAsJsonArray("docs").map { it.asJsonObject }

    @Test
    fun coinsPurchaseAppliedAndBalanceDrops() {
        // A 50-coin item: 120 − 50 leaves 70, recorded as one COINS transaction marked DEDUCTED.
        val (detail, payment) = buy("73-item-streak-freeze") { it.text == "Pay 50 coins" }
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentSuccessDialog }
        assertEquals(70, ShopSupport.coins())
        val paid = transactions().single()
        assertEquals("COINS", paid.get("payment_method").asString)
        assertEquals("DEDUCTED", paid.get("coins_transaction_status").asString)
    }

    @Test
    fun cardPaymentUnpaidLeavesNothingAppliedAndOffersRetry() {
        val (detail, payment) = buy("74-AD_FREE") { it.text == "Pay ₹99" }
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentFailureDialog }
        // An unpaid card payment is stored as FAILURE, leaves the user without ad-free and keeps
        // the coins at 120; Retry then opens a new PaymentActivity from the item screen.
        assertEquals("FAILURE", transactions().single().get("payment_status").asString)
        assertFalse(ShopSupport.user().get("isAdFree").asBoolean)
        assertEquals(120, ShopSupport.coins())
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.retryBtn).performClick()
        assertTrue(ShopSupport.openNext(detail) is PaymentActivity)
    }

    @Test
    fun paytmCancelledEndsInFailure() {
        val (detail, payment) = buy("74-AD_FREE") { it.text == "Pay ₹99" }
        // Choosing this payment option instead of card must also end in failure, recorded with its
        // own method.
        payment.findViewById<android.widget.RadioButton>(R.id.rbPaytm).isChecked = true
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentFailureDialog }
        val failed = transactions().single()
        assertEquals("PAYTM" to "FAILURE", failed.get("payment_method").asString to failed.get("payment_status").asString)
    }

    @Test
    fun coinPackPaidByCardAddsItsCoins() {
        val (detail, payment) = buy("73-item-coins-100") { it.text.startsWith("Pay ₹") }
        // The next checkout is set to complete, so the pack is paid and adds its coins: 120 + 100
        // = 220.
        Checkout.completeNextPayment("pay_pack")
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentSuccessDialog }
        assertEquals(220, ShopSupport.coins())
        assertEquals("ADDED", transactions().single().get("coins_transaction_status").asString)
    }

    @Test
    fun missingCoinsAreToppedUpAtTheConvertersPrice() {
        // With 10 coins and a 50-coin item, 40 coins are missing and sold for ₹20; afterwards 10 +
        // 40 − 50 leaves 0, with the deduction of 50 recorded before the addition of 40.
        ShopSupport.setCoins(10)
        val (detail, payment) = buy("73-item-streak-freeze") { it.text == "Pay ₹20" }
        assertEquals("You need 40 more coins: add them for ₹20", payment.findViewById<TextView>(R.id.tvAdd).text.toString())
        Checkout.completeNextPayment("pay_topup")
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentSuccessDialog }
        assertEquals(0, ShopSupport.coins())
        assertEquals(listOf("DEDUCTED" to 50, "ADDED" to 40), transactions().map {
            it.get("coins_transaction_status").asString to it.get("coins_amount").asInt })
    }

    /**
     * A free session (a finished course's reward, claimed on the dashboard as the result screen opens it) asks for its
     * slot and is booked with no billing and no coins.
     */
    @Test
    fun freeSessionIsClaimedWithoutPaying() {
        // should_redeem_session makes the dashboard go straight on to the free session's item
        // screen.
        val dashboard = LaunchHelper.open(Intent(RuntimeEnvironment.getApplication(), DashboardActivity::class.java)
            .putExtra("should_redeem_session", true))
        val detail = ShopSupport.openNext(dashboard)
        assertTrue(detail is ShopItemDetailActivity)
        waitUntil { detail.findViewById<TextView>(R.id.displayTitle).text.isNotEmpty() }
        detail.findViewById<android.view.View>(R.id.buyButton).performClick()
        // Today's date in yyyy-MM-dd and the 19:00 slot are tapped by their text before the
        // payment screen opens.
        ShopSupport.click(detail, SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date()))
        ShopSupport.click(detail, "19:00")
        val payment = ShopSupport.openNext(detail)
        waitUntil { payment.findViewById<TextView>(R.id.pay).text == "Claim for free" }
        payment.findViewById<TextView>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentSuccessDialog }
        val claim = transactions().single()
        // The claim is a single FREE transaction, no coins move, and the booking holds the 19:00
        // slot.
        assertEquals("FREE" to true, claim.get("payment_method").asString to claim.get("is_free").asBoolean)
        assertEquals(120, ShopSupport.coins())
        assertEquals("19:00", api("GET", "v1/bookings/user/${ShopSupport.RAVI}").asJsonArray.single().asJsonObject
            .getAsJsonObject("booking_data").get("time").asString)
    }
}
