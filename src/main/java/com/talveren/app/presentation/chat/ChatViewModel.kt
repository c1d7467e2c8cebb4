/*
 * Runs the chat's flow of requests and turns each result into the next frame for the screen. Every
 * public call starts a use case, which writes its result into one of the private result LiveData
 * fields. The init block maps each of these into the next request or a ChatViewState frame through
 * emit, and most requests first emit an act() loading frame that keeps their arguments for a
 * retry. A failure emits an error frame naming the step. The message list is kept in items, newest
 * first, and is published whole through chatItems after every change.
 */
package com.talveren.app.presentation.chat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.chat.ChatItem
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.chat.ChatItemEntity
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.Unit as CourseUnit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.AwardRewards
import com.talveren.app.domain.usecases.CheckUserResponse
import com.talveren.app.domain.usecases.FetchNextQuestion
import com.talveren.app.domain.usecases.FinishDiagnosticTest
import com.talveren.app.domain.usecases.FinishGrammarUnit
import com.talveren.app.domain.usecases.FinishLesson
import com.talveren.app.domain.usecases.FinishPracticeTest
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetChatItem
import com.talveren.app.domain.usecases.GetCurrentUnit
import com.talveren.app.domain.usecases.GetQuizSessionResult
import com.talveren.app.domain.usecases.GetSessionType
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.HasSessionFinished
import com.talveren.app.domain.usecases.MarkUserReviewed
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.PostChatData
import com.talveren.app.domain.usecases.ReportQuestionsIssue
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.ShouldShowRatingDialog
import com.talveren.app.domain.usecases.SkipDiagnosticTest
import com.talveren.app.domain.usecases.SkipQuestion
import com.talveren.app.domain.usecases.StartDiagnosticTest
import com.talveren.app.domain.usecases.StartLesson
import com.talveren.app.domain.usecases.StartPracticeTest
import com.talveren.app.domain.usecases.StartUnitTest
import com.talveren.app.domain.usecases.SubmitFeedback
import com.talveren.app.domain.usecases.UpdateUserName
import com.talveren.app.domain.usecases.invoke
import com.talveren.app.domain.usecases.session.GetNextSessionType
import com.talveren.app.presentation.common.Event
import javax.inject.Inject

/** The chat lesson's one Dagger-made dependency of ChatActivity: the chat's view model. */
typealias ChatDependency = ChatViewModel

/**
 * The chat with the bot: its history (newest first, as the reversed list shows it), the first
 * visit's introduction, and one learning session at a time on the shared Quiz, from its start
 * prompt through questions and feedback to its result. Each use-case result lands in a private
 * LiveData whose mapped `...State` the fragment observes; only while observed do they turn into
 * [uiState] frames, each carrying only its own events.
 */
