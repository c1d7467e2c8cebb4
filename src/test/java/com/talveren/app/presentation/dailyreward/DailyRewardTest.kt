/*
 * Tests the daily reward calendar reached from the drawer. The coins shown and credited for
 * today's claim must match the server's calendar, and a claim the server refuses must leave the
 * user's coins at zero. Server state is read and changed with direct API calls alongside the
 * screen.
 */
package com.talveren.app.presentation.dailyreward

import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.courses.AreaBackend.click
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Claiming today's reward, and a claim that fails. */
class DailyRewardTest : AppTest() {

    private fun openCalendar() = AreaBackend.fromDrawer("Daily reward").get()

    /** Today's coins as the server's calendar gives them. */
    private fun todaysCoins(userId: String): Int {
        // The calendar's date is 1-based and indexes the calendar array, so for date 5 the entry
        // calendar[4] is read; the coins of its first reward are what a claim should add.
        val calendar = AreaBackend.call("GET", "v1/rewards/calendar?user_id=$userId")
        val today = calendar.get("date").asInt
        return calendar.getAsJsonArray("calendar")[today - 1].asJsonObject
            .getAsJsonArray("rewards")[0].asJsonObject.get("coins").asInt
    }

    @Test
    fun claimingAddsTodaysCoinsOnce() {
        val id = AreaBackend.signInNewUser("Ria", "course-english")
        val coins = todaysCoins(id)
        val screen = openCalendar()
        click(screen, "Claim today's reward")
        LaunchHelper.settle(1000)
        // The success dialog must show exactly the coin text and its Continue button, and the
        // server must already have credited that amount.
        assertEquals(listOf("$coins coins", "Continue"), LaunchHelper.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertEquals(coins, AreaBackend.user(id).get("coins").asInt)
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Continue")
        AreaBackend.waitFor(screen.window.decorView, "Today's reward is claimed. Come back tomorrow!")
        // Pressing Continue must not credit a second time: the balance still equals one claim.
        assertEquals(coins, AreaBackend.user(id).get("coins").asInt)
    }

    @Test
    fun aClaimThatFailsLeavesCoinsUnchanged() {
        val id = AreaBackend.signInNewUser("Sam", "course-english")
        val screen = openCalendar()
        LaunchHelper.settle(1000)
        // today's reward claimed elsewhere meanwhile: the server refuses this claim
        val calendar = AreaBackend.call("GET", "v1/rewards/calendar?user_id=$id")
        // This claim for the same year, month and date uses today's reward before the screen does,
        // so the screen's own claim that follows is refused.
        AreaBackend.call("POST", "v1/rewards/claim", """{"user_id":"$id","year":${calendar.get("year")},""" +
            """"month":${calendar.get("month")},"date":${calendar.get("date")}}""")
        click(screen, "Claim today's reward")
        LaunchHelper.settle(1000)
        assertEquals(0, AreaBackend.user(id).get("coins").asInt)
    }
}
