/*
 * Declares instant video call handling in two halves: commands to initiate, cancel, accept,
 * reject, end and join a call or set availability, and Flowable streams of incoming, accepted,
 * aborted, finished and status events. The commands have no return value, so within this interface
 * call events reach callers only through the observe streams.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.instantvideo.AcceptedCall
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.entities.instantvideo.CallStatus
import com.talveren.app.domain.entities.instantvideo.IncomingCall
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit

import io.reactivex.Flowable

interface InstantVideoCallRepository {

    /**
     * Only userId, the language pair, durationMs and callSlot are required. The shop item,
     * teacher, classes session and call ids, receiver phone and call type may be null.
     */
    fun initiateCall(userId: String, sourceLanguage: String, targetLanguage: String, shopItemId: String?, teacherUserId: String?,
                     durationMs : Long, classesSessionId: Int?, classesCallId: Int?,
                     receiverPhone: String?, callType : String?, callSlot : Long)

    fun cancelCall(userId: String)

    fun acceptCall(userId: String, userName: String, imageUrl: String, callId: String)

    fun rejectCall(callId: String)

    /**
     * Ending a call needs a ReasonToQuit and the user id, whereas rejectCall takes only the call
     * id.
     */
    fun endCall(callId: String, reasonToQuit: ReasonToQuit, userId: String)

    fun joinCall(callId: String, userId: String)

    /**
     * Each observe method returns an Flowable of one call event type.
     */
    fun observeNewCall(): Flowable<IncomingCall>

    fun observeCallAccepted(): Flowable<AcceptedCall>

    fun observeCallAborted(): Flowable<CallAbortedData>

    fun observeCallFinish(): Flowable<Call>

    fun observeCallStatus(): Flowable<CallStatus>

    fun setAvailability(status: Boolean, userId: String)
}
