/*
 * Drives ChatActivity under Robolectric against the StubServer that AppTest starts. It clicks
 * views and steps the main looper's clock so that the app's timers and server replies arrive. The
 * first test reaches the chat from the dashboard as a first-time learner. The others seed a
 * returning learner through the server's HTTP API, store that user in shared preferences and open
 * the chat directly with a navigation intent. answerUntil answers whatever question is showing, so
 * the tests do not depend on question order. Texts are read from the visible views of the chat
 * RecyclerView.
 */
package com.talveren.app.presentation.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapters.ChatMessageAdapter
import app.navigation.NavigationParam
import com.talveren.app.R
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.dashboard.DashboardTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The chat lesson, opened as Home's Learn opens it, against the stand-in server. */
class ChatLessonTest : AppTest() {
    /**
     * Set by openFromHome or openChat; every helper reads it, so one of those must run first.
     */
    private lateinit var chat: Activity

    @Test
    fun lessonFromFirstVisitToResult() {
        openFromHome()
        assertTrue(shown().contains("Hi! I am Fifi, your learning buddy."))
        click(R.id.btn_continue)
        assertTrue(shown().contains("What is your name?"))
        chat.findViewById<EditText>(R.id.et_user_input).setText("Ravi")
        click(R.id.buttonSend)
        assertTrue(shown().contains("Nice to meet you Ravi! Let us learn English."))
        click(R.id.buttonAction)
        assertTrue(visible(R.id.takeTest))
        click(R.id.startFromBeginning)
        assertTrue(shown().any { it.startsWith("Let us start the lesson Greetings") })
        // The balance is read before starting so the end balance can be checked as before plus the
        // card's amount. For example, 40 before and "You earned 10 coins" must show 50.
        val coinsBefore = chat.findViewById<TextView>(R.id.textCoins).text.toString().toInt()
        click(R.id.buttonStart)
        answerUntil { shown().any { it.startsWith("You earned") } }

        val card = shown().first { it.startsWith("You earned") }
        // The first regex group holds the number of coins earned.
        val coins = Regex("You earned (\\d+) coins").find(card)!!.groupValues[1].toInt()
        assertTrue(coins > 0)
        assertTrue(shown().contains("You finished the lesson Greetings!"))
        assertEquals("${coinsBefore + coins}", chat.findViewById<TextView>(R.id.textCoins).text.toString())
    }

