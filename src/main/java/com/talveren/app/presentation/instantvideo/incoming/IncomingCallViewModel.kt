/*
 * Holds the state of one incoming call screen and runs the accept and reject use cases. On
 * construction it subscribes to the call status and call abort streams. Updates for currentCall's
 * id become one-shot events in uiState: a status that should connect yields a call-details event,
 * while any other status or an abort yields a dismiss event. The map steps in acceptCall and
 * rejectCall update uiState, and they run only while the caller observes the returned LiveData.
 */
package com.talveren.app.presentation.instantvideo.incoming

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.entities.instantvideo.CallStatus
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.instantvideo.AcceptIncomingCall
import com.talveren.app.domain.usecases.instantvideo.ObserveCallAbort
import com.talveren.app.domain.usecases.instantvideo.ObserveCallStatus
import com.talveren.app.domain.usecases.instantvideo.RejectIncomingCall
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import timber.log.Timber

class IncomingCallViewModel @Inject constructor(
    private val acceptIncomingCall: AcceptIncomingCall,
    private val rejectIncomingCall: RejectIncomingCall,
    private val observeCallStatus: ObserveCallStatus,
    private val observeCallAbort: ObserveCallAbort
) : ViewModel() {
    /**
     * Set by the activity. Stream updates whose call id differs from its callId are ignored.
     */
    var currentCall: IncomingCallDetails? = null

    private val mutableUiState = MutableLiveData<IncomingCallUiState>()
    val uiState: LiveData<IncomingCallUiState> get() = mutableUiState

    private val disposables = CompositeDisposable()

    init {
        mutableUiState.value = IncomingCallUiState()
        // If executeNow returns anything other than Result.Success, the cast throws
        // ClassCastException during construction.
        disposables.add((observeCallStatus.executeNow(Unit) as Result.Success<Flowable<CallStatus>>).data.subscribe(
            {
                val details = currentCall
                // Example: with currentCall id 42, a status for 42 with shouldConnect true posts a
                // call-details event. A status for 42 with false posts a dismiss, and a status for
                // 7 changes nothing.
                if (it.callId == details?.callId && it.shouldConnect) {
                    // postValue accepts emissions from any thread. The copy keeps the other fields
                    // of the state last set.
                    mutableUiState.postValue(
                        mutableUiState.value?.copy(
                            callDetailsEvent = Event(details)
                        )
                    )
                } else if (it.callId == details?.callId && !it.shouldConnect) {
                    mutableUiState.postValue(
                        mutableUiState.value?.copy(
                            dismissEvent = Event(true)
                        )
                    )
                }
            },
            { Timber.e(it, "Call status stream failed") }
        ))
        disposables.add((observeCallAbort.executeNow(Unit) as Result.Success<Flowable<CallAbortedData>>).data.subscribe(
            {
                if (it.call.callId == currentCall?.callId) {
                    mutableUiState.postValue(
                        mutableUiState.value?.copy(
                            dismissEvent = Event(true)
                        )
                    )
                }
            },
            { Timber.e(it, "Call abort stream failed") }
        ))
    }

    override fun onCleared() {
        // Disposes both stream subscriptions.
        disposables.clear()
        super.onCleared()
    }

    fun acceptCall(): LiveData<Unit> {
        Timber.d("Accept Call: ${currentCall?.callId}")
        return acceptIncomingCall(
            AcceptIncomingCall.Param(
                currentCall?.callId.toString(),
                currentCall?.callerId.toString()
            )
        ).map {
            // Set directly with value because LiveData map runs on the main thread. Hiding the
            // controls removes the accept and decline buttons.
            mutableUiState.value = mutableUiState.value?.copy(
                callPhase = CallPhase.ACCEPTING,
                showCallControls = false
            )
        }
    }

    fun rejectCall(): LiveData<Unit> {
        currentCall?.callId
        return rejectIncomingCall(
            RejectIncomingCall.Param(
                currentCall?.callId.toString(),
                currentCall?.callerId.toString()
            )
        ).map {
            // The dismiss event makes the activity call rejectCall on VideoCallService2.
            mutableUiState.value = mutableUiState.value?.copy(
                showCallControls = false,
                dismissEvent = Event(true)
            )
        }
    }
}
