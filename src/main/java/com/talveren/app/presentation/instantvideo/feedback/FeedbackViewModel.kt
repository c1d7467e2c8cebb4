/*
 * Holds the feedback screen's state and runs two use cases. refreshTeacherStatus loads the user
 * summary and sets which ratings are required: only quality for a live teacher, all three
 * otherwise. submitFeedback turns on loading and sends the text and ratings for the current call.
 * Both return LiveData mapped from the use case results, and the activity must set incomingCall
 * before submitting so the call id is included.
 */
package com.talveren.app.presentation.instantvideo.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.instantvideo.SubmitInstantCallFeedback
import com.talveren.app.presentation.model.video.IncomingCallDetails
import javax.inject.Inject

class FeedbackViewModel @Inject constructor(
    private val submitInstantCallFeedback: SubmitInstantCallFeedback,
    private val getUserSummaryUseCase: GetUserSummary
) : ViewModel() {

    /**
     * Set from the last successful summary load and left unchanged when a load fails.
     */
    var userSummary: UserSummary? = null

    var incomingCall: IncomingCallDetails? = null

    /**
     * Starts with a default state, so the copy calls below always have a value to copy from.
     */
    private val stateLiveData = MutableLiveData<FeedbackViewState>().apply { value = FeedbackViewState() }

    // region Exposed State

    val state: LiveData<FeedbackViewState>
        get() = stateLiveData

    // endregion

    // region Logic

    fun refreshTeacherStatus(): LiveData<Unit> {
        return getUserSummaryUseCase(Unit).map {
            // On failure the state is left as is, keeping the defaults that require all three
            // ratings.
            if(it.succeeded) {
                userSummary = (it as Result.Success).data

                if(userSummary?.isLiveTeacher == true) {
                    stateLiveData.value = stateLiveData.value?.copy(
                        isTeacherRatingRequired = false,
                        isMaterialRatingRequired = false,
                        isQualityRatingRequired = true
                    )
                } else {
                    stateLiveData.value = stateLiveData.value?.copy(
                        isTeacherRatingRequired = true,
                        isMaterialRatingRequired = true,
                        isQualityRatingRequired = true
                    )
                }
            }
        }
    }

    fun submitFeedback(feedback: String, ratingTeacher: Double, ratingContent: Double, ratingQuality: Double): LiveData<Boolean> {
        stateLiveData.value = stateLiveData.value?.copy(showLoading = true)
        // Without call details the request still goes out, with an empty call id.
        val callId = incomingCall?.callId ?: ""
        // Collapses the use case result to a Boolean, dropping any error detail.
        return submitInstantCallFeedback(SubmitInstantCallFeedback.Param(callId, feedback, ratingTeacher, ratingContent, ratingQuality)).map { it.succeeded }
    }

    // endregion
}
