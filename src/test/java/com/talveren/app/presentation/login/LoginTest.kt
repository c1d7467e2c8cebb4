/*
 * Signs in from a fresh launch: the launcher's splash opens LoginActivity, and from there either
 * the mobile screen or Google sign-in. The phone tests read the code the server prints to standard
 * output and feed it back, either by SMS broadcast or by hand. The Google test returns a signed-in
 * account to the sign-in request and checks what is stored in the main preferences.
 */
package com.talveren.app.presentation.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.mobile.MobileLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Sign-in from a new install, by phone with the server's SMS code and by Google. */
class LoginTest : AppTest() {

    private fun openLogin(): Activity {
        val splash = LaunchHelper.open(LaunchHelper.launcherIntent())
        return LaunchHelper.open(LaunchHelper.nextStarted(splash)!!).also { assertEquals(LoginActivity::class.java, it.javaClass) }
    }

    private fun openMobileLogin(): Activity {
        val login = openLogin()
        login.findViewById<View>(R.id.buttonLoginMobile).performClick()
        return LaunchHelper.open(LaunchHelper.nextStarted(login)!!).also { assertEquals(MobileLoginActivity::class.java, it.javaClass) }
    }

    /** Asks for a code for [number] and returns the code that the stand-in server printed for it. */
    private fun requestCode(screen: Activity, number: String): String {
        // System.out is swapped for a buffer while the code is requested, because the server
        // prints the code there; the finally block puts the console back even if a step throws.
        val printed = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(printed, true))
        try {
            screen.findViewById<EditText>(R.id.editTextMobile).setText(number)
            screen.findViewById<View>(R.id.buttonLogin).performClick()
            val end = System.currentTimeMillis() + 10000
            // Polls in 100 ms steps for up to 10 s; if nothing is printed, the regex finds no
            // match and the !! fails the test.
            while (!printed.toString().contains("OTP for") && System.currentTimeMillis() < end) LaunchHelper.settle(100)
        } finally {
            System.setOut(console)
        }
        LaunchHelper.settle(300)
        // For a printed line like "OTP for 9123456780: 4821", the first group is 4821.
        return Regex("OTP for \\S+: (\\d+)").find(printed.toString())!!.groupValues[1]
    }

    @Test
    fun phoneLoginWithTheSmsCodeOpensTheCourseList() {
        val screen = openMobileLogin()
        val code = requestCode(screen, "9123456780")
        // The retrieved SMS carries a SUCCESS status and the code inside other text, so the screen
        // has to pick the code out of the message.
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your OTP: $code for Talveren")
        RuntimeEnvironment.getApplication().sendBroadcast(sms)
        assertEquals(CourseListActivity::class.java.name, LaunchHelper.nextStarted(screen)?.component?.className)
    }

    @Test
    fun aWrongCodeShowsTheErrorAndStays() {
        val screen = openMobileLogin()
        val code = requestCode(screen, "9123456781")
        screen.findViewById<View>(R.id.buttonEnterOTPManually).performClick()
        // Whatever the real code is, the entered one differs from it: 1111 when the code is 0000,
        // otherwise 0000.
        screen.findViewById<EditText>(R.id.editTextOTP).setText(if (code == "0000") "1111" else "0000")
        screen.findViewById<View>(R.id.buttonSubmitOTP).performClick()
        LaunchHelper.settle(1500)
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.textLoginMessage).visibility)
    }

    @Test
    fun googleLoginStoresTheUserAndOpensTheDashboard() {
        val login = openLogin()
        login.findViewById<View>(R.id.buttonLoginGoogle).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        assertEquals(Auth.ACTION_SIGN_IN, signIn.intent.action)
        shadowOf(login).receiveResult(
            signIn.intent, Activity.RESULT_OK,
            Intent().putExtra(Auth.EXTRA_ACCOUNT_ID, "google-ravi").putExtra(Auth.EXTRA_ACCOUNT_EMAIL, "ravi@example.com")
                .putExtra(Auth.EXTRA_ACCOUNT_DISPLAY_NAME, "Ravi Kumar")
        )
        var next = LaunchHelper.nextStarted(login)
        // The sign-in request can still be in the queue of started activities, so one such intent
        // is skipped before the dashboard is expected.
        if (next?.action == Auth.ACTION_SIGN_IN) next = LaunchHelper.nextStarted(login)
        assertEquals(DashboardActivity::class.java.name, next?.component?.className)
        // The user id and course id the server returned for that account must be saved in the main
        // preferences.
        val stored = login.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Activity.MODE_PRIVATE)
        assertEquals("64a000000000000000000002", stored.getString("user_id", null))
        assertEquals("course-english", stored.getString("user_course_id", null))
    }
}
