package com.talveren.app.presentation.lesson

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.conversation.BaseQuestionFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.result.ResultActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * Drives card lessons as a learner does: a new learner of the English course on the stand-in
 * server, the app booted from its launcher, a session opened by its real opener, and each card
 * answered by tapping its views.
 */
object CardLessons {

    /** The stand-in server's answer to [path] (its `data`), with [body] as the JSON sent. */
    fun api(method: String, path: String, body: String? = null): JsonObject {
        val connection = URL("${LaunchHelper.startServer().baseUrl()}/api/$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        if (body != null) connection.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    /**
     * A new learner of the English course, made for them (a custom course: Home's Learn opens the
     * card lessons); the app starts with them logged in. Returns their id.
     */
    fun newLearner(): String {
        val course = """{"course_id": "course-english", "course_name": "English for Hindi speakers", "target_language": "english", "sourceLanguage": "hindi"}"""
        val id = api(
            "POST", "v1/user",
            """{"name": "Meena", "email": "meena-${System.nanoTime()}@example.com", "isFirstTimeUser": false, "coins": 0, "is_current_course_custom": true,
                "current_course_id": "course-english", "current_course_state": $course, "course_states": [$course]}"""
        ).getAsJsonObject("data")["_id"].asString
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
            .edit().putString("user_id", id).commit()
        return id
    }

    fun coinsOf(userId: String) = api("GET", "v1/user/$userId").getAsJsonObject("data")["coins"].asInt

    /** The learner's current lesson of the grammar module on the server (UNIT_TEST when the unit test is due). */
    fun currentGrammarLesson(userId: String): String =
        api("GET", "v1/module_state/user/$userId?course_id=course-english&module_type=GRAMMAR").getAsJsonObject("data")["current_lesson_id"].asString

    /** Answers the whole [session] [right] or wrong, then opens the result screen it started and waits for its next step. */
    fun result(session: Activity, right: Boolean): ResultActivity {
        val result = answerAll(session, right).let { LaunchHelper.open(it) as ResultActivity }
        waitFor { result.findViewById<TextView>(R.id.textNextTitle).text.isNotEmpty() }
        return result
    }

    /** Boots the app from its launcher and opens the dashboard it goes to. Audio plays for 300 ms. */
    fun boot(): Activity {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        return LaunchHelper.open(LaunchHelper.nextStarted(LaunchHelper.open(LaunchHelper.launcherIntent()))!!)
    }

    /** Taps Learn on the dashboard's Home tab once the next session is known; the screen it opens. */
    fun learn(dashboard: Activity): Activity {
        waitFor { dashboard.findViewById<View>(R.id.progressHome)?.visibility == View.GONE }
        dashboard.findViewById<View>(R.id.buttonLearn).performClick()
        return LaunchHelper.open(LaunchHelper.nextStarted(dashboard)!!)
    }

    /** Puts the learner's [moduleType] module at [lessonId] of [unitId] ("UNIT_TEST": its unit test; "FINISHED": done). */
    fun moveTo(userId: String, moduleType: ModuleType, levelId: String, unitId: String, lessonId: String) = api(
        "POST", "v1/module_state",
        """{"user_id": "$userId", "course_id": "course-english", "module_type": "$moduleType", "module_state": {"module_type": "$moduleType",
            "current_level_id": "$levelId", "current_unit_id": "$unitId", "current_lesson_id": "$lessonId", "unit_states": [], "lesson_states": [], "level_states": []}}"""
    )

    fun card(activity: Activity): Fragment? = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.frameLayout)

    fun visible(view: View?) = view != null && view.isShown

    fun clickText(root: View, text: String) = find(root) { it is TextView && it.text.toString() == text && it.isShown }!!.performClick()

    fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    /**
     * Answers the question card on screen, right or wrong ([right]), or moves on from a learning card.
     * Returns the card's question type.
     */
    fun answer(activity: Activity, right: Boolean): QuestionType {
        val card = card(activity) as BaseQuestionFragment
        val question = card.currentQuestion()!!
        val root = card.requireView()
        val correct = question.content.flatMap { it.correctOptions.orEmpty() }
        val options = question.options
        fun option(id: Int) = options.first { it.optionId == id }.text!!
        when (question.typeCode) {
            QuestionType.TF -> root.findViewById<View>(if ((correct.first() == options[0].optionId) == right) R.id.tru else R.id.fals).performClick()
            QuestionType.MCQ, QuestionType.FIB, QuestionType.LCC ->
                clickText(root, option(if (right) correct.first() else options.first { it.optionId !in correct }.optionId))
            QuestionType.SEQ, QuestionType.MTF -> (if (right) correct else correct.reversed()).forEach {
                clickText(root, option(it))
                pass(50)
            }
            QuestionType.SPK -> {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
                root.findViewById<View>(R.id.speak).performClick()
                val asked = shadowOf(activity).nextStartedActivityForResult.intent
                shadowOf(activity).nextStartedActivity
                val said = if (right) question.content[0].textTargetScript!! else "something else entirely"
                shadowOf(activity).receiveResult(
                    asked, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(said))
                )
            }
            QuestionType.LC -> root.findViewById<View>(R.id.buttonOk).performClick()
            QuestionType.GLC -> waitFor { visible(find(root) { it is TextView && it.text.toString() == activity.getString(R.string.next) }) }
                .also { clickText(root, activity.getString(R.string.next)) }
            QuestionType.CVC -> waitFor { visible(root.findViewById(R.id.textContinue)) }
                .also { root.findViewById<View>(R.id.textContinue).performClick() }
            else -> throw AssertionError("no card for ${question.typeCode}")
        }
        pass(300)
        return question.typeCode
    }

    /**
     * Answers every card of the session [right] or wrong and goes on after each feedback (its texts
     * handed to [feedback]), until the result opens; returns the result's intent.
     */
    fun answerAll(activity: Activity, right: Boolean, feedback: (List<String>) -> Unit = {}): Intent {
        shown = activity
        repeat(40) {
            waitFor { shadowOf(activity).peekNextStartedActivity() != null || card(activity)?.view != null }
            shadowOf(activity).nextStartedActivity?.let { return it }
            val card = card(activity)!!
            if (card is BaseQuestionFragment) answer(activity, right)
            else next(card.also { feedback(LaunchHelper.texts(it.requireView())) })
        }
        throw AssertionError("no result after 40 cards, on " + LaunchHelper.texts(activity.window.decorView))
    }

    /** Goes on from a feedback card. */
    fun next(feedback: Fragment) {
        val root = feedback.requireView()
        if (visible(root.findViewById(R.id.showAnswerButton))) root.findViewById<View>(R.id.showAnswerButton).performClick()
        (root.findViewById<View>(R.id.nextButton) ?: root.findViewById(R.id.btnSecondary)).performClick()
        pass(300)
    }

    private var shown: Activity? = null

    /** Lets [ms] milliseconds pass on the app's clock and for its background work. */
    fun pass(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        LaunchHelper.settle(ms)
    }

    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out on " + shown?.let { LaunchHelper.texts(it.window.decorView) })
            pass(50)
        }
    }
}
