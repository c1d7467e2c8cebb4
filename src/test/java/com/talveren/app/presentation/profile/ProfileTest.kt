/*
 * Tests the profile screens against a fresh server for each test. ShopSupport.start seeds a
 * signed-in learner with 120 coins before each test, and stop points the app back at the shared
 * server afterwards. Both tests enter through openStats, which opens the stats screen by a push
 * deep link and waits for the profile to load. One test walks from stats through settings and
 * account editing to logout, then checks the server and the stored preferences. The other fills
 * one completion field and checks the coin award and how the row is bound again.
 */
package com.talveren.app.presentation.profile

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.profile.completion.ProfileCompletionActivity
import com.talveren.app.presentation.settings.SettingsActivity
import com.talveren.app.presentation.shop.ShopSupport
import com.talveren.app.presentation.shop.ShopSupport.waitUntil
import com.talveren.app.presentation.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The profile: stats, editing it and logging out; completing it for coins. */
class ProfileTest : AppTest() {

    @Before
    fun start() = ShopSupport.start()

    @After
    fun stop() = ShopSupport.stop()

    /**
     * The name is polled because the profile arrives from the server on a background call. The
     * coin check runs only after the name appears, so it reads the loaded value, which is the
     * seeded 120.
     */
    private fun openStats() = ShopSupport.openByPush("5").also { stats ->
        assertTrue(stats is ProfileStatsActivity)
        waitUntil { stats.findViewById<TextView>(R.id.textName).text == "Ravi Kumar" }
        assertEquals("120", stats.findViewById<TextView>(R.id.textCoins).text.toString())
    }

    @Test
    fun statsShownProfileEditedAndLoggedOut() {
        val stats = openStats()
        stats.findViewById<View>(R.id.imageSettings).performClick()
        val settings = ShopSupport.openNext(stats)
        assertTrue(settings is SettingsActivity)
        settings.findViewById<View>(R.id.buttonAccount).performClick()
        val profile = ShopSupport.openNext(settings)
        val name = profile.findViewById<EditText>(R.id.editName)
        waitUntil { name.text.toString() == "Ravi Kumar" }
        name.setText("Ravi K")
        profile.findViewById<View>(R.id.buttonSaveProfile).performClick()
        // The save is checked on the server rather than on screen, by polling the user record
        // until the name changes.
        waitUntil { ShopSupport.user().get("name").asString == "Ravi K" }
        profile.findViewById<View>(R.id.buttonLogout).performClick()
        // Logout asks for confirmation in a dialog, and its positive button carries out the
        // logout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        assertTrue(ShopSupport.openNext(profile) is SplashActivity)
        // Logout must remove the stored user_id. The splash screen opening next shows the app went
        // back to its start.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .getString("user_id", null))
    }

    @Test
    fun completingAFieldAwardsItsCoinsOnce() {
        val stats = openStats()
        stats.findViewById<View>(R.id.buttonEditProfile).performClick()
        val completion = ShopSupport.openNext(stats)
        assertTrue(completion is ProfileCompletionActivity)
        val fields = completion.findViewById<RecyclerView>(R.id.recyclerFields)
        // Rows bind asynchronously, so the wait needs both some children and a visible Age label
        // before the search below.
        waitUntil { fields.childCount > 0 && ShopSupport.viewWithText(fields, "Age") != null }
        // The row is found by its visible label, not by its position, so the order of fields in
        // the list does not matter.
        val ageRow = (0 until fields.childCount).map { fields.getChildAt(it) }.first { ShopSupport.viewWithText(it, "Age") != null }
        ageRow.findViewById<EditText>(R.id.fieldInput).setText("30")
        ageRow.findViewById<View>(R.id.fieldUpdateButton).performClick()
        // 120 seeded coins plus 5 for the Age field gives the awaited 125.
        waitUntil { ShopSupport.coins() == 125 }
        // The typed text is stored on the user record as the number 30.
        assertEquals(30, ShopSupport.user().get("age").asInt)
        // the claimed row is bound again without its input (the typed "30" is in the input until then)
        waitUntil {
            (0 until fields.childCount).map { fields.getChildAt(it) }.first { ShopSupport.viewWithText(it, "Age") != null }
                .findViewById<View>(R.id.fieldInput).visibility == View.GONE
        }
    }
}
