package com.talveren.app.presentation.community

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talveren.app.presentation.LaunchHelper
import com.google.android.material.tabs.TabLayout
import com.talveren.app.presentation.dashboard.DashboardTest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Community tests: the stand-in server, a stored learner, and waiting for the app's work. */
object CommunityTestKit {
    const val RAVI = "64a000000000000000000002"
    const val ASHA = "64a000000000000000000001"
    /** Sets fields of Ravi's record on the server (a PUT replaces the whole record). */
    fun updateUser(change: (JsonObject) -> Unit) {
        val record = user()
        change(record)
        api("PUT", "v1/user/$RAVI", record.toString())
    }

    /** The learner Ravi, stored as after his login on the English course. */
    fun storeUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .edit().putString("user_id", RAVI).putString("user_name", "Ravi Kumar").putString("user_course_id", "course-english")
            .putString("target_language", "english").putString("source_language", "hindi").commit()
    }

    /** Calls the stand-in server's REST API and returns the envelope's data. */
    fun api(method: String, path: String, body: String? = null): JsonObject {
        val connection = URL(LaunchHelper.startServer().baseUrl() + "/api/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val text = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        return JsonParser.parseString(text).asJsonObject
    }

    fun user(id: String = RAVI): JsonObject = api("GET", "v1/user/$id").getAsJsonObject("data")

    /** The app as a user opens it: from the launcher to the dashboard, then its Community tab. */
    fun openFeed(): FragmentActivity {
        val dashboard = DashboardTest.openDashboard() as FragmentActivity
        val tabs = dashboard.findViewById<TabLayout>(com.talveren.app.R.id.tabLayout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == dashboard.getString(com.talveren.app.R.string.tab_community) }.select()
        waitFor { dashboard.findViewById<RecyclerView?>(com.talveren.app.R.id.recyclerCommunity)?.adapter?.itemCount ?: 0 > 1 }
        return dashboard
    }

    fun feed(activity: Activity, list: Int = com.talveren.app.R.id.recyclerCommunity): RecyclerView = activity.findViewById(list)

    /** Runs the main looper until [done] holds (background work comes back through it). */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out")
    }

    /** The feed row that shows [text], laid out. */
    fun row(activity: Activity, text: String, listId: Int = com.talveren.app.R.id.recyclerCommunity): View {
        val list = feed(activity, listId)
        var found: View? = null
        waitFor {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { LaunchHelper.texts(it).any { t -> t.contains(text) } }
            found != null
        }
        return found!!
    }

    /** The texts of the feed as the server gives it to Ravi. */
    fun serverFeed(): List<String> = api("GET", "v2/posts?course_id=course-english&user_id=$RAVI&page=1")
        .getAsJsonObject("data").getAsJsonArray("docs").map { it.asJsonObject.get("text").asString }

    fun serverPost(id: String): JsonObject = api("GET", "v1/post/$id?user_id=$RAVI").getAsJsonObject("data")

    /** Taps the item titled [title] in the popup menu that was shown last. */
    fun clickMenuItem(title: Int) {
        val app = RuntimeEnvironment.getApplication()
        fun lists(view: View): List<ListView> = when (view) {
            is ListView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
            else -> emptyList()
        }
        val list = lists(shadowOf(app).latestPopupWindow.contentView).first()
        val index = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == app.getString(title) }
        list.performItemClick(list, index, list.adapter.getItemId(index))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
}
