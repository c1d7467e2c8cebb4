/*
 * Opens the refer screen by push deep link 80 and checks three things. The remaining-shares text
 * comes from the Branch referral credits. The share sheet's first item sends a text intent
 * carrying the referral link. Pausing and resuming the screen brings up the comments dialog.
 */
package com.talveren.app.presentation.refer

import android.content.Intent
import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.shop.ShopSupport
import com.talveren.app.presentation.shop.ShopSupport.waitUntil
import io.branch.referral.Branch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import referral.CommentsDialog

/** Refer and earn: the shares left from the referral credits, sharing the link, the reward dialog on return. */
class ReferAndEarnTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    @Test
    fun referralLinkIsSharedAndTheRewardShownOnReturn() {
        // The credit count set here drives the remaining-shares text awaited below.
        Branch.getInstance().setCredits("session", 7)
        val refer = ShopSupport.openByPush("80")
        assertTrue(refer is ReferAndEarnActivity)
        waitUntil { refer.findViewById<TextView>(R.id.textTotalSuccessfulUser).text.toString() == "Share with 3 more friends to get a free call" }
        refer.findViewById<android.view.View>(R.id.btnShare).performClick()
        val sheet = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Choosing the sheet's first item fires the ACTION_SEND intent that is checked next.
        shadowOf(sheet).clickOnItem(0)
        val share = shadowOf(refer).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://links.example/android"))
        // Pausing and then resuming acts as a return from the share target, and the reward dialog
        // is expected on resume.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(refer); callActivityOnResume(refer) }
        assertTrue(ShadowDialog.getLatestDialog() is CommentsDialog)
    }
}
