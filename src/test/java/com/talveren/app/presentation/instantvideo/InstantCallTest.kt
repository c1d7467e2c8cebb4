/*
 * Runs instant video calls end to end under Robolectric. The app runs on this device, and
 * CallTestSupport opens the other party's signalling and media as if on a second device. In the
 * first test, the learner's tap reaches the teacher as a ring. The teacher accepts, both media
 * sessions see each other, the teacher ends the call, and feedback leads back to a cleared
 * dashboard. In the second test, the app is the teacher's phone: a push starts the ringing, and a
 * decline reaches the learner as an abort. The server starts once for the class, and nextStarted
 * is how each step finds the screen the previous one opened.
 */
package com.talveren.app.presentation.instantvideo

import android.Manifest
import android.content.Intent
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.talveren.app.R
import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.entities.instantvideo.IncomingCall
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.presentation.LaunchHelper
import com.google.android.material.tabs.TabLayout
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.instantvideo.CallTestSupport.LEARNER
import com.talveren.app.presentation.instantvideo.CallTestSupport.TEACHER
import com.talveren.app.presentation.instantvideo.CallTestSupport.waitFor
import com.talveren.app.presentation.instantvideo.caller.CallerProfileActivity
import com.talveren.app.presentation.instantvideo.feedback.FeedbackActivity
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity
import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity
import com.talveren.app.presentation.instantvideo.telecom.VideoCallService
import com.talveren.app.presentation.instantvideo.videocall.CallSessionService
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity
import com.talveren.webrtc.LocalParticipant
import com.talveren.webrtc.Participant
import com.talveren.webrtc.SessionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Collections

/** A learner's instant call with a teacher, through the call signalling and the media server. */
@RunWith(RobolectricTestRunner::class)
class InstantCallTest {

    /**
     * Read afresh on each access, so it names the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A teacher's device as the test drives it: what its media session saw. */
    private class Watcher : SessionListener {
        // Synchronized because participants may be added from whatever thread the media session
        // calls back on, while the test reads the list inside waitFor; only joins are recorded and
        // every other callback is ignored.
        val joined: MutableList<Participant> = Collections.synchronizedList(ArrayList())
        override fun onParticipantJoined(participant: Participant) { joined += participant }
        override fun onParticipantLeft(participant: Participant) {}
        override fun onSignal(eventType: Boolean, data: String, from: String) {}
        override fun onStreamChanged(isActive: Boolean, data: String, from: String) {}
        override fun onConnectionStateChanged(connectionState: SessionListener.ConnectionState) {}
    }

