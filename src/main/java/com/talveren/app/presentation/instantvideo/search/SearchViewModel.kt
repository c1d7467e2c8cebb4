/*
 * Drives a screen that checks the user's phone number, searches for a call and waits for a tutor
 * to accept it or for the call to abort. Every change copies the single SearchViewState in
 * mutableViewState, so any flag left out of a copy keeps its previous value. loadUser must run
 * before updatePhoneNumber, because it stores the user that the update copies. Use-case results
 * arrive as LiveData mapped with Transformations.map, while accept and abort notices come from
 * RxJava Flowables whose subscriptions are disposed in onCleared.
 */
package com.talveren.app.presentation.instantvideo.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.instantvideo.AcceptedCall
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.UpdateUser
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.instantvideo.CancelCall
import com.talveren.app.domain.usecases.instantvideo.InitiateCall
import com.talveren.app.domain.usecases.instantvideo.ObserveCallAbort
import com.talveren.app.domain.usecases.instantvideo.ObserveCallAccepted
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import timber.log.Timber

class SearchViewModel @Inject constructor(
    private val initiateCall: InitiateCall,
    private val observeCallAccepted: ObserveCallAccepted,
    private val observeCallAbort: ObserveCallAbort,
    private val cancelCallUseCase: CancelCall,
    private val getUserUseCase: GetUser,
    private val updateUserUseCase: UpdateUser,
) :
        ViewModel() {

    /**
     * Set only by a successful loadUser; updatePhoneNumber copies it with the new phone.
     */
    private var user: User? = null

    private val disposables = CompositeDisposable()

    /**
     * Kept apart from disposables so observeCallAccepted can drop its previous subscription before
     * it makes a new one.
     */
    private var callAcceptedDisposable: Disposable? = null

    private val mutableViewState = MutableLiveData<SearchViewState>()

    val viewState: LiveData<SearchViewState>
        get() = mutableViewState

    init {
        // Seeds a default state so every later viewState.value?.copy call has a value to copy;
        // without it those copies would produce null.
        mutableViewState.value = SearchViewState()
        val result = observeCallAbort.executeNow(Unit) as Result.Success<Flowable<CallAbortedData>>
        disposables.add(result.data
            .subscribe(
                    { callAbortedData ->
                        mutableViewState.postValue(
                                viewState.value?.copy(
                                        showLoading = false,
                                        showRetryView = true,
                                        showSearchingTeacher = false,
                                        showUserDetailsView = false,
                                        callAborted = Event(callAbortedData)
                                )
                        )
                    },
                    ThrowableDebugLogger
            ))
    }

    /**
     * Switches to the searching view at once; the returned LiveData maps the use case's result to
     * Unit, so callers learn only that it finished, not whether it succeeded.
     */
    fun initiateCall(): LiveData<Unit> {
        mutableViewState.value =
                viewState.value?.copy(
                        showLoading = false,
                        showRetryView = false,
                        showSearchingTeacher = true,
                        showUserDetailsView = false
                )
        return Transformations.map(initiateCall.invoke(Unit), InitiateCallResultIgnorer)
    }

    /**
     * Makes the same view change as an emission of the abort stream in init, but with a
     * placeholder CallAbortedData built from a default Call.
     */
    fun notifyCallAborted() {
        mutableViewState.postValue(
                viewState.value?.copy(
                        showLoading = false,
                        showRetryView = true,
                        showSearchingTeacher = false,
                        showUserDetailsView = false,
                        callAborted = Event(CallAbortedData(Call(), "UNDEFINED"))
                )
        )
    }

    fun cancelCall(): LiveData<Unit> {
        // Only callCancelledByUser changes; the visibility flags keep their current values, and
        // the cancel result is dropped as in initiateCall.
        mutableViewState.value = mutableViewState.value?.copy(callCancelledByUser = true)
        return Transformations.map(cancelCallUseCase(Unit), CancelCallResultIgnorer)
    }

    /**
     * Shows loading, then picks the next view when the returned LiveData emits: a user with a
     * blank or missing phone gets the details view, while any other user goes straight to
     * searching with initiateCallEvent set.
     */
    fun loadUser(): LiveData<Unit> {
        mutableViewState.value = viewState.value?.copy(showLoading = true)
        return Transformations.map(getUserUseCase(GetUser.Param(false))) { result ->
            val userResult = if (result.succeeded) (result as Result.Success<User>).data else null
            if (userResult != null) {
                user = userResult
                if (user?.phone.isNullOrBlank()) {
                    mutableViewState.value =
                            viewState.value?.copy(
                                    showLoading = false,
                                    showRetryView = false,
                                    showSearchingTeacher = false,
                                    showUserDetailsView = true
                            )
                } else {
                    mutableViewState.value =
                            viewState.value?.copy(
                                    showLoading = false,
                                    showRetryView = false,
                                    showSearchingTeacher = true,
                                    showUserDetailsView = false,
                                    initiateCallEvent = Event(true)
                            )
                }
            } else {
                // A failed load starts the search the same way as a user with a phone does, and
                // user keeps its previous value.
                mutableViewState.value =
                        viewState.value?.copy(
                                showLoading = false,
                                showRetryView = false,
                                showSearchingTeacher = true,
                                showUserDetailsView = false,
                                initiateCallEvent = Event(true)
                        )
            }
        }
    }

    fun observeCallAccepted() {
        val result = observeCallAccepted.executeNow(Unit) as Result.Success<Flowable<AcceptedCall>>
        // Disposing any earlier subscription first leaves only one listener after repeated calls,
        // so a single accept produces one startVideoCall event.
        callAcceptedDisposable?.dispose()
        callAcceptedDisposable = result.data
            .subscribe(
                    { callAccepted ->
                        Timber.d("Call Accepted " + callAccepted)
                        // Missing ids and a missing tutor name become empty strings, while the
                        // image, rating, description, slot, type and class fields pass through
                        // unchanged.
                        val callId = callAccepted.call.callId.orEmpty()
                        val tutorId = callAccepted.teacher.userId.orEmpty()
                        val tutorImageUrl = callAccepted.teacher.imageUrl
                        val tutorName = callAccepted.teacher.userName.orEmpty()
                        val tutorRating = callAccepted.teacher.rating
                        val tutorDescription =
                                callAccepted.teacher.shortDescription
                        // A call with no durationMs falls back to 300000L.
                        val callDuration = callAccepted.call.durationMs ?: 300000L
                        val callSlot = callAccepted.call.callSlot
                        val callType = callAccepted.call.callType
                        val classesCallId = callAccepted.call.classesCallId
                        val classesSessionId = callAccepted.call.classesSessionId

                        val params =
                                IncomingCallDetails(
                                        callId,
                                        tutorId,
                                        tutorName,
                                        tutorImageUrl,
                                        tutorRating,
                                        tutorDescription,
                                        "",
                                        "",
                                        callDuration,
                                        callSlot,
                                        callType,
                                        classesCallId,
                                        classesSessionId
                                )
                        // Only startVideoCall changes, so the current visibility flags stay as
                        // they are.
                        mutableViewState.postValue(
                                mutableViewState.value?.copy(startVideoCall = Event(params))
                        )
                    },
                    ThrowableErrorLogger
            )
    }

    /**
     * Shows loading while the user stored by loadUser is saved with the new phone; whatever the
     * result, the mapping then moves to the searching view with initiateCallEvent set.
     */
    fun updatePhoneNumber(mobileNumber: String): LiveData<Unit> {
        mutableViewState.value =
                viewState.value?.copy(
                        showLoading = true,
                        showRetryView = false,
                        showSearchingTeacher = false,
                        showUserDetailsView = false
                )
        return Transformations.map(updateUserUseCase(user!!.copy(phone = mobileNumber))) { result ->
            mutableViewState.value =
                    viewState.value?.copy(
                            showLoading = false,
                            showRetryView = false,
                            showSearchingTeacher = true,
                            showUserDetailsView = false,
                            initiateCallEvent = Event(true)
                    )
        }
    }

    /**
     * Disposes both Rx subscriptions so no emission posts to the state once the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        callAcceptedDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Mapping functions that discard use-case results, turning them into Unit for callers of
     * initiateCall and cancelCall.
     */
    private object InitiateCallResultIgnorer : (Result<Unit>) -> Unit {
        override fun invoke(p1: Result<Unit>) {}
    }

    private object CancelCallResultIgnorer : (Result<Unit>) -> Unit {
        override fun invoke(p1: Result<Unit>) {}
    }

    /**
     * Error handlers for the Rx subscriptions: errors from the accept stream are logged at error
     * level, errors from the abort stream only as a debug string.
     */
    private object ThrowableErrorLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            Timber.e(p1)
        }
    }

    private object ThrowableDebugLogger : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            Timber.d(p1.toString())
        }
    }
}
