/*
 * Drives the wallet-to-recharge redeem flow against a fresh server whose balance each test sets
 * directly. redeemForm walks from the drawer's Wallet item through choosing a package to a payment
 * form with a valid name and number. Each test then only changes the balance or the number before
 * tapping redeem. The checks cover the deducted balance and the recorded transaction, the server
 * refusing a balance that dropped after the form opened, and the form rejecting a badly typed
 * number.
 */
package com.talveren.app.presentation.redeemcoins

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.shop.ShopSupport
import com.talveren.app.presentation.shop.ShopSupport.click
import com.talveren.app.presentation.shop.ShopSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import redeem.RedeemPaymentErrorDialog

/** Redeeming coins to a mobile recharge, reached from the wallet. */
class RedeemCoinsTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    /** Wallet, Redeem, the ₹10 Jio package, Next: the redeem form with name and number filled in. */
    private fun redeemForm(): Activity {
        val wallet = ShopSupport.openFromDrawer("Wallet")
        // Waiting for 600 confirms the wallet has loaded the balance that each test sets before
        // calling this helper.
        waitUntil { wallet.findViewById<TextView>(R.id.txvCoinsTool).text == "600" }
        wallet.findViewById<View>(R.id.btnRedeemCoins).performClick()
        val redeem = ShopSupport.openNext(wallet)
        assertTrue(redeem is RedeemCoinsActivity)
        // click climbs from the label to its clickable row, so the package is chosen by its text.
        click(redeem, "₹10 recharge for 500 coins")
        redeem.findViewById<View>(R.id.buttonNext).performClick()
        val form = ShopSupport.openNext(redeem)
        form.findViewById<EditText>(R.id.textPayName).setText("Ravi Kumar")
        form.findViewById<EditText>(R.id.textPayMobile).setText("9000000002")
        return form
    }

    @Test
    fun enoughCoinsPostTheRedeem() {
        ShopSupport.setCoins(600)
        val form = redeemForm()
        form.findViewById<View>(R.id.btnPaymentRedeem).performClick()
        // 600 minus the 500-coin package leaves 100.
        waitUntil { ShopSupport.coins() == 100 }
        // single() also asserts that exactly one transaction was recorded for the learner.
        val recharge = ShopSupport.api("GET", "v1/transaction/user/${ShopSupport.RAVI}").asJsonObject.getAsJsonArray("docs").single().asJsonObject
        assertEquals(500, recharge.get("coins_amount").asInt)
    }

    @Test
    fun tooFewCoinsOnTheServerShowTheErrorDialog() {
        ShopSupport.setCoins(600)
        val form = redeemForm()
        // The balance drops after the form is built, so only the server's own check can refuse the
        // redeem.
        ShopSupport.setCoins(100)
        form.findViewById<View>(R.id.btnPaymentRedeem).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is RedeemPaymentErrorDialog }
        assertEquals("You need 500 coins for this package. Earn more coins and try again.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textRedeemError).text.toString())
        // The refused redeem leaves the lowered balance unchanged.
        assertEquals(100, ShopSupport.coins())
    }

    @Test
    fun aNumberTypedWithASpaceIsRefusedWithoutACrash() {
        ShopSupport.setCoins(600)
        val form = redeemForm()
        // The space makes the number invalid. The toast shows it was refused, and the balance
        // staying at 600 shows nothing was spent.
        form.findViewById<EditText>(R.id.textPayMobile).setText("98765 4321")
        form.findViewById<View>(R.id.btnPaymentRedeem).performClick()
        assertEquals("Please fill in your name and a valid mobile number", ShadowToast.getTextOfLatestToast())
        assertEquals(600, ShopSupport.coins())
    }
}
