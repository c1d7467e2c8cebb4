package com.talveren.app.presentation.instantvideo

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.di.LoginModule
import com.talveren.app.data.repositories.InstantVideoCallSocketRepository
import com.talveren.stub.server.StubServer
import com.talveren.webrtc.CustomWebSocket
import com.talveren.webrtc.LocalParticipant
import com.talveren.webrtc.SessionListener
import com.talveren.webrtc.WebRtcSession
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mapper.DataMapper
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.webrtc.EglBase
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Shared steps of the calls, classes and webinars tests: users, the stand-in server, waiting, services. */
object CallTestSupport {
    const val TEACHER = "64a000000000000000000001"
    const val LEARNER = "64a000000000000000000002"

    lateinit var server: StubServer

    /** Starts a stand-in server of this test class's own and points the app at it (before the app boots). */
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty("talveren.server", server.baseUrl())
    }

    /** Stores a signed-in user the way the app keeps one (its preferences). */
    fun signIn(userId: String, name: String, phone: String, liveTeacher: Boolean) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE).edit()
            .putString("user_id", userId).putString("user_name", name).putString("user_mobile", phone)
            .putString("user_course_id", "course-english").putString("target_language", "english")
            .putString("source_language", "hindi").putBoolean("is_live_teacher", liveTeacher).commit()
    }

    /** A request to the stand-in server; the body of its answer. */
    fun call(method: String, path: String, json: String? = null): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (json != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The learner bought a call: the user record the server keeps says so. */
    fun givePendingCall(userId: String) {
        val user = JSONObject(call("GET", "/api/v1/user/$userId")).getJSONObject("data")
        user.put("has_pending_video_call", true).put("video_call_data", JSONObject().put("shop_item_id", "shop-call-10").put("duration_ms", 600000))
        call("PUT", "/api/v1/user/$userId", user.toString())
    }

    /** Runs the main looper (and the app's clocks) until [condition] holds. */
    fun waitFor(what: String, timeoutMs: Long = 20000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Another device's call-signalling socket, through the app's own repository. Scarlet 0.1.12 drops a socket's
     * "opened" event that comes before it subscribes to it (its issue #65), and a loopback server answers that fast:
     * such a socket never opens, so a new one is made.
     */
    fun signallingOfAnotherDevice(): InstantVideoCallSocketRepository {
        repeat(4) {
            val repository = InstantVideoCallSocketRepository(LoginModule().instantVideoApi(), DataMapper())
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                if (repository.connectionStatus == InstantVideoCallSocketRepository.ConnectionState.CONNECTED) return repository
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(50)
            }
        }
        fail("the signalling socket did not open")
        throw IllegalStateException()
    }

    /** Another device in the media session [sessionId]: the app's WebRTC session with its own token. */
    fun mediaOfAnotherDevice(sessionId: String, name: String, userId: String, muted: Boolean, listener: SessionListener): WebRtcSession {
        val token = JSONObject(call("POST", "/api/tokens", JSONObject().put("session", sessionId).toString())).getString("token")
        val app = RuntimeEnvironment.getApplication()
        val session = WebRtcSession(sessionId, false, EglBase.create(), token, app, listener)
        session.localParticipant = LocalParticipant(name, userId, null, session, app).also { it.muted = muted }
        GlobalScope.launch { session.connect(CustomWebSocket(session, "https://openvidu.example/")) }
        return session
    }

    /**
     * A service that the test runs in the system's place: it is created now; [deliverStart] hands it the app's
     * start request and then connects the app's binding, in the order the system keeps.
     */
    fun <S : Service> bindable(type: Class<S>): ServiceController<S> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, type))
        return Robolectric.buildService(type).create()
    }

    fun deliverStart(controller: ServiceController<out Service>) {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = null
        waitFor("a service start") { shadowOf(app).nextStartedService?.also { intent = it } != null }
        controller.get().onStartCommand(intent, 0, 1)
        val connection = shadowOf(app).boundServiceConnections.last()
        connection.onServiceConnected(intent!!.component, controller.get().onBind(intent))
    }
}
