package com.talveren.app.presentation.dashboard

import android.app.Activity
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talveren.app.R
import com.talveren.app.data.repositories.PreferenceRepositoryImpl
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.transaction.WalletActivity
import com.talveren.app.presentation.web.WebviewActivity
import com.talveren.stub.server.StubServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 7: the dashboard of a signed-in user, opened from the app's start. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @After
    fun forgetProcessState() = LaunchHelper.forgetProcessState()

    @Test
    fun theTabsComeFromTheUserSummary() {
        val tabs = openDashboard().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Home", "Teachers", "Explore", "Shop"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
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
    fun aPushDeepLinkOpensItsPage() {
        val url = "https://www.languageapp.example/offers"
        val dashboard = openDashboard(LaunchHelper.launcherIntent().putExtra("push", bundleOf("deepLink" to "31-$url")))
        val page = LaunchHelper.nextStarted(dashboard)
        assertEquals(WebviewActivity::class.java.name, page?.component?.className)
        assertEquals(url, page?.getStringExtra("extra.url"))
    }

    companion object {
        const val RAVI = "64a000000000000000000002"
        private lateinit var server: StubServer

        /**
         * Stores Ravi, a learner of the stand-in server's seed, as a sign-in does, then opens the app
         * from [launch] and follows the splash screen to the dashboard, waiting for its tabs.
         */
        fun openDashboard(launch: Intent = LaunchHelper.launcherIntent()): Activity {
            val app = RuntimeEnvironment.getApplication()
            PreferenceRepositoryImpl(
                FirebaseRemoteConfig.getInstance(),
                app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Activity.MODE_PRIVATE),
                app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_KEY", Activity.MODE_PRIVATE)
            ).saveCurrentUser(User(id = RAVI, currentCourseId = "course-english", contactDetails = null, isBlocked = null))
            val splash = LaunchHelper.open(launch)
            val dashboard = LaunchHelper.open(LaunchHelper.nextStarted(splash)!!)
            assertEquals(DashboardActivity::class.java, dashboard.javaClass)
            val end = System.currentTimeMillis() + 10000
            while (dashboard.findViewById<TabLayout>(R.id.tabLayout).tabCount == 0 && System.currentTimeMillis() < end) LaunchHelper.settle(100)
            return dashboard
        }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            LaunchHelper.forgetProcessState()
            server = StubServer.start(0)
            System.setProperty("talveren.server", server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
