/*
 * Drives a unit test screen by turning use-case results into copies of a single UnitTestViewState.
 * Each action method first sets showLoading, then starts a use case that posts a Result into a
 * private MutableLiveData. A matching mapped LiveData translates that Result into a state copy
 * that clears showLoading and carries an Event. Because androidx map only runs while its output is
 * observed, startTestEvent, nextQuestionEvent, responseCheckedEvent, finishUnitEvent and
 * currentUnitEvent must be observed, even though their Unit values are ignored, or the state never
 * changes. Questions are fetched one at a time until hasSessionFinished reports true or a fetch
 * returns null.
 */
package com.talveren.app.presentation.unittest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.Unit as CourseUnit
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.CheckUserResponse
import com.talveren.app.domain.usecases.FetchNextQuestion
import com.talveren.app.domain.usecases.FinishGrammarUnit
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetUnitAndLesson
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.HasSessionFinished
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.ReportQuestionsIssue
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.StartUnitTest
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

import javax.inject.Inject

import timber.log.Timber

/**
 * getUserSummary, getBonusMultiplier and observeUser are used only during construction, so they
 * are plain constructor parameters rather than stored properties.
 */
class UnitTestViewModel @Inject constructor(
    private val startUnitTest: StartUnitTest,
    private val fetchNextQuestion: FetchNextQuestion,
    private val checkUserResponse: CheckUserResponse,
    private val hasSessionFinished: HasSessionFinished,
    private val finishGrammarUnit: FinishGrammarUnit,
    getUserSummary: GetUserSummary,
    private val getCurrentUnit: GetUnitAndLesson,
    getBonusMultiplier: GetBonusMultiplier,
    private val reportQuestionsIssue: ReportQuestionsIssue,
    observeUser: ObserveUser,
) : ViewModel() {

    /**
     * Use cases post their Results into these holders, and the mapped properties below read them.
     */
    private val startTestResult = MutableLiveData<Result<Boolean>>()
    private val nextQuestionResult = MutableLiveData<Result<Question?>>()
    private val responseCheckedResult = MutableLiveData<Result<QuestionAttemptResult>>()
    private val finishUnitResult = MutableLiveData<Result<Boolean>>()
    private val currentUnitResult = MutableLiveData<Result<CourseUnit?>>()
    private val bonusMultiplierResult = MutableLiveData<Result<Int>>()
    private val reportResult = MutableLiveData<Result<Boolean?>>()

    /**
     * executeNow returns synchronously, and the hard cast makes construction throw unless it
     * yields Result.Success; a Success with null data leaves userSummary null.
     */
    val userSummary: UserSummary? = (getUserSummary.executeNow(Unit) as Result.Success).data

    /**
     * Seeded with a default state so every later value?.copy finds a non-null value; fields not
     * named in a copy, including earlier Events, carry over unchanged.
     */
    private val _viewState = MutableLiveData<UnitTestViewState>().apply {
        value = UnitTestViewState()
    }

    /**
     * The safe cast falls back to an empty MutableLiveData that never emits when observeUser does
     * not succeed; the unchecked warning is suppressed because the LiveData<User> type argument
     * cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val user: LiveData<User> = (observeUser.executeNow(Unit) as? Result.Success<LiveData<User>>)?.data
        ?: MutableLiveData()

    // Falls back to a multiplier of 1 when the bonus could not be loaded
    val bonusMultiplier: LiveData<Int> = bonusMultiplierResult.map {
        // Loading also takes the else branch, so observers can briefly see 1 before the real value
        // arrives.
        when (it) {
            is Result.Success -> it.data
            else -> 1
        }
    }

    init {
        // Starts loading the bonus during construction; the result stays in bonusMultiplierResult
        // and reaches bonusMultiplier once that is observed.
        getBonusMultiplier.invoke(Unit, bonusMultiplierResult)
    }

    /**
     * Example: Success(true) clears loading and raises startTestEvent, while Success(false) and
     * Error both raise showError; Loading leaves the state untouched.
     */
    val startTestEvent: LiveData<Unit> = startTestResult.map {
        Timber.d("Start Test")
        when (it) {
            is Result.Success<Boolean> -> {
                if (it.data) {
                    Timber.d("Success")
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        startTestEvent = Event(Unit)
                    )
                } else {
                    Timber.d("Failure")
                    _viewState.value =
                        _viewState.value?.copy(showLoading = false, showError = Event(true))
                }
            }
            is Result.Error -> {
                Timber.d("Error")
                _viewState.value =
                    _viewState.value?.copy(showLoading = false, showError = Event(true))
            }
            Result.Loading -> Unit // do nothing
        }
    }

    val nextQuestionEvent: LiveData<Unit> =
        nextQuestionResult.map {
            Timber.d("Fetch Next")
            when (it) {
                is Result.Error -> {
                    _viewState.value =
                        _viewState.value?.copy(showLoading = false, showError = Event(true))
                }
                Result.Loading -> Unit // do nothing
                is Result.Success<Question?> -> {
                    // A null question is treated as the end of the questions and sends the screen
                    // to Screen.RESULT instead of showing an error.
                    if (it.data != null) {
                        Timber.d("question!=null")

                        _viewState.value = _viewState.value?.copy(
                            showLoading = false,
                            nextQuestionEvent = Event(it.data)
                        )
                    } else {
                        Timber.d("question==null")
                        _viewState.value = _viewState.value?.copy(
                            showLoading = false,
                            navigateEvent = Event(Screen.RESULT)
                        )
                    }
                }
            }
        }

    /**
     * Any Success forwards its QuestionAttemptResult unchanged; only Error raises showError.
     */
    val responseCheckedEvent: LiveData<Unit> = responseCheckedResult.map {
        when (it) {
            is Result.Error -> {
                _viewState.value =
                    _viewState.value?.copy(showLoading = false, showError = Event(true))
            }

            Result.Loading -> Unit
            is Result.Success<QuestionAttemptResult> -> {
                _viewState.value =
                    _viewState.value?.copy(
                        showLoading = false,
                        responseCheckedEvent = Event(it.data)
                    )
            }
        }
    }

    /**
     * Same shape as startTestEvent, but Success(true) navigates to Screen.RESULT instead of
     * raising startTestEvent.
     */
    val finishUnitEvent: LiveData<Unit> = finishUnitResult.map {
        Timber.d("Start Test")
        when (it) {
            is Result.Success<Boolean> -> {
                if (it.data) {
                    Timber.d("Success")
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.RESULT)
                    )
                } else {
                    Timber.d("Failure")
                    _viewState.value =
                        _viewState.value?.copy(showLoading = false, showError = Event(true))
                }
            }
            is Result.Error -> {
                Timber.d("Error")
                _viewState.value =
                    _viewState.value?.copy(showLoading = false, showError = Event(true))
            }
            Result.Loading -> Unit
        }
    }

    /**
     * A missing unit or an Error only hides the spinner; neither raises showError, so no
     * currentUnitEvent is set.
     */
    val currentUnitEvent: LiveData<Unit> = currentUnitResult.map {
        when (it) {
            is Result.Success<CourseUnit?> -> {
                if (it.data == null) {
                    _viewState.value = _viewState.value?.copy(showLoading = false)
                } else {
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        currentUnitEvent = Event(it.data)
                    )
                }
            }
            is Result.Error -> {
                _viewState.value = _viewState.value?.copy(showLoading = false)
            }
            Result.Loading -> Unit
        }
    }

    /**
     * Exposes the state as read-only LiveData so only this class can replace it.
     */
    fun viewState(): LiveData<UnitTestViewState> = _viewState

    fun checkResponse(
        question: Question,
        selectedOptions: List<QuestionOption>,
        attemptedInMillis: Int,
        attemptedAt: Long
    ) {
        // showLoading stays true until responseCheckedEvent, if observed, maps the result.
        _viewState.value = _viewState.value?.copy(showLoading = true)
        checkUserResponse.invoke(
            parameters = CheckUserResponse.Param(
                question = question,
                selectedOptions = selectedOptions,
                attemptedInMillis = attemptedInMillis,
                attemptedAt = attemptedAt
            ),
            result = responseCheckedResult
        )
    }

    fun loadNextQuestion() {
        Timber.d("Fetch Next")
        _viewState.value = _viewState.value?.copy(showLoading = true)
        // Checked synchronously before any fetch; the hard cast throws unless the check returns
        // Result.Success.
        val sessionFinished = (hasSessionFinished.executeNow(Unit) as Result.Success).data
        if (sessionFinished) {
            // A finished session raises finishTestEvent and skips fetching entirely.
            _viewState.value = _viewState.value?.copy(
                showLoading = false,
                finishTestEvent = Event(Unit)
            )
        } else {
            fetchNextQuestion.invoke(Unit, nextQuestionResult)
        }
    }

    fun finishUnit(unitId: String) {
        _viewState.value = _viewState.value?.copy(showLoading = true)
        // The outcome arrives through finishUnitEvent, which navigates to the result screen on
        // Success(true).
        finishGrammarUnit.invoke(unitId, finishUnitResult)
    }

    fun loadCurrentUnit(unitId: String, lessonId: String?) {
        Timber.d("Get Current Unit")
        _viewState.value = _viewState.value?.copy(showLoading = true)
        // lessonId may be null and is forwarded unchanged inside GetUnitAndLesson.Param.
        getCurrentUnit.invoke(GetUnitAndLesson.Param(unitId, lessonId), currentUnitResult)
    }

    fun initTest(unitId: String) {
        Timber.d("init:$unitId")
        _viewState.value = _viewState.value?.copy(showLoading = true)
        // The outcome arrives through startTestEvent.
        startUnitTest.invoke(unitId, startTestResult)
    }

    fun reportQuestionIssue(
        fileUrl: String,
        lessonId: String?,
        unitId: String?,
        moduleType: String?,
        currentQuestionId: String?,
        reportIssue: String,
        reportMessage: String?
    ): LiveData<Boolean?> {
        // Uses showReportLoading rather than showLoading, so a report does not touch the main
        // spinner; the flag is cleared only once the caller observes the returned LiveData.
        _viewState.value = _viewState.value?.copy(showReportLoading = true)
        // Arguments are passed positionally, so their order must match the Param constructor.
        val param = ReportQuestionsIssue.Param(
            fileUrl,
            lessonId,
            unitId,
            moduleType,
            currentQuestionId,
            reportIssue,
            reportMessage
        )
        val callResult = MutableLiveData<Result<Boolean?>>()
        reportQuestionsIssue.invoke(param, callResult)
        // Each call maps its own result holder, so a new report never gets an earlier report's
        // result. Any emission, Loading included, clears showReportLoading, and only a Success
        // yields non-null data.
        return callResult.map {
            _viewState.value = _viewState.value?.copy(showReportLoading = false)
            Timber.d("Screenshot Upload")
            (it as? Result.Success)?.data
        }
    }
}
