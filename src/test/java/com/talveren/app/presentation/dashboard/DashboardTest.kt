/*
 * Opens the dashboard as a seeded learner and checks its tab titles, a drawer item starting its
 * screen, and a push deep link starting the in-app web page. openDashboard writes only the user id
 * to preferences, opens the given launch intent, and opens the intent that screen starts. It then
 * polls until the tab layout has tabs, so each test begins on a dashboard whose tabs have loaded.
 */
package com.talveren.app.presentation.dashboard

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.transaction.WalletActivity
import com.talveren.app.presentation.web.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The dashboard of a signed-in user, opened from the app's start. */
class DashboardTest : AppTest() {

    @Test
    fun theTabsComeFromTheUserSummary() {
        val tabs = openDashboard().findViewById<TabLayout>(R.id.tabLayout)
        // Titles and their order must match exactly, so a missing, extra or moved tab fails the
        // test.
        assertEquals(listOf("Home", "Teachers", "Explore", "Shop", "Community"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun aDrawerItemOpensItsScreen() {
        val dashboard = openDashboard()
        LaunchHelper.settle(600) // the view model takes no drawer clicks in its first half second
        val items = dashboard.findViewById<RecyclerView>(R.id.recyclerNavigation)
        (0 until items.childCount).map { items.getChildAt(it) }.first { LaunchHelper.texts(it) == listOf("Wallet") }.performClick()
        assertEquals(WalletActivity::class.java.name, LaunchHelper.nextStarted(dashboard)?.component?.className)
    }

    @Test
    fun aPushActionOpensItsPageInTheApp() {
        val url = "https://www.languageapp.example/offers"
        // The push extra is a bundle whose deepLink is a numeric code, a dash and a URL; the
        // dashboard must start WebviewActivity with that URL in extra.url.
        val dashboard = openDashboard(LaunchHelper.launcherIntent().putExtra("push", bundleOf("deepLink" to "31-$url")))
        val page = LaunchHelper.nextStarted(dashboard)
        assertEquals(WebviewActivity::class.java.name, page?.component?.className)
        assertEquals(url, page?.getStringExtra("extra.url"))
    }

    @Test
    fun aPushLinkHoldingTheDigitsOfAnotherCodeOpensItsOwnPage() {
        // A URL that itself contains digits after the prefix must still reach the page unchanged.
        val url = "https://www.languageapp.example/offers/2023"
        val dashboard = openDashboard(LaunchHelper.launcherIntent().putExtra("push", bundleOf("deepLink" to "31-$url")))
        assertEquals(url, LaunchHelper.nextStarted(dashboard)?.getStringExtra("extra.url"))
    }

    companion object {
        const val RAVI = "64a000000000000000000002"

        /**
         * Stores Ravi, a learner of the stand-in server's seed, as signed in, opens the app from
         * [launch], follows the splash screen to the dashboard and waits for its tabs.
         */
        fun openDashboard(launch: Intent = LaunchHelper.launcherIntent()): Activity {
            // commit writes synchronously, so the id is stored before the launcher screen is
            // built.
            RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Activity.MODE_PRIVATE)
                .edit().putString("user_id", RAVI).commit()
            // The launch screen is opened, the intent it starts is opened in turn, and that screen
            // must be the dashboard.
            val dashboard = LaunchHelper.open(LaunchHelper.nextStarted(LaunchHelper.open(launch))!!)
            assertEquals(DashboardActivity::class.java, dashboard.javaClass)
            val end = System.currentTimeMillis() + 10000
            // Polls up to 10 s in 100 ms settles; on a timeout it returns without failing and
            // leaves missing tabs to the caller's assertions.
            while (dashboard.findViewById<TabLayout>(R.id.tabLayout).tabCount == 0 && System.currentTimeMillis() < end) LaunchHelper.settle(100)
            return dashboard
        }
    }
}