    @Test
    fun spokenAnswerIsScored() {
        seedReturningLearnerInConversations()
        openChat(ASHA)
        // The resume prompt appears only when there is saved progress, so it is clicked only if
        // shown.
        if (visible(R.id.startFromBeginning)) click(R.id.startFromBeginning)
        assertTrue(shown().any { it.startsWith("Let us start the conversation lesson") })
        click(R.id.buttonStart)
        answerUntil { visible(R.id.speakButton) }

        // The permission is granted before the tap, because the test expects the recognizer intent
        // to be started straight after it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The recognizer result is exactly the first question's target-script text, for which a
        // score of 100% is expected.
        val target = messages().first { it.isQuestion }.question!!.content[0].textTargetScript!!
        click(R.id.speakButton)
        val recognition = shadowOf(chat).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognition.intent.action)
        // Hands the result back to the chat the way a speech recognizer activity would.
        shadowOf(chat).receiveResult(
            recognition.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf(target))
        )
        advance(3000)

        assertTrue(shown().any { it.endsWith("Score: 100%") })
        assertEquals("Next", chat.findViewById<TextView>(R.id.btn_primary).text.toString())
        assertFalse(visible(R.id.btn_next))
    }

    @Test
    fun reportedQuestionReachesServer() {
        seedReturningLearnerInConversations()
        openChat(ASHA)
        if (visible(R.id.startFromBeginning)) click(R.id.startFromBeginning)
        click(R.id.buttonStart)
        answerUntil { messages().any { it.isQuestion } }

        // Opens the report dialog, picks the spelling-mistake reason and submits it; the server's
        // success is expected to show as a toast.
        click(R.id.imvReportQuestion)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.rbSpellingMistake).performClick()
        dialog.findViewById<View>(R.id.buttonReportSubmit).performClick()
        advance(3000)

        assertEquals("Report issue submitted successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aConversationsLearnCardOpensAndCloses() {
        seedReturningLearnerInConversations()
        openChat(ASHA)
        if (visible(R.id.startFromBeginning)) click(R.id.startFromBeginning)
        click(R.id.buttonStart)
        val learnTypes = setOf(QuestionType.CVC, QuestionType.LC)
        // Keeps answering until the newest question is a CVC or LC type, whose row carries a Learn
        // button.
        answerUntil { messages().lastOrNull { it.isQuestion }?.question?.typeCode in learnTypes }

        // Takes the last shown row button labelled Learn, which belongs to the newest question.
        val rows = chat.findViewById<RecyclerView>(R.id.rv_chat)
        (0 until rows.childCount).map { rows.getChildAt(it).findViewById<Button>(R.id.buttonMessageAction) }
            .last { it.isShown && it.text == "Learn" }.performClick()
        advance(2000)
        val card = ShadowDialog.getLatestDialog()
        assertEquals("Continue", card.findViewById<TextView>(R.id.textContinue).text.toString())
        card.findViewById<View>(R.id.textContinue).performClick()
        advance(4000)

        // Tapping Continue must have dismissed the card within the 4000 ms advanced.
        assertFalse(card.isShowing)
    }

    /** The app's start: Ravi (a course of the app, no chat yet) opens the dashboard and taps Learn on Home. */
    private fun openFromHome() {
        // Reads Ravi's user from the server, sets is_current_course_custom to false and writes the
        // user back before the dashboard loads.
        val url = URL(System.getProperty("talveren.server") + "/api/v1/user/" + RAVI)
        val user = JsonParser.parseString(url.readText()).asJsonObject["data"].asJsonObject
        user.addProperty("is_current_course_custom", false)
        send("PUT", "v1/user/$RAVI", user.toString())
        val dashboard = DashboardTest.openDashboard()
        val end = System.currentTimeMillis() + 10000
        // Waits up to 10 s for the home progress view to become GONE before tapping Learn.
        while (dashboard.findViewById<View>(R.id.progressHome)?.visibility != View.GONE && System.currentTimeMillis() < end) advance(100)
        dashboard.findViewById<View>(R.id.buttonLearn).performClick()
        // Robolectric records the intent the dashboard started without launching it, so the intent
        // is opened here as a new activity.
        chat = LaunchHelper.open(LaunchHelper.nextStarted(dashboard)!!)
        assertEquals(ChatActivity::class.java, chat.javaClass)
        advance(4000)
    }

    private fun openChat(userId: String) {
        // Stores the user with course-english, Hindi as the source language and English as the
        // target. commit writes synchronously, so the values are in place before the chat is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", userId).putString("user_name", "Learner").putString("user_course_id", "course-english")
            .putString("target_language", "english").putString("source_language", "hindi").commit()
        // The bare Activity only supplies a context for createNavIntent, which builds the
        // FIFI_CHAT intent with HOME as its parent screen.
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = home.createNavIntent(NavigationParam(Screen.FIFI_CHAT, listOf("parent_screen" to Screen.HOME)))
        chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        advance(4000)
    }

    /** Asha has a chat history (no first visit) and has finished the grammar: the conversation lessons come next. */
    private fun seedReturningLearnerInConversations() {
        // One earlier message gives Asha a chat history.
        send("POST", "v1/conversation", """{"messages": [{"user_id": "$ASHA", "course_id": "course-english", "sender": 1, "text": "Welcome back"}]}""")
        // The grammar unit and lesson are both FINISHED, so the lesson offered next is a
        // conversation lesson.
        send(
            "POST", "v1/module_state", """{"user_id": "$ASHA", "course_id": "course-english", "module_type": "GRAMMAR", "module_state": {"module_type": "GRAMMAR",
            "current_unit_id": "FINISHED", "current_lesson_id": "FINISHED", "current_level_id": "lvl-en-g1", "unit_states": [], "lesson_states": []}}"""
        )
    }

    /**
     * Sends JSON to the server under /api; any response code other than 200 fails the test.
     */
    private fun send(method: String, path: String, json: String) {
        val connection = URL(System.getProperty("talveren.server") + "/api/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        assertEquals(200, connection.responseCode)
    }

    /** Answers each question as it comes (the first option, True, Next or Skip) until [done]. */
    private fun answerUntil(done: () -> Boolean) {
        // At most 40 rounds; each round either answers what is showing or advances one second.
        repeat(40) {
            if (done()) return
            val options = chat.findViewById<RecyclerView>(R.id.optionsRecyclerView)
            when {
                // Speaking and continue steps are passed with the primary button, so no speech
                // input is needed here.
                visible(R.id.speakButton) || visible(R.id.continueLayout) -> click(R.id.primaryButton)
                visible(R.id.btnTrue) -> click(R.id.btnTrue)
                // The fab is tapped only while activated.
                visible(R.id.fab) && chat.findViewById<View>(R.id.fab).isActivated -> click(R.id.fab)
                // Taps the first option, then advances 300 ms for the row's click to be handled.
                visible(R.id.optionsRecyclerView) && options.childCount > 0 -> options.getChildAt(0).performClick().also { advance(300) }
                else -> advance(1000)
            }
        }
        // If the condition still fails after 40 rounds, the test fails with this message.
        assertTrue("the chat did not get there", done())
    }

    private fun messages() = (chat.findViewById<RecyclerView>(R.id.rv_chat).adapter as ChatMessageAdapter).messages

    private fun shown() = LaunchHelper.texts(chat.findViewById(R.id.rv_chat))

    /**
     * isShown is true only when the view and all its ancestors are visible.
     */
    private fun visible(id: Int) = chat.findViewById<View>(id).isShown

    private fun click(id: Int) {
        // A click on a hidden view fails at once and names the view's resource entry.
        assertTrue("not shown: " + chat.resources.getResourceEntryName(id), visible(id))
        chat.findViewById<View>(id).performClick()
        advance(4000)
    }

    /**
     * Advances the looper clock in 100 ms steps, with 15 ms of real sleep between steps so
     * background threads can post their results. For example, 3000 ms gives 30 steps; any
     * remainder under 100 ms is dropped.
     */
    private fun advance(ms: Long) {
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
        }
    }

    companion object {
        const val RAVI = "64a000000000000000000002"
        const val ASHA = "64a000000000000000000001"
    }
}
