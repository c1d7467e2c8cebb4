package com.talveren.app.data.remote

import app.call.data.CallAbortedData2
import app.call.data.CallAcceptedData
import app.call.data.CallData
import app.call.data.CallRequestData
import app.call.data.EndCallData
import app.call.data.NewCallData
import app.call.data.Packet
import app.call.data.UserAvailability
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

/**
 * The call-signalling websocket (a Scarlet service; see app.di.LoginModule). Packets are
 * `{"t": code, "d": {topic, event, data}}`: 1 joins a topic, 7 carries an event, 8 is a ping.
 * Every received packet reaches each observe method; the repository keeps those of its event.
 */
interface InstantVideoApi {
    @Receive
    fun observeSocketEvents(): Flowable<WebSocket.Event>

    @Send
    fun joinTopic(packet: Packet<Any>)

    @Send
    fun sendPing(packet: Packet<Any>)

    @Send
    fun sendInitiate(packet: Packet<CallData>)

    @Send
    fun sendAccept(packet: Packet<CallData>)

    @Send
    fun sendReject(packet: Packet<CallData>)

    @Send
    fun sendJoin(packet: Packet<CallData>)

    @Send
    fun sendCancel(packet: Packet<EndCallData>)

    @Send
    fun sendEnd(packet: Packet<EndCallData>)

    @Send
    fun sendAvailability(packet: Packet<UserAvailability>)

    @Receive
    fun observeNewCall(): Flowable<Packet<NewCallData>>

    @Receive
    fun observeCallAccepted(): Flowable<Packet<CallAcceptedData>>

    @Receive
    fun observeCallAborted(): Flowable<Packet<CallAbortedData2>>

    @Receive
    fun observeCallFinished(): Flowable<Packet<NewCallData>>

    @Receive
    fun observeCallStatus(): Flowable<Packet<CallRequestData>>
}
