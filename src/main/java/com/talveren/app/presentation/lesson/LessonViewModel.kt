/*
 * Runs a lesson flow: each public action sets a loading flag on one shared LessonViewState and
 * hands a param plus a private MutableLiveData result holder to a use case. A matching mapped
 * LiveData turns each Result into a new copy of that state carrying one-shot Events for starting,
 * next or last attempted question, checked answer, current unit, navigation or error. These
 * transforms run only while their LiveData is observed, so the screen must observe
 * startLessonState, nextQuestionState and the others as well as getState(), or the state never
 * changes. User summary and user are read synchronously in init, which also starts the bonus
 * multiplier load.
 */
package com.talveren.app.presentation.lesson

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.Unit as CourseUnit
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.CheckUserResponse
import com.talveren.app.domain.usecases.FetchAllAudioUrls
import com.talveren.app.domain.usecases.FetchNextQuestion
import com.talveren.app.domain.usecases.FinishLesson
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetUnitAndLesson
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.HasSessionFinished
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.ReportQuestionsIssue
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SkipQuestion
import com.talveren.app.domain.usecases.StartLesson
import com.talveren.app.domain.usecases.quiz.GetLastAttmptedQuestion
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import app.mapper.DomainPresentationMapper

import javax.inject.Inject

/**
 * getUserSummary, getBonusMultiplier, observeUser and mapper are plain constructor parameters:
 * they are used only in init, and mapper stays alive only through the checkResponseState lambda
 * that captures it.
 */
