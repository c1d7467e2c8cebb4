/*
 * Sends call-control packets over a socket and exposes incoming call events as typed Flowables.
 * The init block follows connection events: on open it joins the "teacher" and "call" topics,
 * starts a ping timer, schedules a queue flush three seconds later and marks the state CONNECTED;
 * on close or failure it marks DISCONNECTED and stops pinging. Every outgoing call action except
 * setAvailability goes through executeOrQueue, which either sends at once or appends to eventQueue
 * for flushEventQueue to replay in order. The observe methods filter each socket stream with a
 * packet filter and map the payload to domain entities through remoteDataMapper.
 */
package com.talveren.app.data.repositories

import app.call.data.CallData
import app.call.data.CallDetails
import app.call.data.EndCallData
import app.call.data.Packet
import app.call.data.PacketData
import app.call.data.TeacherData
import app.call.data.UserAvailability
import com.talveren.app.data.remote.InstantVideoApi
import com.talveren.app.domain.entities.instantvideo.AcceptedCall
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.entities.instantvideo.CallStatus
import com.talveren.app.domain.entities.instantvideo.Caller
import com.talveren.app.domain.entities.instantvideo.IncomingCall
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import io.reactivex.Flowable
import mapper.DataMapper
import timber.log.Timber
import com.tinder.scarlet.WebSocket
import java.util.Timer
import javax.inject.Inject
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.schedule

/**
 * connectionStatus, timer and eventQueue are touched from the socket callback, timer threads and
 * callers; only flushEventQueue and executeOrQueue hold the instance lock.
 */
