package app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.JsonParser
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.lesson.LessonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** Issue 7: Learn on the Home tab opens the chat, or the card lessons for a custom course. */
class HomeFragmentTest : AppTest() {

    @Test
    fun learnOpensTheChatForACourseOfTheApp() {
        setCourseCustom(false)
        assertEquals(ChatActivity::class.java.name, learn(DashboardTest.openDashboard())?.component?.className)
    }

    @Test
    fun learnOpensTheNextCardLessonForACustomCourse() {
        setCourseCustom(true)
        assertEquals(LessonActivity::class.java.name, learn(DashboardTest.openDashboard())?.component?.className)
    }

    /** Waits for the next session to load, then taps Learn. */
    private fun learn(dashboard: Activity): Intent? {
        val end = System.currentTimeMillis() + 10000
        while (dashboard.findViewById<View>(R.id.progressHome)?.visibility != View.GONE && System.currentTimeMillis() < end) {
            LaunchHelper.settle(100)
        }
        dashboard.findViewById<View>(R.id.buttonLearn).performClick()
        return LaunchHelper.nextStarted(dashboard)
    }

    /** Marks Ravi's current course on the stand-in server as made for him (a custom course) or not. */
    private fun setCourseCustom(custom: Boolean) {
        val url = URL("${LaunchHelper.startServer().baseUrl()}/api/v1/user/${DashboardTest.RAVI}")
        val user = JsonParser.parseString(url.readText()).asJsonObject["data"].asJsonObject
        user.addProperty("is_current_course_custom", custom)
        with(url.openConnection() as HttpURLConnection) {
            requestMethod = "PUT"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(user.toString().toByteArray()) }
            assertEquals(200, responseCode)
        }
    }
}
