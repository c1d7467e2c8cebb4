/*
 * Joins a live webinar as the learner, while Presenter takes the presenter's side over the call
 * server's WebSocket. The learner picks the live card from the drawer's Webinars list, enters the
 * room, sends a chat line and raises a hand. Both must reach the presenter as signals, and the
 * presenter's reply must then show in the learner's chat. The call server is started once for the
 * class, and the process is cleared after each test.
 */
package com.talveren.app.presentation.webinar

import android.Manifest
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.dashboard.DashboardTest
import com.talveren.app.presentation.instantvideo.CallTestSupport
import com.talveren.app.presentation.instantvideo.CallTestSupport.TEACHER
import com.talveren.app.presentation.instantvideo.CallTestSupport.waitFor
import com.talveren.app.presentation.model.webinar.WebinarSession
import com.talveren.app.presentation.webinar.list.WebinarListActivity
import com.talveren.app.presentation.webinar.session.WebinarActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/** A learner in a live webinar, with the presenter's web client on the other side. */
@RunWith(RobolectricTestRunner::class)
class WebinarTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The presenter's client: joins the webinar's media session and keeps the signals it is sent. */
    private class Presenter(channel: String) : WebSocketListener() {
        // Synchronized because onMessage adds to it from OkHttp's socket thread while the test
        // reads it from its own thread.
        val signals: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
        private val socket: WebSocket

        init {
            // Gets a join token for the channel from the call server's /api/tokens before the
            // socket is opened.
            val token = JSONObject(CallTestSupport.call("POST", "/api/tokens", JSONObject().put("session", channel).toString())).getString("token")
            val metadata = JSONObject().put("participantName", "Asha Verma").put("clientData", TEACHER).put("muted", true)
            socket = OkHttpClient().newWebSocket(Request.Builder().url(CallTestSupport.server.baseUrl() + "/openvidu").build(), this)
            // Sent from init, so the presenter asks to join as soon as it is constructed. socket
            // must already be assigned here, because send writes to it.
            send("joinRoom", JSONObject().put("token", token).put("session", channel).put("metadata", metadata.toString()))
        }

        fun send(method: String, params: JSONObject) {
            // A JSON-RPC 2.0 request whose id is 100 plus the number of signals received so far.
            socket.send(JSONObject().put("jsonrpc", "2.0").put("id", signals.size + 100).put("method", method).put("params", params).toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = JSONObject(text)
            // Keeps only the params of sendMessage notifications. Replies, which carry no method
            // in JSON-RPC, are dropped.
            if (message.optString("method") == "sendMessage") signals += message.getJSONObject("params")
        }
    }

    @Test
    fun chatAndARaisedHandReachThePresenter() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        // The webinars are in the dashboard's drawer.
        val dashboard = DashboardTest.openDashboard()
        LaunchHelper.settle(700)
        val drawer = dashboard.findViewById<RecyclerView>(R.id.recyclerNavigation)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { LaunchHelper.texts(it) == listOf("Webinars") }.performClick()
        val list = LaunchHelper.open(LaunchHelper.nextStarted(dashboard)!!)
        assertEquals(WebinarListActivity::class.java, list.javaClass)
        val webinars = list.findViewById<RecyclerView>(R.id.recyclerWebinars)
        // Both cards must be counted and laid out before one can be picked by its elevation.
        waitFor("the webinars") { (webinars.adapter?.itemCount ?: 0) == 2 && webinars.childCount == 2 }
        // The live webinar is the one not greyed out; its card joins it.
        val live = (0 until webinars.childCount).map { webinars.getChildAt(it) }.first { it.elevation > 0f }
        live.performClick()
        val opened = LaunchHelper.nextStarted(list)!!
        val session = opened.getParcelableExtra<WebinarSession>("webinar_session_details")!!
        assertEquals("class-2002", session.channelName)

        // Prepared before the room opens; deliverStart follows only after the presenter has
        // joined.
        val service = CallTestSupport.bindable(WebinarService::class.java)
        val room = LaunchHelper.open(opened) as WebinarActivity
        val presenter = Presenter(session.channelName)
        CallTestSupport.deliverStart(service)
        waitFor("the chat to open") { room.findViewById<EditText>(R.id.editTextChat).isShown }

        room.findViewById<EditText>(R.id.editTextChat).setText("Namaste, can you hear me?")
        room.findViewById<android.view.View>(R.id.buttonSend).performClick()
        room.findViewById<android.view.View>(R.id.buttonRaiseHand).performClick()
        // The chat line and the raised hand each arrive as one signal, in either order, so at
        // least two are needed; each is then found by its type.
        waitFor("both signals at the presenter") { presenter.signals.size >= 2 }
        val chat = presenter.signals.first { it.getString("type") == "signal:chat" }
        assertEquals("Namaste, can you hear me?", JSONObject(chat.getString("data")).getString("text"))
        assertEquals("Ravi", JSONObject(chat.getString("data")).getString("userName"))
        val command = presenter.signals.first { it.getString("type") == "signal:command" }
        assertEquals(78, JSONObject(command.getString("data")).getInt("code"))

        // The presenter's answer appears in the learner's chat.
        val answer = JSONObject().put("type", "chat").put("text", "Yes, loud and clear").put("userName", "Asha")
        // The reply is nested JSON text. The message field is a JSON string whose data field is
        // itself a JSON string, and it carries an empty to list.
        presenter.send("sendMessage", JSONObject().put("message", JSONObject().put("to", org.json.JSONArray()).put("type", "signal:chat").put("data", answer.toString()).toString()))
        val chatList = room.findViewById<RecyclerView>(R.id.rcyChat)
        waitFor("the presenter's answer in the chat") { LaunchHelper.texts(chatList).contains("Yes, loud and clear") }
    }

    @After
    fun tearDown() = LaunchHelper.clearProcess()

    companion object {
        // JUnit needs @BeforeClass methods to be static, hence @JvmStatic in the companion.
        @BeforeClass
        @JvmStatic
        fun server() = CallTestSupport.startServer()
    }
}
