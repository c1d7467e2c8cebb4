package app.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.dailyreward.DailyRewardActivity
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.lesson.LessonActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** Learn on the Home tab opens the chat, or the card lessons for a custom course; its offer banners open their screens. */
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

    @Test
    fun offerBannersOpenTheirScreens() {
        val dashboard = DashboardTest.openDashboard()
        val banners = dashboard.findViewById<ViewPager>(R.id.viewPagerBanners)
        /** Taps the banner at [position] (the seed's are daily reward, then talk to a teacher): the screen it opens. */
        fun tap(position: Int): Intent? {
            AreaBackend.until { (banners.adapter?.count ?: 0) > position }
            banners.currentItem = position
            LaunchHelper.settle(200)
            (banners.adapter!!.instantiateItem(banners, position) as Fragment).requireView().findViewById<View>(R.id.imageViewCarousel).performClick()
            return LaunchHelper.nextStarted(dashboard)
        }
        assertEquals(DailyRewardActivity::class.java.name, tap(0)?.component?.className)
        val shop = AreaBackend.open(tap(1)!!).get()
        assertEquals(ShopItemsActivity::class.java, shop.javaClass)
        AreaBackend.waitFor(shop.window.decorView, "Talk now")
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
