package com.talveren.app.presentation.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.splash.SplashActivity
import com.talveren.stub.server.StubServer
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * What the shop-area tests share: a fresh stand-in server per test (purchases change its state), a
 * signed-in learner (the seed's Ravi, 120 coins), the stand-in's REST API for checks, and the app
 * opened from the launcher by a push whose deep link names the screen.
 */
object ShopSupport {
    const val RAVI = "64a000000000000000000002"
    lateinit var server: StubServer

    fun start() {
        server = StubServer.start(0)
        System.setProperty("talveren.server", server.baseUrl())
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", RAVI).putString("user_name", "Ravi Kumar").putString("user_course_id", "course-english")
            .putString("target_language", "english").putString("source_language", "hindi")
            .commit()
    }

    /** Stops this test's server and points the app back at the one the other tests share. */
    fun stop() {
        server.stop()
        System.setProperty("talveren.server", LaunchHelper.startServer().baseUrl())
    }

    /** The stand-in's answer (the envelope's data) to [method] [path] with a JSON [body]. */
    fun api(method: String, path: String, body: String? = null): JsonElement {
        val connection = URL(server.baseUrl() + "/api/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { JsonParser.parseReader(it.reader()).asJsonObject.get("data") }
    }

    fun user() = api("GET", "v1/user/$RAVI").asJsonObject

    fun coins(): Int = user().get("coins").asInt

    /** Sets the learner's balance on the server, as another device's spending would. */
    fun setCoins(coins: Int) = api("PUT", "v1/user/$RAVI", user().apply { addProperty("coins", coins) }.toString())

    /** The dashboard of the signed-in learner, opened from the app's start. */
    fun openDashboard(): Activity = DashboardTest.openDashboard()

    /** Taps the dashboard drawer's item [title]: the screen that it opens. */
    fun openFromDrawer(title: String): Activity {
        val dashboard = openDashboard()
        LaunchHelper.settle(600) // the dashboard takes no drawer clicks in its first half second
        val items = dashboard.findViewById<RecyclerView>(R.id.recyclerNavigation)
        val row = (0 until items.adapter!!.itemCount).firstNotNullOf { position ->
            items.scrollToPosition(position)
            waitUntil { items.findViewHolderForAdapterPosition(position) != null }
            items.findViewHolderForAdapterPosition(position)!!.itemView.takeIf { LaunchHelper.texts(it) == listOf(title) }
        }
        row.performClick()
        return openNext(dashboard)
    }

    /** Opens the activity that [from] started last, as Android would. */
    fun openNext(from: Activity): Activity = LaunchHelper.open(LaunchHelper.nextStarted(from)!!)

    /** Hands the result that [finished] set back to [caller], which started it for a result. */
    fun returnResult(caller: Activity, finished: Activity) {
        waitUntil { finished.isFinishing }
        val result = shadowOf(finished)
        shadowOf(caller).receiveResult(finished.intent, result.resultCode, result.resultIntent)
    }

    /** Taps what shows [text]: the view itself, or the row around it when the text is not clickable. */
    fun click(activity: Activity, text: String) {
        waitUntil { viewWithText(activity.window.decorView, text) != null }
        var view = viewWithText(activity.window.decorView, text)!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Taps the push that carries [deepLink]: the launcher opens and hands on to that screen. */
    fun openByPush(deepLink: String): Activity {
        val push = Bundle().apply { putString("deepLink", deepLink) }
        val splash = LaunchHelper.open(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("push", push))
        return LaunchHelper.open(LaunchHelper.nextStarted(splash)!!)
    }

    /** Runs the main looper until [done] holds, while background work comes back. */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(30)
        }
    }

    fun texts(activity: Activity): List<String> = LaunchHelper.texts(activity.window.decorView)

    /** The visible view of [activity] that shows [text]. */
    fun viewWithText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is android.widget.TextView && root.text?.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }
}