class InstantVideoCallSocketRepository @Inject constructor(
    val socketApi: InstantVideoApi,
    val remoteDataMapper: DataMapper
) : InstantVideoCallRepository {
    // Socket events requested while disconnected; replayed once the connection is up
    private val eventQueue = mutableListOf<() -> Unit>()

    /**
     * Starts DISCONNECTED, so every event requested before the first OnConnectionOpened is queued
     * rather than sent.
     */
    var connectionStatus = ConnectionState.DISCONNECTED

    /**
     * Holds the ping timer while connected; replaced on each open and set to null after a close or
     * failure.
     */
    var timer: Timer? = null

    init {
        Timber.d("Initializing InstantVideoCallRepository")
        // Subscribed in the constructor, so connection handling starts as soon as the repository
        // is built; stream errors go to ErrorLogger.
        socketApi.observeSocketEvents().subscribe({
            when (it) {
                is WebSocket.Event.OnConnectionOpened<*> -> {
                    Timber.d("Socket Connection Open : $it")
                    Timber.d("Joining topic Teacher")
                    // The topic joins are sent directly, not through executeOrQueue, because the
                    // state is still DISCONNECTED here and they would otherwise be queued.
                    socketApi.joinTopic(Packet(packetCode = 1, packetData = PacketData(topic = "teacher")))
                    Timber.d("Joining topic Call")
                    socketApi.joinTopic(Packet(packetCode = 1, packetData = PacketData(topic = "call")))
                    // Cancelling any earlier timer first keeps a reopened connection to a single
                    // ping loop; with initial delay 0 the first ping goes out at once, on a
                    // non-daemon timer thread.
                    timer?.cancel()
                    // Keep the socket alive with a ping every 10 seconds
                    timer = fixedRateTimer("ping-pong", false, 0L, 10000L) {
                        Timber.d("Sending Ping")
                        socketApi.sendPing(
                            Packet(8)
                        )
                    }
                    // The flush runs on its own one-shot Timer thread 3000 ms later, by which time
                    // the assignment below has set CONNECTED, so flushEventQueue passes its state
                    // check; events requested in between find a non-empty queue and line up behind
                    // the older ones.
                    Timer().schedule(3000L) {
                        flushEventQueue()
                    }
                    // From here on, executeOrQueue sends at once once the queue is empty.
                    connectionStatus = ConnectionState.CONNECTED
                }
                is WebSocket.Event.OnMessageReceived -> {
                    // Incoming messages are only logged here; the observe methods read their own
                    // socketApi streams.
                    Timber.d("OnMessageReceived: ${it.message}")
                }
                is WebSocket.Event.OnConnectionClosing -> {
                    Timber.d("Connection Closing")
                }
                is WebSocket.Event.OnConnectionClosed -> {
                    // Once DISCONNECTED, executeOrQueue queues every new event until the next
                    // OnConnectionOpened, and the ping timer is stopped and dropped.
                    Timber.d("Connection Closed")
                    connectionStatus = ConnectionState.DISCONNECTED
                    timer?.cancel()
                    timer = null
                }
                is WebSocket.Event.OnConnectionFailed -> {
                    // A failed connection is handled the same way as a closed one.
                    Timber.d("Connection Failed")
                    connectionStatus = ConnectionState.DISCONNECTED
                    timer?.cancel()
                    timer = null
                }
            }
        }, ErrorLogger)
    }

    /**
     * Shares the instance lock with executeOrQueue, so no event is queued or sent directly while
     * the replay runs. Runs each stored closure in insertion order, then clears the list; when not
     * CONNECTED the queue is kept for the next open.
     */
    @Synchronized
    private fun flushEventQueue() {
        if (connectionStatus == ConnectionState.CONNECTED && eventQueue.isNotEmpty()) {
            Timber.d("Processing ${this@InstantVideoCallSocketRepository.eventQueue.size} events in the queue")
            this@InstantVideoCallSocketRepository.eventQueue.forEach {
                it()
            }
            this@InstantVideoCallSocketRepository.eventQueue.clear()
        } else {
            Timber.d("Not processing Queue. Size : ${this@InstantVideoCallSocketRepository.eventQueue.size}")
        }
    }

    /**
     * Sends at once when CONNECTED and nothing is queued, otherwise stores the closure. The closure
     * captures its arguments when it is created, so a queued event sends the values it was given.
     */
    @Synchronized
    private fun executeOrQueue(event: () -> Unit) {
        // Requiring an empty queue keeps order: while older events wait for the delayed flush, a
        // new one waits behind them instead of overtaking them.
        if (connectionStatus == ConnectionState.CONNECTED && eventQueue.isEmpty()) {
            Timber.d("Executing event")
            event()
        } else {
            Timber.d("Adding Event in queue")
            eventQueue.add(event)
        }
    }

    /**
     * Packs the call id and the user's id, name and image into an "accept" packet on the "call"
     * topic.
     */
    override fun acceptCall(userId: String, userName: String, imageUrl: String, callId: String) {
        Timber.d("Accept Call")
        executeOrQueue {
            socketApi.sendAccept(
                Packet(
                    7,
                    PacketData(
                        topic = "call",
                        event = "accept",
                        data = CallData(
                            callId = callId,
                            userId = userId,
                            userName = userName,
                            imageUrl = imageUrl
                        )
                    )
                )
            )
        }
    }

    /**
     * Only exceptions raised while the send runs at once are caught here; a queued send runs later
     * inside flushEventQueue, outside this try.
     */
    override fun cancelCall(userId: String) {
        try {
            Timber.d("cancelCall: $userId")
            executeOrQueue {
                socketApi.sendCancel(
                    Packet(
                        7,
                        PacketData(
                            topic = "call",
                            event = "cancelCall",
                            data = EndCallData(userId = userId)
                        )
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * reasonToQuit travels as its toString() text in reasonToEnd; the try covers the same scope as
     * in cancelCall.
     */
    override fun endCall(callId: String, reasonToQuit: ReasonToQuit, userId: String) {
        try {
            Timber.d("endCall: $callId")
            executeOrQueue {
                socketApi.sendEnd(
                    Packet(
                        7,
                        PacketData(
                            topic = "call",
                            event = "endCall",
                            data = EndCallData(callId = callId, userId = userId, reasonToEnd = reasonToQuit.toString())
                        )
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * All eleven arguments go into one CallData built inside the closure, so a queued initiate
     * builds its packet only when it is finally sent, still from the captured values.
     */
    override fun initiateCall(
        userId: String,
        sourceLanguage: String,
        targetLanguage: String,
        shopItemId: String?,
        teacherUserId: String?,
        durationMs: Long,
        classesSessionId: Int?,
        classesCallId: Int?,
        receiverPhone: String?,
        callType: String?,
        callSlot: Long
    ) {
        Timber.d("Initiate Call \nuserId : $userId\nshopItemId : $shopItemId\nteacherUserId : $teacherUserId")
        executeOrQueue {
            val callData = CallData(
                userId = userId,
                sourceLanguage = sourceLanguage,
                targetLanguage = targetLanguage,
                shopItemId = shopItemId,
                durationMs = durationMs,
                teacherUserId = teacherUserId,
                classesSessionId = classesSessionId,
                classesCallId = classesCallId,
                receiverPhone = receiverPhone,
                callType = callType,
                callSlot = callSlot
            )
            socketApi.sendInitiate(
                Packet(
                    7,
                    PacketData(
                        topic = "call",
                        event = "initiate",
                        data = callData
                    )
                )
            )
        }
    }

    /**
     * Sends only the call and user ids in a "joinCall" packet; the other CallData fields keep
     * their defaults.
     */
    override fun joinCall(callId: String, userId: String) {
        try {
            Timber.d("joinCall: $callId")
            executeOrQueue {
                socketApi.sendJoin(
                    Packet(
                        7,
                        PacketData(
                            topic = "call",
                            event = "joinCall",
                            data = CallData(
                                callId = callId,
                                userId = userId
                            )
                        )
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun observeCallAborted(): Flowable<CallAbortedData> {
        return socketApi.observeCallAborted()
            .filter(CallAbortedFilter)
            .map {
                val callAbortedData2 = it.packetData?.data
                val call = remoteDataMapper.toDomainCall(callAbortedData2?.call ?: CallDetails())
                CallAbortedData(
                    call = call,
                    errorType = callAbortedData2?.errorType ?: "UNDEFINED"
                )
            }
    }


    /**
     * Missing call or teacher data falls back to CallDetails() and TeacherData(), so every
     * accepted packet yields an AcceptedCall; the teacher's image, name, description, rating and
     * id are copied field by field into Caller.
     */
    override fun observeCallAccepted(): Flowable<AcceptedCall> {
        return socketApi.observeCallAccepted()
            .filter(CallAcceptedFilter)
            .map {
                Timber.d("Mapping CallAccepted")
                val callAcceptedData = it.packetData?.data
                val callDetails = callAcceptedData?.call ?: CallDetails()
                val teacherData = callAcceptedData?.teacher ?: TeacherData()
                val call = remoteDataMapper.toDomainCall(callDetails)
                AcceptedCall(
                    call = call,
                    teacher = Caller(
                        imageUrl = teacherData.image,
                        userName = teacherData.name,
                        shortDescription = teacherData.shortDescription,
                        rating = teacherData.rating,
                        userId = teacherData.userId
                    )
                )
            }
    }

    /**
     * Emits the domain Call of each "callFinished" packet, or the mapping of an empty
     * CallDetails() when the packet carries none.
     */
    override fun observeCallFinish(): Flowable<Call> {
        return socketApi.observeCallFinished()
            .filter(CallFinishedFilter)
            .map {
                val call = it.packetData?.data?.call ?: CallDetails()
                remoteDataMapper.toDomainCall(call)
            }
    }

    /**
     * Both filtering and mapping are delegated to the shared objects CallRequestFilter and
     * CallStatusMapper.
     */
    override fun observeCallStatus(): Flowable<CallStatus> {
        return socketApi.observeCallStatus()
            .filter(CallRequestFilter)
            .map(CallStatusMapper)
    }

    /**
     * Unlike the other observers, missing user or call data gets no default: let skips the mapper
     * and that IncomingCall field stays null.
     */
    override fun observeNewCall(): Flowable<IncomingCall> {
        return socketApi.observeNewCall()
            .filter(NewCallFilter)
            .map {
                val newCallData = it.packetData?.data
                IncomingCall(
                    caller = newCallData?.user?.let(remoteDataMapper::toDomainUser),
                    call = newCallData?.call?.let(remoteDataMapper::toDomainCall)
                )
            }
    }

    /**
     * Sends only the call id in a "reject" packet, through the same queue as the other call
     * actions.
     */
    override fun rejectCall(callId: String) {
        Timber.d("Reject Call")
        executeOrQueue {
            socketApi.sendReject(
                Packet(
                    7,
                    PacketData(
                        topic = "call",
                        event = "reject",
                        data = CallData(callId = callId)
                    )
                )
            )
        }
    }

    /**
     * Calls sendAvailability directly instead of through executeOrQueue, so availability is never
     * stored for replay and is sent whatever connectionStatus holds; the packet goes on the
     * "teacher" topic.
     */
    override fun setAvailability(isAvailable: Boolean, userId: String) {
        try {
            Timber.d("SetAvailability: $isAvailable")
            socketApi.sendAvailability(
                Packet(
                    7,
                    PacketData(
                        topic = "teacher",
                        event = "setAvailability",
                        data = UserAvailability(
                            userId = userId,
                            isAvailable = isAvailable
                        )
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only two states: executeOrQueue and flushEventQueue act only in CONNECTED, and anything else
     * counts as DISCONNECTED.
     */
    enum class ConnectionState {
        CONNECTED,
        DISCONNECTED
    }
}
