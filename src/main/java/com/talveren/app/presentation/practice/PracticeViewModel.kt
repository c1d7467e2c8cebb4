/*
 * Drives a practice test screen by turning the results of injected use cases into updates of one
 * PracticeViewState. Each action method sets a loading flag and then calls a use case that posts a
 * Result into a private MutableLiveData. A mapped LiveData over that holder copies the state with
 * loading cleared and a one-shot Event added. The mapping only runs while the mapped LiveData is
 * observed, so the screen must observe startTestState, questionState, attemptState and finishState
 * for results to reach the state.
 */
package com.talveren.app.presentation.practice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.CheckUserResponse
import com.talveren.app.domain.usecases.FetchNextQuestion
import com.talveren.app.domain.usecases.FinishPracticeTest
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.HasSessionFinished
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.ReportQuestionsIssue
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.StartPracticeTest
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.unittest.PracticeViewState
import timber.log.Timber
import javax.inject.Inject

class PracticeViewModel @Inject constructor(
    private val startPractice: StartPracticeTest,
    private val fetchNextQuestion: FetchNextQuestion,
    private val checkUserResponse: CheckUserResponse,
    private val hasSessionFinished: HasSessionFinished,
    private val finishPracticeTest: FinishPracticeTest,
    getUserSummary: GetUserSummary,
    getBonusMultiplier: GetBonusMultiplier,

    private val reportQuestionsIssue: ReportQuestionsIssue,
    observeUser: ObserveUser
) : ViewModel() {

    /**
     * Each holder is filled by the use case it is passed to, never by this class. It is read only
     * through the matching map below.
     */
    private val startTestResult = MutableLiveData<Result<Boolean>>()
    private val questionResult = MutableLiveData<Result<Question?>>()
    private val attemptResult = MutableLiveData<Result<QuestionAttemptResult>>()
    private val finishResult = MutableLiveData<Result<Boolean>>()
    private val bonusResult = MutableLiveData<Result<Int>>()
    private val reportResult = MutableLiveData<Result<Boolean?>>()

    /**
     * Every update copies the current value, so fields not named in a copy keep their previous
     * values. The safe-call means updates are dropped if the value were ever null.
     */
    private val state = MutableLiveData<PracticeViewState>()

    /**
     * Runs synchronously during construction. The cast requires executeNow to return Success, and
     * any other Result throws here.
     */
    val userSummary: UserSummary? = (getUserSummary.executeNow(Unit) as Result.Success).data

    /**
     * Initializers run in declaration order, so state holds a default PracticeViewState before any
     * later code copies it.
     */
    init {
        state.value = PracticeViewState()
    }

    // Falls back to an empty LiveData when the user cannot be observed
    val user: LiveData<User> =
        observeUser.executeNow(Unit).let { it as? Result.Success }?.data
            ?: MutableLiveData()

    // Multiplier defaults to 1 unless it was loaded successfully
    val bonusMultiplier: LiveData<Int> = bonusResult.map {
        // For example, an Error or Loading result yields a multiplier of 1.
        return@map when (it) {
            is Result.Success -> it.data
            else -> 1
        }
    }

    init {
        // The use case posts into bonusResult, which bonusMultiplier exposes once observed.
        getBonusMultiplier(Unit, bonusResult)
    }

    /**
     * The map yields Unit and exists only for its side effects on state. Success(true) emits
     * startTestEvent, while Success(false) and Error both show the error. Loading leaves
     * showLoading at the true value set by initPractice.
     */
    val startTestState = startTestResult.map {
        Timber.d("Start Test")
        when (it) {
            is Result.Success -> {
                if (it.data) {
                    Timber.d("Success")
                    state.value = state.value?.copy(
                        showLoading = false,
                        startTestEvent = Event(Unit)
                    )
                } else {
                    Timber.d("Failure")
                    state.value = state.value?.copy(showLoading = false, showError = Event(true))
                }
            }
            is Result.Error -> {
                Timber.d("Error")
                state.value = state.value?.copy(showLoading = false, showError = Event(true))
            }
            Result.Loading -> {

            }
        }
    }

    val questionState = questionResult.map {
        Timber.d("Fetch Next")
        when (it) {
            is Result.Success -> {
                // The let block ends in an assignment, so it yields Unit rather than null. The
                // invoked lambda after the elvis therefore runs only when data is null, meaning no
                // next question.
                it.data?.let {
                    Timber.d("question!=null")
                    state.value = state.value?.copy(
                        showLoading = false,
                        nextQuestionEvent = Event(it)
                    )
                } ?: {
                    // No further question: go to the result screen
                    Timber.d("question==null")
                    state.value = state.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.RESULT)
                    )
                }()
            }
            is Result.Error -> {
                state.value = state.value?.copy(showLoading = false, showError = Event(true))
            }
            Result.Loading -> {

            }
        }
    }

    /**
     * Success forwards the QuestionAttemptResult to the screen as responseCheckedEvent.
     */
    val attemptState =
        attemptResult.map {
            when (it) {
                is Result.Success -> state.value = state.value?.copy(
                    showLoading = false,
                    responseCheckedEvent = Event(it.data)
                )
                is Result.Error -> state.value =
                    state.value?.copy(showLoading = false, showError = Event(true))
                Result.Loading -> {

                }
            }
        }

    /**
     * Success(true) navigates to the result screen, and Success(false) or Error shows the error.
     */
    val finishState = finishResult.map {
        Timber.d("Start Test")
        when (it) {
            is Result.Success -> {
                if (it.data) {
                    Timber.d("Success")
                    state.value = state.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.RESULT)
                    )
                } else {
                    Timber.d("Failure")
                    state.value = state.value?.copy(showLoading = false, showError = Event(true))
                }
            }
            is Result.Error -> {
                Timber.d("Error")
                state.value = state.value?.copy(showLoading = false, showError = Event(true))
            }
            Result.Loading -> {

            }
        }
    }


    /**
     * The question, selected options, position and time taken are passed unchanged in the Param.
     * The outcome arrives later through attemptState.
     */
    fun submitAnswer(
        question: Question,
        selectedOptions: List<QuestionOption>,
        position: Int,
        timeTaken: Long
    ) {
        state.value = state.value?.copy(showLoading = true)
        checkUserResponse(
            CheckUserResponse.Param(question, selectedOptions, position, timeTaken),
            attemptResult
        )
    }

    fun fetchNext() {
        Timber.d("Fetch Next")

        state.value = state.value?.copy(showLoading = true)
        // This check is synchronous, unlike the question fetch. The cast on the next line requires
        // a Success result and throws otherwise.
        val sessionFinishedResult = hasSessionFinished.executeNow(Unit)

        sessionFinishedResult as Result.Success

        // When the session is over, finishTestEvent is emitted instead of fetching, and the screen
        // is expected to respond by calling finishTest. Otherwise the next question is posted to
        // questionResult asynchronously.
        if (sessionFinishedResult.data) {
            state.value =
                state.value?.copy(showLoading = false, finishTestEvent = Event(Unit))
        } else {
            fetchNextQuestion(Unit, questionResult)
        }
    }


    fun finishTest() {
        state.value = state.value?.copy(showLoading = true)
        finishPracticeTest(Unit, finishResult)
    }

    /**
     * Exposes the state as read-only LiveData so only this class can change it.
     */
    fun getState(): LiveData<PracticeViewState> {
        return state
    }

    /**
     * The outcome arrives through startTestState, which emits startTestEvent on success.
     */
    fun initPractice() {
        Timber.d("init Practice")
        state.value = state.value?.copy(showLoading = true)
        startPractice(Unit, startTestResult)

    }


    fun submitIssueReport(
        fileUrl: String,
        lessonId: String?,
        unitId: String?,
        moduleType: String?,
        currentQuestionId: String?,
        reportIssue: String,
        reportMessage: String?
    ): LiveData<Boolean?> {


        state.value = state.value?.copy(showReportLoading = true)

        val param: ReportQuestionsIssue.Param = ReportQuestionsIssue.Param(
            fileUrl,
            lessonId,
            unitId,
            moduleType,
            currentQuestionId,
            reportIssue,
            reportMessage
        )
        // A fresh holder per call keeps the results of overlapping reports apart.
        val callResult = MutableLiveData<Result<Boolean?>>()
        reportQuestionsIssue(param, callResult)


        // Each call maps its own result holder, so only this report's result reaches the
        // returned LiveData. Emits the success flag, or null on error or while loading.
        return callResult.map {
            // Runs on every emission, including Loading, so the report spinner clears as soon as
            // the first Result arrives. For example, an Error result clears the flag and emits
            // null.
            state.value = state.value?.copy(showReportLoading = false)
            Timber.d("Screenshot Upload")
            when (it) {
                is Result.Success -> {
                    (it.data)
                }
                is Result.Error -> {
                    null
                }
                is Result.Loading -> {
                    null
                }
            }
        }

    }
}
