/*
 * Tests the Rhythm chat bot through both the chat tab and the dashboard page, with the bot's
 * socket and speech recognition running on real threads. openRhythm and openDashboardTab both call
 * allowMicrophone first, which grants audio permission, binds SpeechService and stores a signed-in
 * learner in preferences. Real threads post back to the main looper, so advance steps the looper
 * in fixed slices and waitFor polls for up to 20 s. Teardown closes the socket, drains the looper,
 * stops the recognition server, clears its property and removes the audio source, so none of them
 * carry into later tests.
 */
package com.talveren.app.presentation.rhythm

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationParam
import com.google.android.material.tabs.TabLayout
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.data.remote.RhythmSocketHolder
import com.talveren.app.data.remote.ServerUrls
import com.talveren.app.presentation.chat.ChatActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dashboard.DashboardPagerAdapter
import com.talveren.app.presentation.dashboard.DashboardTab
import com.talveren.app.presentation.services.SpeechService
import com.talveren.stub.server.CloudSpeech
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/** The Rhythm bot, the second tab of the chat for an English course, against the stand-in servers. */
class RhythmBotTest : AppTest() {
    /**
     * Set by openRhythm or openDashboardTab, and every helper reads its views from it.
     */
    private lateinit var chat: Activity
    /**
     * Only the speech test starts a recognition server, and teardown stops it only when it is set.
     */
    private var speech: CloudSpeech? = null

    @After
    fun stopSpeech() {
        // the bot's socket outlives the test: it is closed, and what it last posted is delivered before the main looper is reset
        RhythmSocketHolder.socket?.disconnect()
        // The short sleep gives the socket thread time to post its last messages before idle
        // drains them.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        speech?.stop()
        System.clearProperty(SpeechService.PROPERTY)
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun typedMessageGetsItsParsedReplyWithOptions() {
        openRhythm()
        // The bot's greeting is spoken through text-to-speech as soon as the tab opens.
        assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance()!!.let { shadowOf(it).lastSpokenText }.contains("I am Rhythm"))
        click(R.id.type)
        // Tapping type switches to typed input. The option list then shows the prompt followed by
        // the two replies the bot offers.
        assertEquals(listOf("Say...", "I am fine", "Not so good"), LaunchHelper.texts(chat.findViewById(R.id.rhythmOptions)))

        chat.findViewById<EditText>(R.id.typeYourResponse).setText("hello there")
        click(R.id.sendMessage)
        // An unrecognised reply gets an apology and the question again, and the same options
        // remain.
        assertTrue(bubbles().containsAll(listOf("hello there", "Sorry, I did not get that.", "Are you fine or not so good?")))
        assertEquals(listOf("Say...", "I am fine", "Not so good"), LaunchHelper.texts(chat.findViewById(R.id.rhythmOptions)))

        chat.findViewById<RecyclerView>(R.id.rhythmOptions).getChildAt(1).performClick()
        advance(5000)
        assertTrue(bubbles().containsAll(listOf("I am fine", "Great to hear that!", "How old are you? Just say the number.")))
    }

    @Test
    fun spokenAnswerGoesThroughSpeechRecognition() {
        // Port 0 lets the recognition server take a free port, and the property points
        // SpeechService at it.
        speech = CloudSpeech.start(0).also { System.setProperty(SpeechService.PROPERTY, it.target()) }
        // The microphone plays the encoded phrase, so recognition should return it as the user's
        // bubble.
        ShadowAudioRecord.setSource(speaking("i am fine"))
        openRhythm()
        click(R.id.rhythmSpeakButton)
        // Recognition runs on real threads, so this polls rather than advancing a fixed time.
        waitFor { bubbles().contains("Great to hear that!") }

        // The bubble list is the failure message, so a miss shows what the chat actually held.
        assertTrue(bubbles().toString(), bubbles().containsAll(listOf("i am fine", "Great to hear that!")))
    }