class ChatViewModel @Inject constructor(
    private val getChatItem: GetChatItem,
    private val postChatData: PostChatData,
    private val getUser: GetUser,
    observeUser: ObserveUser,
    private val getUserSummaryUseCase: GetUserSummary,
    private val updateUserNameUseCase: UpdateUserName,
    private val startDiagnostic: StartDiagnosticTest,
    private val skipDiagnostic: SkipDiagnosticTest,
    private val finishDiagnostic: FinishDiagnosticTest,
    private val getNextSessionType: GetNextSessionType,
    private val getCurrentUnitUseCase: GetCurrentUnit,
    private val startLessonUseCase: StartLesson,
    private val startUnitTest: StartUnitTest,
    private val startPracticeTest: StartPracticeTest,
    private val fetchNextQuestion: FetchNextQuestion,
    private val checkUserResponseUseCase: CheckUserResponse,
    private val skipQuestionUseCase: SkipQuestion,
    private val hasSessionFinished: HasSessionFinished,
    private val getSessionType: GetSessionType,
    private val finishLessonUseCase: FinishLesson,
    private val finishGrammarUnit: FinishGrammarUnit,
    private val finishPracticeTest: FinishPracticeTest,
    private val getQuizSessionResult: GetQuizSessionResult,
    getBonusMultiplier: GetBonusMultiplier,
    private val shouldShowRating: ShouldShowRatingDialog,
    private val markUserReviewed: MarkUserReviewed,
    private val submitFeedback: SubmitFeedback,
    private val awardRewardsUseCase: AwardRewards,
    private val reportIssue: ReportQuestionsIssue
) : ViewModel() {

    // Holds one frame at a time, and each emit replaces it. setValue must be called on the main
    // thread.
    private val state = MutableLiveData<ChatUiState>()
    val uiState: LiveData<ChatUiState> = state

    // Newest first: new messages go in at index 0 and older history pages at the end.
    private val items = ArrayList<ChatItem>()
    val chatItems = MutableLiveData<ArrayList<ChatItem>>()

    // Read once at construction; when the observing use case fails, user is an empty LiveData that
    // never gets a value.
    val user: LiveData<User> = (observeUser.executeNow(Unit) as? Result.Success)?.data ?: MutableLiveData()
    val bonusMultiplierValue: LiveData<Int>

    /** Set by the fragment once it has asked for the first visit's check. */
    var isReportingIssue = false

    // The page last asked for; it is lowered again when a page after the first fails, so the same
    // page can be asked for again.
    private var historyPage = 1
    // The page count the server last reported; paging stops once historyPage reaches it.
    private var historyPages = 1
    private var loadingHistory = false
    // The last next-session answer; its coinsToWin and nextUnit are read when the unit is loaded.
    private var nextSession: GetNextSessionType.Param? = null
    // The last question emitted, so restartSession can emit it again.
    private var currentQuestion: Question? = null

    private val userResult = MutableLiveData<Result<User?>>()
    private val chatHistoryResult = MutableLiveData<Result<ChatItemEntity?>>()
    private val userNameResult = MutableLiveData<Result<User?>>()
    private val startDiagnosticResult = MutableLiveData<Result<Boolean>>()
    private val skipDiagnosticResult = MutableLiveData<Result<Boolean>>()
    private val finishDiagnosticResult = MutableLiveData<Result<Boolean>>()
    private val nextSessionResult = MutableLiveData<Result<GetNextSessionType.Param?>>()
    private val currentUnitResult = MutableLiveData<Result<CourseUnit?>>()
    private val startLessonResult = MutableLiveData<Result<Boolean>>()
    private val startUnitTestResult = MutableLiveData<Result<Boolean>>()
    private val startPracticeResult = MutableLiveData<Result<Boolean>>()
    private val nextQuestionResult = MutableLiveData<Result<Question?>>()
    private val checkResponseResult = MutableLiveData<Result<QuestionAttemptResult>>()
    private val finishLessonResult = MutableLiveData<Result<Boolean>>()
    private val finishGrammarUnitResult = MutableLiveData<Result<Boolean>>()
    private val finishPracticeResult = MutableLiveData<Result<Boolean>>()
    private val quizResult = MutableLiveData<Result<QuizResult>>()
    private val postChatResult = MutableLiveData<Result<Boolean?>>()

    val lessonState: LiveData<kotlin.Unit>
    val chatHistoryState: LiveData<kotlin.Unit>
    val userNameState: LiveData<kotlin.Unit>
    val startDiagnosticState: LiveData<kotlin.Unit>
    val skipDiagnosticState: LiveData<kotlin.Unit>
    val finishDiagnosticState: LiveData<kotlin.Unit>
    val nextSessionState: LiveData<kotlin.Unit>
    val currentUnitState: LiveData<kotlin.Unit>
    val startLessonState: LiveData<kotlin.Unit>
    val startUnitTestState: LiveData<kotlin.Unit>
    val startPracticeState: LiveData<kotlin.Unit>
    val fetchNextQuestionState: LiveData<kotlin.Unit>
    val checkResponseState: LiveData<kotlin.Unit>
    val finishLessonState: LiveData<kotlin.Unit>
    val finishGrammarUnitState: LiveData<kotlin.Unit>
    val finishPracticeState: LiveData<kotlin.Unit>
    val quizResultState: LiveData<kotlin.Unit>
    val postChatState: LiveData<Boolean?>

    init {
        // Asked for once at construction; ResultToIntMapper turns a failure into 1.
        bonusMultiplierValue = MutableLiveData<Result<Int>>().also { getBonusMultiplier(Unit, it) }.map(ResultToIntMapper)
        // The first visit's check needs the user (is a name still required?) before the history.
        lessonState = userResult.map { result ->
            val current = (result as? Result.Success)?.data
            // History loads whatever the user result is; a missing user also adds an OTHER error
            // frame.
            loadHistory(1)
            if (current == null) failed(ChatActionType.OTHER)
        }
        chatHistoryState = chatHistoryResult.map { result ->
            loadingHistory = false
            when (result) {
                is Result.Success -> {
                    // A failed request reaches here as a null page (CallExecutor gives null).
                    if (result.data == null && historyPage > 1) {
                        historyPage--
                        failed(ChatActionType.FETCH_MORE_CHAT_HISTORY)
                        return@map
                    }
                    val docs = result.data?.docs.orEmpty()
                    // Without a page count, the current page counts as the last.
                    historyPages = result.data?.pages ?: historyPage
                    items.addAll(docs)
                    chatItems.value = items
                    // Only the first page decides the start. An empty history means a first visit
                    // and brings the introduction; otherwise the next session is looked up.
                    if (historyPage == 1) {
                        if (docs.isEmpty()) {
                            val nameRequired = (userResult.value as? Result.Success)?.data?.nameRequired
                            emit(ChatViewState(startIntroductionEvent = Event(nameRequired == false)))
                        } else {
                            nextStep()
                        }
                    }
                }
                else -> {
                    if (historyPage > 1) historyPage--
                    failed(ChatActionType.FETCH_MORE_CHAT_HISTORY)
                }
            }
        }
        userNameState = userNameResult.map { result ->
            val updated = (result as? Result.Success)?.data
            // A saved name emits the user in a name-updated frame; a missing user means the step
            // failed.
            if (updated != null) emit(ChatViewState(userNameUpdatedEvent = Event(updated))) else failed(ChatActionType.UPDATE_USER_NAME)
        }
        // A started placement test fetches its first question; a skipped one moves straight to the
        // next-session lookup.
        startDiagnosticState = startDiagnosticResult.map { if (it.isTrue()) loadNextQuestion() else failed(ChatActionType.START_DT) }
        skipDiagnosticState = skipDiagnosticResult.map { if (it.isTrue()) requestNextSession() else failed(ChatActionType.SKIP_DT) }
        // A finished placement test emits its end frame before the next session is requested.
        finishDiagnosticState = finishDiagnosticResult.map {
            if (it.isTrue()) {
                emit(ChatViewState(finishSessionEvent = Event(QuizSessionType.DIAGNOSTIC_TEST)))
                requestNextSession()
            } else failed(ChatActionType.FINISH_DT)
        }
        nextSessionState = nextSessionResult.map { result ->
            if (result is Result.Success) {
                nextSession = result.data
                // No next session means the course is finished; coinsToWin defaults to 0.
                val type = result.data?.quizSessionType ?: QuizSessionType.COURSE_FINISHED
                emit(ChatViewState(newSessionEvent = Event(type), coinsToWin = result.data?.coinsToWin ?: 0))
            } else failed(ChatActionType.GET_NEXT_SESSION)
        }
        currentUnitState = currentUnitResult.map { result ->
            val unit = (result as? Result.Success)?.data
            if (unit != null) {
                // The coins shown come from the last next-session answer, or 0 if there is none.
                emit(ChatViewState(currentUnitEvent = Event(unit), coinsToWin = nextSession?.coinsToWin ?: 0))
            } else failed(ChatActionType.GET_CURRENT_UNIT)
        }
        startLessonState = startLessonResult.map { if (it.isTrue()) loadNextQuestion() else failed(ChatActionType.INIT_LESSON) }
        startUnitTestState = startUnitTestResult.map { if (it.isTrue()) loadNextQuestion() else failed(ChatActionType.INIT_UNIT_TEST) }
        startPracticeState = startPracticeResult.map { if (it.isTrue()) loadNextQuestion() else failed(ChatActionType.INIT_PRACTICE) }
        fetchNextQuestionState = nextQuestionResult.map { result ->
            when (result) {
                is Result.Success -> {
                    val question = result.data
                    if (question != null) {
                        currentQuestion = question
                        emit(ChatViewState(nextQuestionEvent = Event(question)))
                    } else {
                        // No question left: the view model checks whether the session has ended.
                        finishSessionIfDone()
                    }
                }
                else -> failed(ChatActionType.OTHER)
            }
        }
        checkResponseState = checkResponseResult.map { result ->
            if (result is Result.Success) emit(ChatViewState(responseCheckedEvent = Event(result.data))) else failed(ChatActionType.OTHER)
        }
        // Each successful finish asks for the session's result.
        finishLessonState = finishLessonResult.map { if (it.isTrue()) getSessionResult() else failed(ChatActionType.FINISH_LESSON) }
        finishGrammarUnitState = finishGrammarUnitResult.map { if (it.isTrue()) getSessionResult() else failed(ChatActionType.FINISH_GRAMMAR_UNIT_TEST) }
        finishPracticeState = finishPracticeResult.map { if (it.isTrue()) getSessionResult() else failed(ChatActionType.FINISH_PRACTICE) }
        quizResultState = quizResult.map { result ->
            if (result is Result.Success) {
                emit(ChatViewState(quizResultEvent = Event(result.data)))
            } else failed(ChatActionType.GET_SESSION_RESULT)
        }
        // Only a successful result is passed on; failures become null.
        postChatState = postChatResult.map { (it as? Result.Success)?.data }
    }

    // Only a success carrying true counts; a success with false counts as a failure.
    private fun Result<Boolean>.isTrue() = this is Result.Success && data

    private fun emit(frame: ChatViewState) {
        state.value = frame
    }

    // The loading frame keeps the step and its arguments, which the fragment stores for
    // retryCurrentStep.
    private fun act(type: ChatActionType, vararg params: Any) {
        emit(ChatViewState(showLoading = true, currentAction = Action(type, params.toList())))
    }

    private fun failed(type: ChatActionType) {
        emit(ChatViewState(showError = Event(type)))
    }

    // ---- history and the first visit ----

    /** Loads the user and the chat's first page of history; an empty history means a first visit. */
    fun checkFirstTimeUser() {
        getUser(GetUser.Param(false), userResult)
    }

    // The flag stops onScrolledToEnd from asking twice while a page is on its way.
    private fun loadHistory(page: Int) {
        loadingHistory = true
        historyPage = page
        getChatItem(page, chatHistoryResult)
    }

    // From page 2 this loads page 3.
    fun fetchMoreChatHistory() {
        act(ChatActionType.FETCH_MORE_CHAT_HISTORY)
        loadHistory(historyPage + 1)
    }

    /** Asks for the next page of history once the oldest message is reached. */
    fun onScrolledToEnd() {
        // With 4 pages, this stops asking once page 4 has been loaded.
        if (!loadingHistory && historyPage < historyPages) fetchMoreChatHistory()
    }

    /** Adds new messages at the newest end of the chat and stores them on the server. */
    fun addChatItems(newItems: List<ChatItem>, scroll: Boolean) {
        // New messages are reversed and inserted at index 0; adding [a, b] to [x] gives [b, a, x],
        // so b is the newest. The server receives them in their original order, in a copy.
        items.addAll(0, newItems.reversed())
        chatItems.value = items
        emit(ChatViewState(scrollToBottomEvent = Event(scroll)))
        postChatData(ArrayList(newItems), postChatResult)
    }

    // Read synchronously; null when the use case fails.
    fun getUserSummary(): UserSummary? = (getUserSummaryUseCase.executeNow(Unit) as? Result.Success)?.data

    fun updateUserName(name: String) {
        act(ChatActionType.UPDATE_USER_NAME, name)
        updateUserNameUseCase(name, userNameResult)
    }

    /** A typed answer: the only one the chat asks for is the learner's name. */
    fun submitTextAnswer(text: String) = updateUserName(text.trim())

    // ---- sessions ----

    fun nextStep() = getNextSession()

    fun startLearning() = getNextSession()

    /** The placement test comes first until it is taken or skipped for the current course. */
    fun getNextSession() {
        // The observed user wins; before it has a value, the user loaded by checkFirstTimeUser is
        // used.
        val current = user.value ?: (userResult.value as? Result.Success)?.data
        val courseId = current?.currentCourseId
        // A user on course c1 whose finishedDtForCourses is null or lacks c1 gets the placement
        // test; without a current course the test is never offered.
        if (courseId != null && current.finishedDtForCourses?.contains(courseId) != true) {
            emit(ChatViewState(newSessionEvent = Event(QuizSessionType.DIAGNOSTIC_TEST)))
        } else {
            requestNextSession()
        }
    }

    private fun requestNextSession() {
        act(ChatActionType.GET_NEXT_SESSION)
        getNextSessionType(Unit, nextSessionResult)
    }

    fun startDiagnosticTest() {
        act(ChatActionType.START_DT)
        startDiagnostic(Unit, startDiagnosticResult)
    }

    fun skipDiagnosticTest() {
        act(ChatActionType.SKIP_DT)
        skipDiagnostic(Unit, skipDiagnosticResult)
    }

    /** The unit of the coming session: the one the next-session check cut to its current lesson, else the module's current unit. */
    fun getCurrentUnit(moduleType: ModuleType) {
        // A unit already sent with the next session is passed on at once, without a loading frame
        // or a request.
        val unit = nextSession?.nextUnit
        if (unit != null) {
            currentUnitResult.value = Result.Success(unit)
        } else {
            act(ChatActionType.GET_CURRENT_UNIT, moduleType)
            getCurrentUnitUseCase(moduleType, currentUnitResult)
        }
    }

    fun startLesson(lessonId: String, moduleType: ModuleType) = initLesson(lessonId, moduleType)

    fun initLesson(lessonId: String, moduleType: ModuleType) {
        // lessonId then moduleType: the order retryCurrentStep reads.
        act(ChatActionType.INIT_LESSON, lessonId, moduleType)
        startLessonUseCase(StartLesson.Param(moduleType, lessonId), startLessonResult)
    }

    fun startUnit(unitId: String) = initUnitTest(unitId)

    fun initUnitTest(unitId: String) {
        act(ChatActionType.INIT_UNIT_TEST, unitId)
        startUnitTest(unitId, startUnitTestResult)
    }

    fun startPractice() = initPractice()

    fun initPractice() {
        act(ChatActionType.INIT_PRACTICE)
        startPracticeTest(Unit, startPracticeResult)
    }

    // ---- questions ----

    private fun loadNextQuestion() {
        fetchNextQuestion(Unit, nextQuestionResult)
    }

    fun resetQuestionState() {
        // A frame with no events.
        emit(ChatViewState())
    }

    /** The question is in the chat: its answer options come next. */
    fun startQuestion(question: Question) {
        emit(ChatViewState(showOptionsForQuestionEvent = Event(question)))
    }

    fun clearLoading() {
        emit(ChatViewState(showLoading = false))
    }

    fun checkUserResponse(question: Question, options: List<QuestionOption>, attemptedInMillis: Int, attemptedAt: Long) {
        // The fragment passes its elapsed-time value as attemptedInMillis and its second time
        // value as attemptedAt.
        checkUserResponseUseCase(CheckUserResponse.Param(question, options, attemptedInMillis, attemptedAt), checkResponseResult)
    }

    /** A learning card read, or a question passed over: it leaves the session without an answer. */
    fun moveToNextQuestion(question: Question) {
        // Runs synchronously, so the next session check that follows already excludes the
        // question.
        skipQuestionUseCase.executeNow(question)
    }

    fun skipQuestion(question: Question) = moveToNextQuestion(question)

    /** Asks the last question once more. */
    fun restartSession() {
        // Before any question has been shown, this does nothing.
        currentQuestion?.let { emit(ChatViewState(nextQuestionEvent = Event(it))) }
    }

    /** Ends the session when its questions have run out, else brings the next question. */
    fun finishSessionIfDone() {
        // A failed check counts as not finished, and the next question is fetched.
        if ((hasSessionFinished.executeNow(Unit) as? Result.Success)?.data != true) {
            loadNextQuestion()
            return
        }
        // A failed type lookup counts as NONE. The placement test is finished on the server first,
        // while other types end with a frame right away.
        val type = (getSessionType.executeNow(Unit) as? Result.Success)?.data ?: QuizSessionType.NONE
        if (type == QuizSessionType.DIAGNOSTIC_TEST) {
            act(ChatActionType.FINISH_DT)
            finishDiagnostic(Unit, finishDiagnosticResult)
        } else {
            emit(ChatViewState(finishSessionEvent = Event(type)))
        }
    }

    /** A lesson whose questions ran out: it is finished (unit, lesson, module as FinishLesson takes them). */
    fun startQuizSession(unitId: String, lessonId: String, moduleType: ModuleType) = finishLesson(lessonId, unitId, moduleType)

    fun finishLesson(lessonId: String, unitId: String, moduleType: ModuleType) {
        // lessonId, unitId, moduleType: the order retryCurrentStep reads back, while
        // FinishLesson.Param takes the unit first.
        act(ChatActionType.FINISH_LESSON, lessonId, unitId, moduleType)
        finishLessonUseCase(FinishLesson.Param(unitId, lessonId, moduleType), finishLessonResult)
    }

    fun startUnitQuiz(unitId: String) = finishGrammarUnitTest(unitId)

    fun finishGrammarUnitTest(unitId: String) {
        act(ChatActionType.FINISH_GRAMMAR_UNIT_TEST, unitId)
        finishGrammarUnit(unitId, finishGrammarUnitResult)
    }

    fun startPracticeQuiz() = finishPractice()

    fun finishPractice() {
        act(ChatActionType.FINISH_PRACTICE)
        finishPracticeTest(Unit, finishPracticeResult)
    }

    /** The course is done: nothing more to finish, so the next session is looked up again. */
    fun finishSession() = requestNextSession()

    fun getSessionResult() {
        act(ChatActionType.GET_SESSION_RESULT)
        // The result comes back as a quiz-result frame, which the fragment turns into the result
        // card.
        getQuizSessionResult(Unit, quizResult)
    }

    // ---- rating, feedback, rewards, reports ----

    fun shouldShowRatingDialog(): Boolean = (shouldShowRating.executeNow(Unit) as? Result.Success)?.data == true

    // The result is discarded by ResultConsumer; the caller only has to observe it.
    fun markUserReviewedAndGet(): LiveData<kotlin.Unit> = markUserReviewed(Unit).map(ResultConsumer)

    // null means the request failed.
    fun sendFeedback(message: String): LiveData<Boolean?> = submitFeedback(message).map { (it as? Result.Success)?.data }

    fun awardRewards(coins: Int, awardFreeSession: Boolean, title: String, message: String): LiveData<Boolean> =
        awardRewardsUseCase(AwardRewards.Param(coins, awardFreeSession, title, message)).map { it is Result.Success && it.data != null }

    fun reportQuestionsIssue(
        filePath: String, lessonId: String, unitId: String, moduleType: String, questionId: String,
        issueType: String, issueDetail: String?
    ): LiveData<Boolean?> {
        // The dots are turned off inside the map, so they stop only once the caller observes the
        // result and it arrives.
        emit(ChatViewState(showReportLoading = true))
        return reportIssue(ReportQuestionsIssue.Param(filePath, lessonId, unitId, moduleType, questionId, issueType, issueDetail)).map {
            emit(ChatViewState(showReportLoading = false))
            (it as? Result.Success)?.data
        }
    }

    /** The pitch's "Book now": the chat closes for the booking of a session with a teacher. */
    fun openShop() {
        emit(ChatViewState(quizClosedEvent = Event(true)))
    }

    // Takes any result and ignores it; markUserReviewedAndGet maps through it.
    object ResultConsumer : (Result<Unit>) -> Unit {
        override fun invoke(result: Result<Unit>) {
            consumeResult(result)
        }

        fun consumeResult(result: Result<Unit>) {}
    }

    // Falls back to 1 when the result is not a success
    object ResultToIntMapper : (Result<Int>) -> Int {
        /**
         * A failure gives 1, which the fragment's onBadgeCountUpdated ignores.
         */
        override fun invoke(result: Result<Int>): Int {
            return when (result) {
                is Result.Success -> result.data
                else -> 1
            }
        }
    }

}
