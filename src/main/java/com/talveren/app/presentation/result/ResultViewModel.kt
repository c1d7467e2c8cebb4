/*
 * Drives the quiz result screen by starting domain use cases and exposing their outcomes to the
 * view as LiveData. Each use case is handed a private MutableLiveData of Result. A
 * Transformations.map over that source turns Success into data and other cases into null, and also
 * updates the shared viewState. Those updates run only while the mapped LiveData has an active
 * observer, so the view must observe getQuizResult, getQuizSessionType and getCurrentUnit for the
 * loading and error flags to change. loadNextSessionType and openModule set showLoading before
 * starting their use case.
 */
package com.talveren.app.presentation.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetQuizSessionResult
import com.talveren.app.domain.usecases.MarkUserReviewed
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.ShouldShowRatingDialog
import com.talveren.app.domain.usecases.SubmitFeedback
import com.talveren.app.domain.usecases.session.GetCurrentUnitAndLesson
import com.talveren.app.domain.usecases.session.GetNextSessionType
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

class ResultViewModel @Inject constructor(
    private val markUserReviewed: MarkUserReviewed,
    private val submitFeedback: SubmitFeedback,
    private val shouldShowRatingDialog: ShouldShowRatingDialog,
    getQuizSessionResult: GetQuizSessionResult,
    private val getNextSessionType: GetNextSessionType,
    private val getCurrentUnit: GetCurrentUnitAndLesson,
    observeUser: ObserveUser
) : ViewModel() {

    /**
     * These sources are handed to the use cases; apart from viewState, only the mapped LiveData
     * built from them leave this class.
     */
    private val userReviewed = MutableLiveData<Result<kotlin.Unit>>()
    private val feedbackResult = MutableLiveData<Result<Boolean>>()
    private val quizResultSource = MutableLiveData<Result<QuizResult>>()
    private val nextSessionTypeResult =
        MutableLiveData<Result<GetNextSessionType.Param?>>()
    private val currentUnitResult = MutableLiveData<Result<com.talveren.app.domain.entities.course.Unit?>>()

    private val viewState = MutableLiveData<ResultViewState>()

    private val quizResult: LiveData<QuizResult?>
    private val quizSessionType: LiveData<QuizSessionType?>
    private val currentUnit: LiveData<com.talveren.app.domain.entities.course.Unit?>
    private val user: LiveData<User>

    init {
        // Starts with the spinner on and the layout hidden; the layout becomes visible only when a
        // PRACTICE or COURSE_FINISHED session type, or a non-null unit, arrives.
        viewState.value = ResultViewState(
            showLoading = true,
            showLayout = false
        )
        // When executeNow is not a Success, getUser returns a fresh MutableLiveData that nothing
        // here ever sets, so observers receive no user.
        user = observeUser.executeNow(Unit).let {
            (it as? Result.Success)?.data ?: MutableLiveData()
        }

        getQuizSessionResult(kotlin.Unit, quizResultSource)
        // Emits the quiz result on Success and null otherwise; the spinner is switched on first
        // and switched off only for Success or Error, so a Loading result leaves it on.
        quizResult = Transformations.map(quizResultSource) { result ->
            viewState.value = viewState.value?.copy(showLoading = true)
            when (result) {
                is Result.Success -> {
                    viewState.value = viewState.value?.copy(showLoading = false)
                    result.data
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false)
                    null
                }
                else -> null
            }
        }
        // Only PRACTICE and COURSE_FINISHED reveal the layout; any other type just stops the
        // spinner and is still emitted for the view to act on. A Success that carries no Param is
        // treated as an error.
        quizSessionType = Transformations.map(nextSessionTypeResult) { result ->
            when (result) {
                is Result.Success -> {
                    result.data?.let {
                        when (it.quizSessionType) {
                            QuizSessionType.PRACTICE -> viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
                            QuizSessionType.COURSE_FINISHED -> viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
                            else -> viewState.value = viewState.value?.copy(showLoading = false)
                        }
                        it.quizSessionType
                    }
                        ?: run {
                            viewState.value = viewState.value?.copy(showLoading = false, showError = Event(true))
                            null
                        }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false, showError = Event(true))
                    null
                }
                // Emits null without touching viewState, so the spinner set by loadNextSessionType
                // stays on.
                Result.Loading -> null
            }
        }
        currentUnit = Transformations.map(currentUnitResult) { result ->
            when (result) {
                is Result.Success -> {
                    // A found unit shows the layout, while a null unit is reported through
                    // showError in the same way as a failure.
                    result.data?.let {
                        viewState.value = viewState.value?.copy(showLoading = false, showLayout = true)
                        it
                    }
                        ?: run {
                            viewState.value = viewState.value?.copy(showLoading = false, showError = Event(true))
                            null
                        }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false, showError = Event(true))
                    null
                }
                Result.Loading -> null
            }
        }
    }

    fun openModule(moduleType: ModuleType) {
        viewState.value = viewState.value?.copy(showLoading = true)
        // The currentUnit map reacts to whatever arrives in currentUnitResult, so the result
        // reaches the view only while getCurrentUnit is observed.
        getCurrentUnit.invoke(moduleType, currentUnitResult)
    }

    fun getCurrentUnit() = currentUnit
    fun getQuizSessionType() = quizSessionType
    fun getQuizResult() = quizResult

    fun getUser() = user

    fun loadNextSessionType() {
        viewState.value = viewState.value?.copy(showLoading = true)
        getNextSessionType(Unit, nextSessionTypeResult)
    }

    fun getViewState(): LiveData<ResultViewState> = viewState

    fun showError() {
        viewState.value = viewState.value?.copy(navigateToNextEvent = Event(true))
    }

    fun markReviewed(): LiveData<kotlin.Unit> {
        markUserReviewed(Unit, userReviewed)
        // Maps every Result, including Loading and Error, to Unit, so the caller learns only that
        // something arrived, not whether marking succeeded.
        return Transformations.map(userReviewed) {}
    }

    fun shouldShowRating() = (shouldShowRatingDialog.executeNow(Unit) as Result.Success).data

    /**
     * Makes the same call as loadNextSessionType, so the outcome appears through
     * getQuizSessionType.
     */
    fun proceedToNext() = loadNextSessionType()

    fun submitFeedback(message: String): LiveData<Boolean> {
        viewState.value = viewState.value?.copy(showLoading = true)
        this.submitFeedback.invoke(message, feedbackResult)
        // Each call returns a new map over the shared feedbackResult, so a LiveData returned by an
        // earlier call also receives the results of later submissions.
        return Transformations.map(feedbackResult) { result ->
            when (result) {
                is Result.Success -> {
                    viewState.value = viewState.value?.copy(showLoading = false)
                    result.data
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false)
                    null
                }
                // Unlike the other maps, Loading here also keeps the spinner on.
                Result.Loading -> {
                    viewState.value = viewState.value?.copy(showLoading = true)
                    null
                }
            }
        }
    }
}
