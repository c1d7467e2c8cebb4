/*
 * Posts a free 10-coin transaction for RAVI through the API, then opens Wallet from the dashboard
 * drawer and waits until its history shows the item. The coin counter must read 120. ApiRoutes'
 * POST v1/transaction only stores the body, so the posting does not change the stored user's
 * coins.
 */
package com.talveren.app.presentation.transaction

import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.shop.ShopSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class WalletTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    @Test
    fun walletShowsBalanceAndHistory() {
        ShopSupport.api("POST", "v1/transaction", """{"user_id":"${ShopSupport.RAVI}","payment_method":"FREE","payment_status":"SUCCESS",
            "amount":10,"is_free":true,"coins_transaction_status":"ADDED","coins_amount":10,
            "purchased_item":{"items":{"item_title":"Daily reward","currency":"COINS","coins":"10"}}}""")
        val wallet = ShopSupport.openFromDrawer("Wallet")
        assertTrue(wallet is WalletActivity)
        ShopSupport.waitUntil { ShopSupport.texts(wallet).contains("Daily reward") }
        assertEquals("120", wallet.findViewById<TextView>(R.id.txvCoinsTool).text.toString())
        assertTrue(ShopSupport.texts(wallet).contains("+10"))
    }
}
