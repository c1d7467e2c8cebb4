/*
 * Runs the shop flows against the app's API. The Shop tab's list leads through the coins category
 * to the chosen item's next screen. A call-session item opened from a push is booked for today at
 * 10:00, paid for and then read back from the server. Every step waits with waitUntil, because
 * lists, the offer timer and screens fill in asynchronously.
 */
package com.talveren.app.presentation.shop

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.razorpay.Checkout
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.presentation.payment.dialog.PaymentSuccessDialog
import com.talveren.app.presentation.shop.ShopSupport.api
import com.talveren.app.presentation.shop.ShopSupport.click
import com.talveren.app.presentation.shop.ShopSupport.waitUntil
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import shop.ShopAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The shop tab, a category and booking a session for a chosen slot. */
class ShopTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    @Test
    fun shopTabListsCategoriesWithOfferCountdownAndOpensACategory() {
        val host = ShopSupport.openDashboard()
        // first throws when no tab reads exactly "Shop", so a renamed tab fails here.
        host.findViewById<TabLayout>(R.id.tabLayout).run { (0 until tabCount).map { getTabAt(it)!! }.first { it.text == "Shop" }.select() }
        waitUntil { host.findViewById<RecyclerView>(R.id.rv_shops) != null }
        val list = host.findViewById<RecyclerView>(R.id.rv_shops)
        // A non-empty adapter does not by itself mean that rows are laid out and clickable, so
        // both counts must be above zero.
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        waitUntil { host.findViewById<TextView>(R.id.tv_hours).text.endsWith("Hour") }
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.fl_timer).visibility)
        // indexOfFirst gives -1 when no section has the COINS type, and the wait for its view
        // holder below would then time out.
        val coins = (list.adapter as ShopAdapter).shops.indexOfFirst { it.shopType == ShopItemType.COINS }
        list.scrollToPosition(coins)
        waitUntil { list.findViewHolderForAdapterPosition(coins) != null }
        list.findViewHolderForAdapterPosition(coins)!!.itemView.performClick()
        val category = ShopSupport.openNext(host)
        assertTrue(category is ShopItemsActivity)
        click(category, "100 coins")
        category.findViewById<View>(R.id.buttonNext).performClick()
        assertEquals("item-coins-100", ShopSupport.openNext(category).intent.getStringExtra("shop_id"))
    }

    @Test
    fun bookingForAChosenSlotIsPosted() {
        val detail = ShopSupport.openByPush("73-item-call-15")
        assertTrue(detail is ShopItemDetailActivity)
        waitUntil { detail.findViewById<TextView>(R.id.displayTitle).text.isNotEmpty() }
        detail.findViewById<View>(R.id.buyButton).performClick()
        // Locale.ROOT keeps ASCII digits, so this text matches the slot picker's date label
        // whatever the default locale is.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        click(detail, today)
        click(detail, "10:00")
        val payment = ShopSupport.openNext(detail)
        waitUntil { payment.findViewById<TextView>(R.id.pay).text.startsWith("Pay ₹") }
        Checkout.completeNextPayment("pay_booking")
        payment.findViewById<View>(R.id.pay).performClick()
        ShopSupport.returnResult(detail, payment)
        waitUntil { ShadowDialog.getLatestDialog() is PaymentSuccessDialog }
        // single() fails unless this user has exactly one booking. ApiRoutes' POST v1/booking
        // copies date and time from the posted booking_data unchanged, so they come back as the
        // app sent them.
        val booking = api("GET", "v1/bookings/user/${ShopSupport.RAVI}").asJsonArray.single().asJsonObject.getAsJsonObject("booking_data")
        assertEquals(today, booking.get("date").asString)
        assertEquals("10:00", booking.get("time").asString)
    }
}