class LessonViewModel @Inject constructor(
    private val startLesson: StartLesson,
    private val skipQuestionUseCase: SkipQuestion,
    private val fetchNextQuestion: FetchNextQuestion,
    private val checkUserResponse: CheckUserResponse,
    private val hasSessionFinished: HasSessionFinished,
    private val finishLesson: FinishLesson,
    private val fetchAllAudioUrls: FetchAllAudioUrls,
    getUserSummary: GetUserSummary,
    private val getCurrentLesson: GetUnitAndLesson,
    getBonusMultiplier: GetBonusMultiplier,
    private val reportQuestionsIssue: ReportQuestionsIssue,
    private val getLastAttmptedQuestion: GetLastAttmptedQuestion,
    observeUser: ObserveUser,
    mapper: DomainPresentationMapper,
) :
    ViewModel() {

    /**
     * Each holder is written by exactly one use case call below and read by exactly one mapped
     * LiveData built in init.
     */
    private val startLessonResult = MutableLiveData<Result<Boolean>>()
    private val nextQuestionResult = MutableLiveData<Result<Question?>>()
    private val lastAttemptedResult = MutableLiveData<Result<Question?>>()
    private val checkResponseResult = MutableLiveData<Result<QuestionAttemptResult>>()
    private val finishLessonResult = MutableLiveData<Result<Boolean>>()
    private val audioUrlsResult = MutableLiveData<Result<List<String>>>()
    private val unitAndLessonResult = MutableLiveData<Result<CourseUnit?>>()
    private val bonusMultiplierResult = MutableLiveData<Result<Int>>()
    private val reportIssueResult = MutableLiveData<Result<Boolean?>>()

    /**
     * Every update is a copy of the current value, and init sets a default before any other code
     * runs, so the `?.copy` calls always have a value to copy.
     */
    private val state: MutableLiveData<LessonViewState> = MutableLiveData()
    /**
     * Read once at construction; later changes to the summary are not reflected here.
     */
    val userSummary: UserSummary?
    val user: LiveData<User>

    val bonusMultiplier: LiveData<Int>
    val audioUrls: LiveData<List<String>?>
    /**
     * The Unit values carry nothing; observing these LiveData is what runs their transforms, which
     * write into state.
     */
    val startLessonState: LiveData<Unit>
    val nextQuestionState: LiveData<Unit>
    val lastAttemptedState: LiveData<Unit>
    val checkResponseState: LiveData<Unit>
    val finishLessonState: LiveData<Unit>
    val unitState: LiveData<Unit>

    init {
        state.setValue(LessonViewState())
        userSummary = (getUserSummary.executeNow(Unit) as Result.Success).data
        val result = observeUser.executeNow(Unit)
        // If observeUser does not return Success, user becomes an empty MutableLiveData that never
        // emits, so observers simply receive nothing.
        user = (result as? Result.Success)?.data ?: MutableLiveData()

        // The mapped LiveData is created before `also` starts the load. Any Loading emission also
        // maps to 1, so a Loading followed by Success(3) would show 1 and then 3.
        bonusMultiplier =
            bonusMultiplierResult.map(IntResultMapper)
                .also { getBonusMultiplier(Unit, bonusMultiplierResult) }
        // Only a Loading result keeps the spinner shown by loadAudioUrls. Success and Error both
        // hide it, and Error yields a null list.
        audioUrls = audioUrlsResult.map {
            if (it !is Result.Loading) {
                state.setValue(state.value?.copy(showLoading = false))
            }
            StringListResultMapper(it)
        }

        // Success(true) emits startLessonEvent. Success(false) and Error both show the same error
        // Event, so the screen cannot tell them apart.
        startLessonState = startLessonResult.map { startLesson ->
            timber.log.Timber.d("Start Lesson")
            when (startLesson) {
                is Result.Success -> {
                    if (startLesson.data) {
                        timber.log.Timber.d("Success")
                        state.setValue(state.value?.copy(showLoading = false, startLessonEvent = Event(Unit)))
                    } else {
                        timber.log.Timber.d("Failure")
                        state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                    }
                }

                is Result.Error -> {
                    timber.log.Timber.d("Error")
                    state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                }

                Result.Loading -> {

                }
            }
        }
        // A Success with a null question is not an error: it navigates to Screen.RESULT. Loading
        // leaves the state untouched.
        nextQuestionState = nextQuestionResult.map {
            timber.log.Timber.d("Fetch Next")
            when (it) {
                is Result.Success -> {
                    if (it.data != null) {
                        timber.log.Timber.d("question!=null")
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                nextQuestionEvent = Event(it.data)
                            )
                        )
                    } else {
                        timber.log.Timber.d("question==null")
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                navigateEvent = Event(Screen.RESULT)
                            )
                        )
                    }
                }

                is Result.Error -> {
                    state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                }

                Result.Loading -> {

                }
            }
        }
        // Mirrors nextQuestionState but emits lastAttemptedQuestionEvent. A null question likewise
        // sends the user to Screen.RESULT.
        lastAttemptedState = lastAttemptedResult.map {
            timber.log.Timber.d("Fetch Last Attempted")
            when (it) {
                is Result.Success -> {
                    if (it.data != null) {
                        timber.log.Timber.d("question!=null")
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                lastAttemptedQuestionEvent = Event(it.data)
                            )
                        )
                    } else {
                        timber.log.Timber.d("question==null")
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                navigateEvent = Event(Screen.RESULT)
                            )
                        )
                    }
                }

                is Result.Error -> {
                    state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                }

                Result.Loading -> {

                }
            }
        }
        // The domain QuestionAttemptResult is converted by the mapper before it reaches the
        // screen. This is the only place the mapper is used.
        checkResponseState = checkResponseResult.map {
            when (it) {
                is Result.Success -> {
                    state.setValue(
                        state.value?.copy(
                            showLoading = false,
                            responseCheckedEvent = Event(
                                mapper.toQuestionAttemptResultPresentation(
                                    it.data
                                )
                            )
                        )
                    )

                }

                is Result.Error -> {
                    state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                }

                Result.Loading -> {

                }
            }
        }

        // Only Success(true) navigates to Screen.RESULT. Success(false) and Error both raise the
        // error Event.
        finishLessonState = finishLessonResult.map {
            when (it) {
                is Result.Success -> {
                    if (it.data) {
                        timber.log.Timber.d("Success")
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                navigateEvent = Event(Screen.RESULT)
                            )
                        )
                    } else {
                        timber.log.Timber.d("Failure")
                        state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                    }

                }

                is Result.Error -> {
                    timber.log.Timber.d("Error")
                    state.setValue(state.value?.copy(showLoading = false, showError = Event(true)))
                }

                Result.Loading -> {

                }
            }
        }

        // Unlike the other transforms, a null unit and an Error both just hide the spinner without
        // an error Event, so a failed load shows nothing.
        unitState = unitAndLessonResult.map {
            when (it) {
                is Result.Success -> {
                    if (it.data == null) {
                        state.setValue(state.value?.copy(showLoading = false))
                    } else {
                        state.setValue(
                            state.value?.copy(
                                showLoading = false,
                                currentUnitEvent = Event(it.data)
                            )
                        )
                    }
                }

                is Result.Error -> {
                    state.setValue(state.value?.copy(showLoading = false))
                }

                Result.Loading -> {}
            }
        }


    }

    /**
     * Inside this method, `startLesson(Param, LiveData)` does not match its own (String,
     * ModuleType) signature, so it calls the injected use case's invoke instead. The same holds
     * for finishLesson and fetchNextQuestion.
     */
    fun startLesson(lessonId: String, moduleType: ModuleType) {
        timber.log.Timber.d("init:$lessonId")
            state.setValue(state.value?.copy(showLoading = true))
            startLesson(
                StartLesson.Param(
                    moduleType, lessonId
                ),
                startLessonResult
            )
    }

    /**
     * The spinner set here is cleared by finishLessonState, which must be observed for that to
     * happen.
     */
    fun finishLesson(unitId: String, lessonId: String, moduleType: ModuleType) {
        timber.log.Timber.d("Finish Lesson")
        state.setValue(
            state.getValue()?.copy(
                showLoading = true
            )
        )
        finishLesson(
            FinishLesson.Param(
                unitId,
                lessonId,
                moduleType
            ),
            finishLessonResult
        )
    }

    /**
     * All four values are passed through unchanged. The verdict arrives through checkResponseState
     * as responseCheckedEvent.
     */
    fun submitResponse(
        question: Question,
        selectedOptions: List<QuestionOption>,
        ratingScore: Int,
        responseTime: Long
    ) {
        state.setValue(
            state.value?.copy(
                showLoading = true
            )
        )
        checkUserResponse(
            CheckUserResponse.Param(
                question, selectedOptions, ratingScore, responseTime
            ),
            checkResponseResult
        )
    }

    /**
     * lessonId may be null and is forwarded as is. The outcome arrives via unitState, which clears
     * the spinner set here.
     */
    fun loadUnitAndLesson(unitId: String, lessonId: String?) {
        timber.log.Timber.d("Get Current Unit " + unitId + "  Lesson : " + lessonId)
        state.setValue(
            state.value?.copy(
                showLoading = true
            )
        )
        getCurrentLesson(GetUnitAndLesson.Param(unitId, lessonId), unitAndLessonResult)
    }

    /**
     * The session-finished check runs synchronously before any fetch. If it reports true,
     * finishLessonEvent is emitted and no question is requested. Unlike the other actions, this
     * path does not turn the spinner on before fetching.
     */
    fun fetchNextQuestion() {
        timber.log.Timber.d("Fetch Next")
        if ((hasSessionFinished.executeNow(Unit) as Result.Success<Boolean>).data) {
            state.setValue(
                state.value?.copy(
                    showLoading = false,
                    finishLessonEvent = Event(Unit)
                )
            )
        } else {
            fetchNextQuestion(Unit, nextQuestionResult)
        }
    }

    /**
     * Same finished check as fetchNextQuestion, but an unfinished session reloads the last
     * attempted question instead of a new one.
     */
    fun resumeLesson() {
        timber.log.Timber.d("Fetch Next")
        if ((hasSessionFinished.executeNow(Unit) as Result.Success<Boolean>).data) {
            state.setValue(
                state.value?.copy(
                    showLoading = false,
                    finishLessonEvent = Event(Unit)
                )
            )
        } else {
            getLastAttmptedQuestion(Unit, lastAttemptedResult)
        }
    }

    /**
     * The spinner turned on here is turned off inside the audioUrls transform once a non-Loading
     * result arrives.
     */
    fun loadAudioUrls() {
        state.setValue(
            state.value?.copy(
                showLoading = true
            )
        )
        fetchAllAudioUrls.invoke(Unit, audioUrlsResult)
    }

    // Falls back to a multiplier of 1 when no bonus could be loaded.
    private object IntResultMapper : (Result<Int>) -> Int {
        override fun invoke(result: Result<Int>): Int {
            return (result as? Result.Success)?.data ?: 1
        }
    }

    /**
     * Error and Loading both map to null, so an observer sees the same value for a failed load and
     * an unfinished one.
     */
    private object StringListResultMapper : (Result<List<String>>) -> List<String>? {
        override fun invoke(result: Result<List<String>>): List<String>? {
            return (result as? Result.Success)?.data
        }
    }

    /**
     * Exposes the mutable state only as read-only LiveData.
     */
    fun getState(): LiveData<LessonViewState> {
        return state
    }

    /**
     * Uses showReportLoading rather than showLoading, so the report spinner does not interfere
     * with the lesson spinner.
     */
    fun reportIssue(
        fileUrl: String,
        lessonId: String?,
        unitId: String?,
        moduleType: String,
        currentQuestionId: String?,
        reportIssue: String,
        reportMessage: String?,
    ):LiveData<Boolean?> {
        state.setValue(
            state.getValue()?.copy(
                showReportLoading = true
            )
        )
        val param=ReportQuestionsIssue.Param(
            fileUrl,
            lessonId,
            unitId,
            moduleType,
            currentQuestionId,
            reportIssue,
            reportMessage,
        )
        // A fresh holder per call keeps the results of separate reports from overwriting each
        // other.
        val callResult = MutableLiveData<Result<Boolean?>>()
        reportQuestionsIssue(param, callResult)
        // Every call wraps its own result LiveData in a new mapped LiveData. The returned value
        // is the use-case's Boolean on Success and null otherwise. showReportLoading is cleared on
        // any emission, and only while the returned LiveData is observed.
        return callResult.map {
            state.setValue(
                state.getValue()?.copy(
                    showReportLoading = false
                )
            )
            timber.log.Timber.d("Screenshot Upload")
            if (it is Result.Success) {
                it.data
            } else {
               null
            }
        }
    }

    /**
     * Runs synchronously, ignores the returned Result and leaves the state unchanged. The caller
     * must fetch the next question itself.
     */
    fun skipQuestion(question: Question) {
        skipQuestionUseCase.executeNow(question)
    }
}