    @Test
    fun dashboardTabStartsTheBot() {
        val tab = openDashboardTab()
        click(R.id.buttonRhythmStart)
        // After the start tap, the start layout is hidden.
        assertFalse(tab.requireView().findViewById<View>(R.id.layoutRhythmStart).isShown)
        // A lambda is used because the last TextToSpeech instance may be null, or may be replaced,
        // while waiting.
        val spoken = { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }.orEmpty() }
        waitFor { spoken().contains("I am Rhythm") }
        assertTrue(spoken(), spoken().contains("I am Rhythm"))
    }

    @Test
    fun anUnreachableBotShowsTheErrorDialogThatLeavesForTheDashboard() {
        // The shared server URL is saved and put back in finally, so a failure here does not leave
        // later tests pointed at the unreachable address.
        val server = System.getProperty(ServerUrls.PROPERTY)
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:9")
        val tab = try {
            openDashboardTab().also { tab ->
                click(R.id.buttonRhythmStart)
                // The error fragment is added as a child of the tab once the connection fails.
                waitFor { tab.childFragmentManager.fragments.any { it is RhythmDialogFragment } }
            }
        } finally {
            System.setProperty(ServerUrls.PROPERTY, server)
        }
        val error = tab.childFragmentManager.fragments.filterIsInstance<RhythmDialogFragment>().single()
        error.requireView().findViewById<View>(R.id.buttonRhythmRetry).performClick()
        // Retry on the error dialog starts the dashboard from the host activity.
        assertEquals(DashboardActivity::class.java.name, LaunchHelper.nextStarted(chat)?.component?.className)
    }

    /** The dashboard's Rhythm page as its pager adapter makes it, for Asha with the microphone allowed. */
    private fun openDashboardTab(): Fragment {
        allowMicrophone()
        chat = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The real adapter builds the tab from a one-item list, so item 0 is the Rhythm page. It
        // is hosted in a plain AppCompatActivity.
        val tab = DashboardPagerAdapter(chat, (chat as AppCompatActivity).supportFragmentManager, listOf(DashboardTab.RHYTHM)).getItem(0)
        (chat as AppCompatActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        advance(2000)
        return tab
    }

    /** Asha (an English course) opens the chat and its Rhythm tab, with the microphone allowed. */
    private fun openRhythm() {
        allowMicrophone()
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The chat is opened by a FIFI_CHAT navigation intent created from a bare activity.
        chat = Robolectric.buildActivity(ChatActivity::class.java, home.createNavIntent(NavigationParam(Screen.FIFI_CHAT))).setup().get()
        advance(2000)
        // Tab index 1 is the Rhythm tab, and selecting it starts the bot.
        chat.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        advance(5000)
    }

    /** Asha (an English course) is signed in, the microphone is allowed and the speech service can be bound. */
    private fun allowMicrophone() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The created service's binder is registered for SpeechService intents, so a bindService
        // call from the app receives it.
        val service = Robolectric.setupService(SpeechService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, SpeechService::class.java), ComponentName(app, SpeechService::class.java), service.onBind(Intent())
        )
        // commit writes synchronously, so the learner is stored before the activity reads
        // preferences.
        app.getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", "64a000000000000000000001").putString("user_name", "Asha").putString("user_course_id", "course-english")
            .putString("target_language", "english").putString("source_language", "hindi").commit()
    }

    /**
     * The microphone records [text] as the speech stand-in reads it: a 100 ms tone of 20 Hz times
     * each character's code, then silence; reads come at the pace of 16 kHz mono PCM.
     */
    private fun speaking(text: String) = object : ShadowAudioRecord.AudioRecordSource {
        // Each character becomes 1600 samples, which is 100 ms at 16 kHz, of a sine at 20 Hz times
        // the character code; for example, 'a' (code 97) gives 1940 Hz. Each sample is split into
        // its low byte and then its high byte, making little-endian 16-bit PCM.
        private val pcm = text.flatMap { c ->
            (0 until 1600).map { i -> (8000 * sin(2 * PI * 20 * c.code * i / 16000)).toInt() }
        }.flatMap { listOf((it and 0xff).toByte(), (it shr 8).toByte()) }.toByteArray()
        // The read position in pcm persists across reads, so the phrase plays only once.
        private var at = 0

        override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
            // 16 kHz of 2-byte samples is 32 bytes per ms, so a 3200-byte read sleeps 100 ms and
            // paces the reads like a live microphone.
            Thread.sleep(sizeInBytes / 32L)
            // Once the phrase is used up, reads return zeros, which is silence.
            for (i in 0 until sizeInBytes) audioData[offsetInBytes + i] = if (at < pcm.size) pcm[at++] else 0
            // It always reports a full read of the requested size.
            return sizeInBytes
        }
    }

    private fun bubbles() = LaunchHelper.texts(chat.findViewById(R.id.rhythmChatList))

    private fun click(id: Int) {
        chat.findViewById<View>(id).performClick()
        // Each tap is followed by 5 s of looper time so that posted work settles.
        advance(5000)
    }

    /** The bot's socket and the speech stream run on real threads: the main looper turns until [done], at most 20 s. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        // The loop ends quietly at the deadline, and the caller's next assertion reports any
        // failure.
        while (!done() && System.currentTimeMillis() < end) {
            // Both looper time and real time advance, so main-thread callbacks and background
            // threads both make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
    }

    private fun advance(ms: Long) {
        // The time is split into 100 ms slices. For example, 5000 gives 50 slices with a 15 ms
        // real sleep each, about 0.75 s of wall time.
        repeat((ms / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(15)
        }
    }
}
