package com.talveren.app.presentation.courses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talveren.app.presentation.LaunchHelper
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/**
 * For the course, module, dictionary, notification and daily reward tests: requests to the
 * stand-in server that [com.talveren.app.presentation.AppTest] runs, a signed-in user as a login
 * leaves it in the app's preferences, and screens opened, followed and clicked.
 */
object AreaBackend {
    /** The `data` of a request to the main API. */
    fun call(method: String, path: String, body: String? = null): JsonObject {
        val connection = URL(System.getProperty("talveren.server") + "/api/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        val json = connection.inputStream.reader().use { JsonParser.parseReader(it) }.asJsonObject
        return json.getAsJsonObject("data")
    }

    fun user(id: String): JsonObject = call("GET", "v1/user/$id")

    /** A new user on the server, signed in on the app; with a course when [courseId] is given. */
    fun signInNewUser(name: String, courseId: String? = null): String {
        val id = call("POST", "v1/user", """{"name":"$name","email":"${name.lowercase()}@example.com"}""")
            .get("_id").asString
        val prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", id).putString("user_name", name)
        if (courseId != null) {
            val course = call("GET", "v1/course/$courseId")
            val state = """{"course_id":"$courseId","target_language":"${course.get("target_language").asString}",""" +
                """"sourceLanguage":"${course.get("source_language").asString}"}"""
            val user = user(id).apply {
                addProperty("current_course_id", courseId)
                add("course_states", JsonParser.parseString("[$state]"))
            }
            call("PUT", "v1/user/$id", user.toString())
            prefs.putString("user_course_id", courseId)
                .putString("target_language", course.get("target_language").asString)
                .putString("source_language", course.get("source_language").asString)
        }
        prefs.commit()
        return id
    }

    /** Opens the screen of [intent] as the system does, resumed. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    /** The screen that [current] starts next, opened; [current] is paused, stopped and, when it finished, destroyed. */
    fun next(current: ActivityController<Activity>): ActivityController<Activity> {
        val intent = LaunchHelper.nextStarted(current.get()) ?: throw AssertionError("nothing started by " + current.get())
        current.pause().stop()
        if (current.get().isFinishing) current.destroy()
        return open(intent)
    }

    /** The app started from its launcher as the signed-in user: the dashboard the splash screen opens. */
    fun dashboard(): ActivityController<Activity> = next(open(LaunchHelper.launcherIntent()))

    /** The screen that the dashboard's drawer item [title] opens. */
    fun fromDrawer(title: String): ActivityController<Activity> {
        val dashboard = dashboard()
        LaunchHelper.settle(600) // the dashboard takes no drawer clicks in its first half second
        val items = dashboard.get().findViewById<RecyclerView>(R.id.recyclerNavigation)
        if (withText(items, title) == null) items.scrollToPosition(items.adapter!!.itemCount - 1)
        click(items, title)
        return next(dashboard)
    }

    /** The screen that the Explore tab's module [module] opens. */
    fun fromExplore(module: String): ActivityController<Activity> {
        val dashboard = dashboard()
        click(dashboard.get(), "Explore")
        click(dashboard.get(), module)
        return next(dashboard)
    }

    /** Waits until [condition] holds. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            LaunchHelper.settle(100)
        }
    }

    /** The visible view under [root] showing [text], once it shows it. */
    fun waitFor(root: View, text: String): View {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            withText(root, text)?.let { return it }
            LaunchHelper.settle(100)
        }
        throw AssertionError("no \"$text\" on " + LaunchHelper.texts(root))
    }

    /** Clicks the view showing [text] (or the clickable view holding it) once [root] shows it. */
    fun click(root: View, text: String) {
        generateSequence(waitFor(root, text)) { it.parent as? View }.first { it.isClickable }.performClick()
        LaunchHelper.settle(200)
    }

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    /** The first visible view under [root] whose text is [text]. */
    fun withText(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { withText(root.getChildAt(it), text) }
        else -> null
    }
}
