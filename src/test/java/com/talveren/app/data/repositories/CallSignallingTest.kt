package com.talveren.app.data.repositories

import app.di.LoginModule
import com.talveren.app.data.remote.ServerUrls
import com.talveren.stub.server.StubServer
import io.reactivex.observers.BaseTestConsumer
import mapper.DataMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** A learner's call rings an available teacher and is accepted, over the app's signalling socket and the stand-in server. */
class CallSignallingTest {
    private val server = StubServer.start(0).also { System.setProperty(ServerUrls.PROPERTY, it.baseUrl()) }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServerUrls.PROPERTY)
    }

    private fun connected() = InstantVideoCallSocketRepository(LoginModule().instantVideoApi(), DataMapper()).also { repository ->
        val end = System.currentTimeMillis() + 10000
        while (repository.connectionStatus != InstantVideoCallSocketRepository.ConnectionState.CONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }

    /** The two sockets race (and a packet sent as the socket opens can be lost): the teacher goes online,
     * again if need be, and the learner calls only once the server has the teacher online. */
    private fun awaitTeacherOnline(goOnline: () -> Unit) {
        val url = java.net.URL(server.baseUrl() + "/api/v1/call/availability?source_language=hindi&target_language=english")
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            goOnline()
            Thread.sleep(200)
            if (url.readText().contains("\"teachers_available\":1")) return
        }
    }

    @Test
    fun anAvailableTeacherGetsTheCallAndTheLearnerHearsItAccepted() {
        val teacherId = "64a000000000000000000001"
        val learnerId = "64a000000000000000000002"
        val teacher = connected()
        val learner = connected()
        val incoming = teacher.observeNewCall().test()
        val accepted = learner.observeCallAccepted().test()

        awaitTeacherOnline { teacher.setAvailability(true, teacherId) }
        learner.initiateCall(learnerId, "hindi", "english", "item-instant-10", null, 600000, 101, 1002, null, "video", 0)
        incoming.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 20000)
        val call = incoming.values().single()
        assertEquals(listOf(learnerId, "Ravi Kumar", 101, 1002),
            listOf(call.call?.callerId, call.caller?.name, call.call?.classesSessionId, call.call?.classesCallId))

        teacher.acceptCall(teacherId, "Asha Verma", "", call.call!!.callId!!)
        accepted.awaitCount(1, BaseTestConsumer.TestWaitStrategy.SLEEP_10MS, 20000)
        val answer = accepted.values().single()
        assertEquals(call.call!!.callId to "Asha Verma", answer.call.callId to answer.teacher.userName)
    }
}
