/*
 * Launches the app's launcher screen and checks where it routes. A fresh install goes to login
 * with the token-sync work queued, and a stored user id goes to the dashboard. A push's deep link
 * is followed, and a low version code brings up an update prompt. A token found only in the old
 * preference file becomes a stored user id before the intro. Each test sets preferences or the
 * package's version code on the application before launching.
 */
package com.talveren.app.presentation.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.introduction.IntroActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.LoginActivity
import com.talveren.app.presentation.transaction.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The app boots from its manifest and the launcher screen routes by the stored user and the server's version. */
class SplashTest : AppTest() {

    /**
     * A getter, so the application is fetched again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the launcher screen and waits for the screen it starts. */
    private fun launch(): Intent? = LaunchHelper.nextStarted(LaunchHelper.open(LaunchHelper.launcherIntent()))

    /** Sets the app's own version code, which the update check sends to the server (it has 8000 and 8074). */
    private fun appVersion(code: Int) {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = code
    }

    /** Opens the launcher screen, waits for the update prompt and clicks its button [buttonId]. */
    private fun clickOnPrompt(type: Class<*>, buttonId: Int): SplashActivity {
        val splash = LaunchHelper.open(LaunchHelper.launcherIntent()) as SplashActivity
        // Polls for up to 10 seconds, settling 50 ms at a time, until a dialog is showing. If none
        // appears, the class check below fails.
        val end = System.currentTimeMillis() + 10000
        while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) LaunchHelper.settle(50)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(type, dialog.javaClass)
        dialog.findViewById<TextView>(buttonId).performClick()
        return splash
    }

    @Test
    fun newInstallBootsAndGoesToLogin() {
        assertEquals(LoginActivity::class.java.name, launch()!!.component!!.className)
        // single() also requires exactly one unique work of that name, so an extra or missing
        // enqueue fails the test.
        val sync = WorkManager.getInstance(app).getWorkInfosForUniqueWork("TalverenFCMTokenSync").get()
        assertEquals(WorkInfo.State.ENQUEUED, sync.single().state)
    }

    private fun storeUserWithCourse() {
        app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", "64a000000000000000000002").commit()
    }

    @Test
    fun storedUserWithCourseGoesToDashboard() {
        storeUserWithCourse()
        assertEquals(DashboardActivity::class.java.name, launch()!!.component!!.className)
    }

    @Test
    fun tappedPushFollowsItsDeepLink() {
        storeUserWithCourse()
        val push = LaunchHelper.launcherIntent().putExtra("push", Bundle().apply { putString("deepLink", "95") })
        val next = LaunchHelper.nextStarted(LaunchHelper.open(push))!!
        assertEquals(WalletActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun newerVersionOnServerPromptsAndLaterGoesOn() {
        // 8050 is below 8074 but not below 8000, and the dismissible prompt is the one expected.
        // After Later, the launch still goes on to login.
        appVersion(8050)
        val splash = clickOnPrompt(AppUpdateDialog::class.java, R.id.btnLater)
        assertEquals(LoginActivity::class.java.name, LaunchHelper.nextStarted(splash)!!.component!!.className)
    }

    @Test
    fun unsupportedVersionMustUpdate() {
        // 7990 is below both numbers, and the forced dialog is expected.
        appVersion(7990)
        val splash = clickOnPrompt(ForceUpdateDialog::class.java, R.id.btnUpdate)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val store = LaunchHelper.nextStarted(splash)!!
        assertEquals("market://details?id=com.talveren.app", store.dataString)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun oldAppUserIsMigratedThroughTheIntro() {
        // the old app's login of Ravi: the server's token, kept only in the old preference file
        val login = URL(LaunchHelper.startServer().baseUrl() + "/api/v1/user").openConnection() as HttpURLConnection
        login.requestMethod = "POST"
        login.doOutput = true
        login.setRequestProperty("Content-Type", "application/json")
        login.outputStream.use { it.write("""{"email":"ravi@example.com"}""".toByteArray()) }
        val token = login.getHeaderField("x-access-token")!!
        app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit().putString("token", token).commit()
        val started = launch()!!
        assertEquals(IntroActivity::class.java.name, started.component!!.className)
        assertEquals(Screen.DASHBOARD, started.getSerializableExtra("target_screen"))
        val stored = app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
        // The migrated id is the same one storeUserWithCourse writes directly in the other tests.
        assertEquals("64a000000000000000000002", stored.getString("user_id", null))
        val intro = LaunchHelper.open(started)
        // Four Next clicks run through the intro; the fourth is the click on the Start page, as
        // the last test shows.
        repeat(4) { intro.findViewById<TextView>(R.id.buttonNext).performClick() }
        assertEquals(DashboardActivity::class.java.name, LaunchHelper.nextStarted(intro)!!.component!!.className)
    }

    @Test
    fun introOfAMigratedUserEndsOnItsTargetScreen() {
        val intro = LaunchHelper.open(Intent(app, IntroActivity::class.java).putExtra("target_screen", Screen.COURSE_LIST))
        val next = intro.findViewById<TextView>(R.id.buttonNext)
        // After three clicks the button reads Start, so the intro has four pages. The fourth click
        // leaves it for the target screen.
        repeat(3) { next.performClick() }
        assertEquals(app.getString(R.string.start), next.text)
        next.performClick()
        assertEquals(CourseListActivity::class.java.name, LaunchHelper.nextStarted(intro)!!.component!!.className)
    }
}
