/*
 * Drives two flows against a local server that CallTestSupport starts once per class. In the
 * first, a booking is created through the REST API, opened from the dashboard and cancelled, then
 * checked both in the refund dialog and as inactive on the server. In the second,
 * WebinarListViewModel runs over dynamic-proxy repositories that slice 90 webinars into pages. The
 * fake records each page it is asked for, so the test can check that loading stops after the last
 * page. LaunchHelper.clearProcess runs after each test.
 */
package com.talveren.app.presentation.classes

import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.classes.GetAllWebinars
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.instantvideo.CallTestSupport
import com.talveren.app.presentation.instantvideo.CallTestSupport.LEARNER
import com.talveren.app.presentation.instantvideo.CallTestSupport.waitFor
import com.talveren.app.presentation.sessions.UpcomingSessionActivity
import com.talveren.app.presentation.webinar.list.WebinarListViewModel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/** Cancelling a booked session with its refund, and the paging of the webinar list. */
@RunWith(RobolectricTestRunner::class)
class BookingAndSessionsTest {

    @Test
    fun aCancelledBookingShowsItsRefundAndIsNoLongerActive() {
        // Formats the moment 24 hours (86,400,000 ms) from now as yyyy-MM-dd. A future date keeps
        // the booking upcoming, and Locale.ROOT keeps the format independent of the default
        // locale.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(System.currentTimeMillis() + 86400000L))
        // A price of 500 in INR is what the refund dialog later has to show as ₹500.
        val item = JSONObject().put("currency", "INR").put("price", "500")
        val data = JSONObject().put("date", tomorrow).put("time", "18:00").put("price", "500").put("paid_amount", "500")
            .put("payment_method", "RAZORPAY").put("purchased_item", JSONObject().put("date", tomorrow).put("time", "18:00").put("items", item))
        // Creates the booking directly on the server, so the UI only has to display and cancel it.
        CallTestSupport.call("POST", "/api/v1/booking", JSONObject().put("user_id", LEARNER).put("booking_data", data).toString())

        // The next booking is on the dashboard's home tab.
        val dashboard = DashboardTest.openDashboard()
        // The button appears only once the dashboard has loaded the booking, so the test waits
        // before clicking it.
        waitFor("the booking on the home tab") { dashboard.findViewById<android.view.View>(R.id.buttonUpcomingSession)?.isShown == true }
        dashboard.findViewById<android.view.View>(R.id.buttonUpcomingSession).performClick()
        // The click starts an activity by intent, and Robolectric does not launch it by itself.
        // nextStarted returns that intent and open launches it.
        val screen = LaunchHelper.open(LaunchHelper.nextStarted(dashboard)!!)
        assertEquals(UpcomingSessionActivity::class.java, screen.javaClass)
        // The label joins date and time with one space, so it reads as tomorrow's date followed by
        // 18:00.
        waitFor("the booking") { screen.findViewById<TextView>(R.id.textSessionTime).text.toString() == "$tomorrow 18:00" }
        screen.findViewById<android.view.View>(R.id.buttonCancelSession).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnPositive).performClick()
        // The refund dialog replaces the confirmation as the latest dialog. Only the refund dialog
        // has a price view, so its presence marks the refund as shown.
        waitFor("the refund") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.price) != null }
        val refund = ShadowDialog.getLatestDialog()
        assertEquals("₹500", refund.findViewById<TextView>(R.id.price).text.toString())
        // The envelope's data field holds the bookings as a JSON string, hence getString and a
        // second parse. Entry 0 is the booking made above.
        val bookings = JSONArray(JSONObject(CallTestSupport.call("GET", "/api/v1/bookings/user/$LEARNER")).getString("data"))
        assertFalse(bookings.getJSONObject(0).getBoolean("is_active"))

        // Dismissing the refund dialog is what finishes UpcomingSessionActivity.
        refund.findViewById<android.view.View>(R.id.ok).performClick()
        waitFor("the screen to close") { screen.isFinishing }
    }

    @Test
    fun theWebinarListLoadsPageAfterPageUntilTheLast() {
        // Synchronized because the fake runs on whatever thread GetAllWebinars uses while the test
        // thread reads the list.
        val pages = Collections.synchronizedList(ArrayList<Int>())
        val webinars = (1..90).map { VideoClass(id = it, channelName = "class-$it") }
        val sessions = fake(SessionsRepository::class.java) { name, args ->
            if (name != "getAllWebinars") null else {
                // getAllWebinars gets the limit as its second argument and a one-based page as its
                // third.
                val limit = args[1] as Int
                val page = args[2] as Int
                pages += page
                // totalPages is a ceiling division. With the limit of 40 that the sizes below
                // imply, (90 + 40 - 1) / 40 = 3, and page 3 drops 80 items and takes the last 10.
                PagedData(total = webinars.size, limit = limit, page = page, totalPages = (webinars.size + limit - 1) / limit,
                    data = webinars.drop((page - 1) * limit).take(limit))
            }
        }
        // Only getUser and getCurrentUserId answer. Every other call on these fakes returns null.
        val users = fake(UserRepository::class.java) { name, _ -> if (name == "getUser") User(id = LEARNER, isBlocked = false, contactDetails = null) else null }
        val preferences = fake(PreferenceRepository::class.java) { name, _ -> if (name == "getCurrentUserId") LEARNER else null }
        val viewModel = WebinarListViewModel(GetAllWebinars(users, sessions, preferences))
        viewModel.loadEvent.observeForever { }

        viewModel.reload()
        // Pages accumulate rather than replace each other, so the list grows 40, 80, 90.
        waitFor("page 1") { viewModel.videoClassesLiveData.value?.size == 40 }
        viewModel.loadNextPage()
        waitFor("page 2") { viewModel.videoClassesLiveData.value?.size == 80 }
        viewModel.loadNextPage()
        waitFor("page 3") { viewModel.videoClassesLiveData.value?.size == 90 }
        // A fourth request past the last page must not reach the repository. settle gives it 300
        // ms to do so before the recorded pages are compared.
        viewModel.loadNextPage()
        LaunchHelper.settle(300)
        assertEquals(listOf(1, 2, 3), pages)
        assertFalse(viewModel.viewStateLiveData.value!!.showNoWebinarsView)
    }

    /** An implementation of [type] that answers with [answer] (a method's name and arguments). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>, answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args?.toList().orEmpty()) } as T

    @After
    fun tearDown() = LaunchHelper.clearProcess()

    companion object {
        // Starts the server once, before any test of this class runs.
        @BeforeClass
        @JvmStatic
        fun server() = CallTestSupport.startServer()
    }
}
