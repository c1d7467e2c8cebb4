/*
 * Keeps the video-call screen's view state in LiveData and links the screen to the call use cases.
 * Connection changes and user actions mostly copy the current state with a few flags changed,
 * while fetchSessionToken replaces the whole state. Use-case results come back as LiveData mapped
 * with androidx map, so their map lambdas, such as the one storing userSummary, run only while the
 * returned LiveData is observed. joinIncomingCall reads incomingCallDetails, so that field should
 * be assigned first.
 */
package com.talveren.app.presentation.instantvideo.videocall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.instantvideo.GetTokenForSession
import com.talveren.app.domain.usecases.instantvideo.JoinCall
import com.talveren.app.domain.usecases.instantvideo.UpdateUserAfterVideoCallFinished
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails
import com.talveren.webrtc.SessionListener
import javax.inject.Inject

class InstantVideoViewModel @Inject constructor(
        private val joinCallUseCase: JoinCall,
        private val getTokenForSession: GetTokenForSession,
        private val updateAfterFinishedUseCase: UpdateUserAfterVideoCallFinished,
        private val getUserSummaryUseCase: GetUserSummary
) : ViewModel() {

    /**
     * Never null: init seeds it and every assignment in this class stores a non-null state, so the
     * ?.copy calls below always produce a value.
     */
    private val mutableCallState = MutableLiveData<VideoCallViewState>()
    val callState: LiveData<VideoCallViewState>
        get() = mutableCallState

    var incomingCallDetails: IncomingCallDetails? = null
    /**
     * Filled only when an observed loadUserSummary result succeeds; otherwise it stays null.
     */
    var userSummary: UserSummary? = null

    init {
        mutableCallState.value = VideoCallViewState()
    }

    /**
     * The three connection overlays are mutually exclusive: each helper clears loading and sets
     * exactly one or none of the failed and reconnecting flags.
     */
    private fun showReconnecting() {
        mutableCallState.value = callState.value?.copy(
                showLoading = false,
                showConnectionFailedScreen = false,
                showAutoReconnecting = true)
    }

    private fun showConnected() {
        mutableCallState.value = callState.value?.copy(
                showLoading = false,
                showConnectionFailedScreen = false,
                showAutoReconnecting = false)
    }

    private fun showDisconnected() {
        mutableCallState.value = callState.value?.copy(
                showLoading = false,
                showConnectionFailedScreen = true,
                showAutoReconnecting = false)
    }

    /**
     * Produces the same state as showCallBlocked: both wrap true in new Event objects for
     * finishSession and callAbortedByUser and keep all other fields.
     */
    fun showConnectionError() {
        mutableCallState.value = callState.value?.copy(finishSession = Event(true),
                callAbortedByUser = Event(true))
    }

    fun showCallBlocked() {
        mutableCallState.value = callState.value?.copy(finishSession = Event(true),
                callAbortedByUser = Event(true))
    }

    fun loadUserSummary() = getUserSummaryUseCase(Unit).map {
        if (it.succeeded) {
            this.userSummary = (it as Result.Success).data
        }
    }

    /**
     * Starts from a fresh loading state. On success it clears loading and returns the token; on
     * failure it shows the connection-failed screen and returns null. Each branch builds a new
     * VideoCallViewState, so any field not passed, such as a pending dialog request, returns to
     * its constructor default.
     */
    fun fetchSessionToken(sessionId: String): LiveData<String?> {
        mutableCallState.value = VideoCallViewState(
                showLoading = true,
                showConnectionFailedScreen = false)
        return getTokenForSession(GetTokenForSession.Param(sessionId)).map {
            if (it.succeeded) {
                mutableCallState.value = VideoCallViewState(
                        showLoading = false)
                (it as Result.Success).data
            } else {
                mutableCallState.value = VideoCallViewState(
                        showLoading = false,
                        showConnectionFailedScreen = true)
                null
            }
        }
    }

    /**
     * Uses an empty call id when incomingCallDetails is unset. The empty map drops the result, so
     * callers get a LiveData<Unit> they can only observe for completion.
     */
    fun joinIncomingCall() =
            joinCallUseCase(incomingCallDetails?.callId ?: "").map {  }

    /**
     * Microphone-off, camera-off and back press all lead to the same request: a new Event asking
     * the screen to show the reason-to-quit dialog.
     */
    fun showMicrophoneOff() {
        mutableCallState.value = callState.value?.copy(showReasonToQuitDialog = Event(true))
    }

    fun showCameraOff() {
        mutableCallState.value = callState.value?.copy(showReasonToQuitDialog = Event(true))
    }

    /**
     * Only three states change the view; any other connection state leaves the current state
     * untouched.
     */
    fun onConnectionStateChanged(connectionState: SessionListener.ConnectionState) {
        when (connectionState) {
            SessionListener.ConnectionState.CONNECTED -> showConnected()
            SessionListener.ConnectionState.RECONNECTING -> showReconnecting()
            SessionListener.ConnectionState.DISCONNECTED -> showDisconnected()
            else -> {}
        }
    }


    /** Leaving the call screen asks why, as the end button does. */
    fun onBackPressed() = showCameraOff()

    /**
     * Passes the finished call and its elapsed time to the use case and drops the result value, as
     * joinIncomingCall does.
     */
    fun updateAfterCallFinished(call: Call, timeElapsed: Long) =
            updateAfterFinishedUseCase(UpdateUserAfterVideoCallFinished.Param(call, timeElapsed)).map { }
}