    @Test
    fun learnerIsMatchedTalksToTheTeacherWhoEndsAndRatesTheCall() {
        CallTestSupport.givePendingCall(LEARNER)
        // Granted before any call screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        val teacher = CallTestSupport.signallingOfAnotherDevice()
        // Collects every call the teacher's signalling announces; the test waits for it to be
        // non-empty and then reads only the first entry.
        val rung = Collections.synchronizedList(ArrayList<IncomingCall>())
        teacher.observeNewCall().subscribe { rung += it }
        // The teacher is marked available before the learner asks, so there is someone to ring.
        teacher.setAvailability(true, TEACHER)

        // The learner asks for a teacher on the dashboard's teachers tab.
        val dashboard = DashboardTest.openDashboard()
        // Lets the dashboard settle for 700 ms before its tabs are touched; tab index 1 is the
        // teachers tab.
        LaunchHelper.settle(700)
        dashboard.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitFor("the teachers tab") { dashboard.findViewById<Button>(R.id.buttonTalkToTeacher)?.isShown == true }
        dashboard.findViewById<Button>(R.id.buttonTalkToTeacher).performClick()
        val searching = LaunchHelper.open(nextStarted(dashboard, TeacherSearchingActivity::class.java.name))
        waitFor("the teacher to be rung") { rung.isNotEmpty() }
        // This call id is the one the teacher accepts, the teacher's media joins and the end of
        // the call names.
        val callId = rung[0].call!!.callId!!
        assertEquals(LEARNER, rung[0].caller?.id)
        teacher.acceptCall(TEACHER, "Asha Verma", "", callId)

        // Accepting moves the searching screen on to the caller's profile, which must show the
        // name the teacher accepted with.
        val profile = LaunchHelper.open(nextStarted(searching, CallerProfileActivity::class.java.name))
        assertEquals("Asha Verma", profile.findViewById<TextView>(R.id.textCallerName).text.toString())
        // The call session service is made bindable before the call screen opens, and it is given
        // its start only after the screen is open, in that order.
        val service = CallTestSupport.bindable(CallSessionService::class.java)
        val call = LaunchHelper.open(nextStarted(profile, VideoCallActivity::class.java.name)) as VideoCallActivity
        CallTestSupport.deliverStart(service)
        val teacherMedia = Watcher()
        // The teacher joins the same call's media unmuted, with the Watcher recording whom it
        // sees.
        CallTestSupport.mediaOfAnotherDevice(callId, "Asha Verma", TEACHER, muted = false, listener = teacherMedia)
        // Passes only when the learner's service lists a non-local user and the teacher has seen a
        // participant other than its own local one, so each side has seen the other.
        waitFor("each side to see the other") {
            call.callService?.usersLive?.value.orEmpty().any { !it.isLocal } && teacherMedia.joined.any { it !is LocalParticipant }
        }

        // The teacher ending with SESSION_FINISHED moves the learner's call screen on to feedback.
        teacher.endCall(callId, ReasonToQuit.SESSION_FINISHED, TEACHER)
        val feedback = LaunchHelper.open(nextStarted(call, FeedbackActivity::class.java.name))
        // All three ratings are set to 4 stars before Submit.
        listOf(R.id.ratingTeacher, R.id.ratingMaterial, R.id.ratingQuality).forEach { feedback.findViewById<RatingBar>(it).rating = 4f }
        feedback.findViewById<android.view.View>(R.id.buttonSubmit).performClick()
        val next = nextStarted(feedback, DashboardActivity::class.java.name)
        assertEquals(app.getString(R.string.user_feedback_submitted), ShadowToast.getTextOfLatestToast())
        // The dashboard is started with FLAG_ACTIVITY_CLEAR_TASK, so the call's screens do not
        // stay on the back stack.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun aTeacherWhoDeclinesTellsTheLearner() {
        // Here this device is signed in as the live teacher, while the teacher's signalling and
        // the learner each run as another device.
        CallTestSupport.signIn(TEACHER, "Asha Verma", "9000000001", liveTeacher = true)
        val teacherPhone = CallTestSupport.signallingOfAnotherDevice()
        val rung = Collections.synchronizedList(ArrayList<IncomingCall>())
        teacherPhone.observeNewCall().subscribe { rung += it }
        teacherPhone.setAvailability(true, TEACHER)
        val learner = CallTestSupport.signallingOfAnotherDevice()
        val aborted = Collections.synchronizedList(ArrayList<CallAbortedData>())
        learner.observeCallAborted().subscribe { aborted += it }
        // The learner starts the call with a duration of 600000, the same duration the push below
        // carries as a string.
        learner.initiateCall(LEARNER, "hindi", "english", "shop-call-10", null, 600000, null, null, null, null, 0)
        waitFor("the teacher to be rung") { rung.isNotEmpty() }

        // The push that rings the teacher's phone, as the messaging service hands it on.
        val call = rung[0].call!!
        // These extras are the ones the messaging service passes on, all as strings; callId and
        // callerId match the call that was rung.
        val push = Intent(app, VideoCallService::class.java).putExtra("callId", call.callId).putExtra("callerId", LEARNER)
            .putExtra("callerName", "Ravi Kumar").putExtra("callDuration", "600000").putExtra("targetLanguage", "english")
            .putExtra("sourceLanguage", "hindi").putExtra("callType", "video").putExtra("callSlot", "0")
        // The service is created and sent one start command carrying the push.
        org.robolectric.Robolectric.buildService(VideoCallService::class.java, push).create().startCommand(0, 1)
        // A ringing phone is locked; the ringing screen shows over the lock screen.
        shadowOf(app.getSystemService(android.app.KeyguardManager::class.java)).setKeyguardLocked(true)
        // If the service started the ringing screen directly, that screen is used; otherwise it
        // comes from the notification's full-screen intent.
        val ringing = LaunchHelper.open(shadowOf(app).nextStartedActivity ?: ringingScreen(call.callId!!))
        ringing.findViewById<android.view.View>(R.id.buttonDeclineCall).performClick()

        // The decline travels back through signalling; the learner sees it as an abort of type
        // NO_TEACHER_ACCEPTED for this same call.
        waitFor("the learner to hear of the decline") { aborted.isNotEmpty() }
        assertEquals("NO_TEACHER_ACCEPTED", aborted[0].errorType)
        assertEquals(call.callId, aborted[0].call.callId)
    }

    /** The ringing screen the notification's full-screen intent opens. */
    private fun ringingScreen(callId: String): Intent {
        // Takes the most recently posted notification, so it must be the incoming call's; its
        // saved intent must target IncomingCallActivity and carry this call's id in its
        // incoming_call details.
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        val intent = shadowOf(notification.fullScreenIntent).savedIntent
        assertEquals(IncomingCallActivity::class.java.name, intent.component?.className)
        assertEquals(callId, intent.getParcelableExtra<com.talveren.app.presentation.model.video.IncomingCallDetails>("incoming_call")?.callId)
        return intent
    }

    private fun nextStarted(from: android.app.Activity, className: String): Intent {
        var found: Intent? = null
        waitFor("$className to open") {
            // Each poll takes the next started intent off the queue; an intent for another screen
            // is dropped and found stays as it was, so the wait ends at the first intent for
            // className and anything started before it is lost.
            found = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == className } ?: found
            found != null
        }
        return found!!
    }

    @After
    fun tearDown() = LaunchHelper.clearProcess()

    companion object {
        // Starts the server once for the whole class, before any test runs.
        @BeforeClass
        @JvmStatic
        fun server() = CallTestSupport.startServer()
    }
}
