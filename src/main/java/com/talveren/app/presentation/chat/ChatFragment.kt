/*
 * Drives a chat-style lesson screen. Each ChatUiState frame from chatViewModel goes through
 * renderUiState, which hands its events to helpers. These helpers post bubbles through
 * postChatItem, which plays a sound and passes the item to the view model's message list, and open
 * one bottom-bar prompt at a time. An answer travels as a QuestionAttemptEvent on EventBus to
 * userResponseSubmitted, then to submitResponse and the view model's check. The check returns as a
 * response event for handleAttemptResponse, whose feedback ends in reloadLesson, which brings
 * either the next question or the end of the session. Most steps are staged with main-looper
 * Handler delays of 250 to 1800 ms. The steps share currentQuestion, currentUnit, quizSessionType
 * and the two option lists, and EventBus delivers events only between onResume and onPause.
 */
package com.talveren.app.presentation.chat

import adapters.ChatMessageAdapter
import adapters.ChatMessageAdapter as ChatMessageAdapter2
import adapters.MtfFillAdapter
import adapters.MtfFillAdapter as ChatAudioPlayer
import adapters.OptionsAdapter
import adapters.SeqFillAdapter
import analytics.AnalyticsTracker
import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatItem
import app.chat.Content
import app.events.AudioStateEvent
import app.events.BookCallSessionEvent
import app.events.ChatAdVideoRewardEvent
import app.events.ClaimRewardEvent
import app.events.EditDialogMessageEvent
import app.events.FeedbackEvent
import app.events.HandleRetryEvent
import app.events.LaunchConversationLearnEvent
import app.events.LaunchConversationVocabularyEvent
import app.events.LaunchGrammarLearnEvent
import app.events.OptionSelectedEvent
import app.events.PlayAudioActivityEvent
import app.events.PlayListItemEvent
import app.events.QuestionAttemptEvent
import app.events.QuestionEvent
import app.events.RatingDialogEvent
import app.events.ReportSubmitQuestionEvent
import app.events.ResultEvent
import app.events.ScrollToLastEvent
import app.events.SessionPitchClickEvent
import app.events.ShowAdEvent
import app.events.ShowExitDialogEvent
import app.events.StopAudioEvent
import app.events.ToggleFullScreenEvent
import app.presentation.conversation.LearnDialogFragment
import app.presentation.conversation.LearnDialogFragment as LearnDialogFragment2
import app.presentation.conversation.QuestionDialogFragment
import app.speech.AudioPlayer
import app.util.MediaDateUtils
import app.util.MediaDateUtils.renderViewToBitmap as renderToBitmap
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.R.id as ViewIds
import com.talveren.app.domain.entities.AdType
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.ViewModelFactory
import com.talveren.app.presentation.common.AnimatingLinearLayoutManager
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.getLanguageDisplayName as toLanguageName
import com.talveren.app.presentation.common.languageNameToLocaleTag
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.community.VideoPlayerRecyclerView
import com.talveren.app.presentation.dashboard.DashboardActivity
import coursedialogs.CourseCompleteDialog
import dialog.EditTextDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Comparator
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.fragment_chat.view.*
import listeners.FullscreenToggleListener
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import rating.RateUsDialog
import timber.log.Timber
import utils.formatDuration

/**
 * The chat lesson with the bot (the first tab of ChatActivity): the chat's history, the first
 * visit's introduction (name, placement test or the beginning), each session's start prompt,
 * questions posted into the chat with staged delays and answered with a widget per type,
 * feedback bubbles, the result card with coins, the rating prompt and feedback, sharing an
 * achievement card, reporting a question, the in-session ad bubble and the session pitch. It
 * draws each ChatUiState from chatViewModel and handles the chat's EventBus events while resumed.
 */
class ChatFragment : BaseFragment() {

    /**
     * Runs inside an Anko doAsync block: the bitmap is written to the cache directory off the main
     * thread, and the file then goes back to the fragment on the UI thread, where
     * handleFileSelected shares it.
     */
    class ScreenshotSaveTask(private val bitmap: Bitmap, private val context: Context, private val chatFragment: ChatFragment) {

        fun captureScreenshotAsync(task: AnkoAsyncContext<ChatFragment>) {
            // The write happens on the calling thread, so this call must stay inside the
            // background block that invokes captureScreenshotAsync; the AnkoAsyncContext parameter
            // itself is not read.
            val file = MediaDateUtils.saveBitmapToCacheDir(bitmap, "screenshot.jpg", context)
            context.runOnUiThread {
                Timber.d("File Path $file ")
                chatFragment.handleFileSelected(file)
            }
        }
    }

    /**
     * Holds one issue report until its screenshot is on disk; submitReport creates it inside
     * doAsync only after it has checked that backgroundBitmap is set.
     */
    class ReportIssueTask(private val chatFragment: ChatFragment, private val issueType: String, private val issueDetail: String?) {

        // Saves a screenshot in the background, then submits the report on the UI thread
        fun captureAndSubmitReport(task: AnkoAsyncContext<Context>) {
            // backgroundBitmap is the screen capture that reportSubmitQuestion stored just before
            // it called submitReport; the file goes into the app's files directory under a fixed
            // name.
            val file = MediaDateUtils.saveBitmapToFilesDir(chatFragment.backgroundBitmap, "screenshot.jpg", chatFragment.context)
            // The view model call and the observe that follows must run on the main thread,
            // because LiveData.observe only accepts calls made there.
            chatFragment.appContext?.runOnUiThread {
                Timber.d("File Path $file ")
                // An empty string is sent when the unit, its first lesson or the current question
                // is missing, and a moduleType that was never set becomes the text "null" through
                // toString.
                chatFragment.viewModel.reportQuestionsIssue(
                    file.toString(), chatFragment.unit?.lessons?.firstOrNull()?.id ?: "", chatFragment.unit?.id ?: "",
                    chatFragment.moduleType.toString(), chatFragment.currentQuestion?.id ?: "", issueType, issueDetail
                ).observe(chatFragment) {
                    // this is the Context receiver of runOnUiThread, that is, appContext.
                    showReportResultToast(this,it)
                }
            }
        }

        /**
         * A true result gives the success toast; false and null both give the generic error
         * string.
         */
        private fun showReportResultToast(context: Context, data: Boolean?) {
            when (data) {
                true -> {
                    Toast.makeText(context, "Report issue submitted successfully", Toast.LENGTH_SHORT).show()
                }
                false -> {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
                null -> {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Sorts options by optionId in ascending order.
     */
    class QuestionOptionComparator : Comparator<QuestionOption> {
        override fun compare(o1: QuestionOption, o2: QuestionOption): Int {
            return compareValues(o1.optionId, o2.optionId)
        }
    }

    /**
     * The step that retryCurrentStep repeats and that trackErrorOccurred reports. Its only
     * assignment is in renderUiState, from the user-name-updated event.
     */
    private var currentStep: ChatActionType? = null
    private var optionsAdapter: OptionsAdapter? = null
    /**
     * Assigned only when a SEQ question's widgets are built. onOptionSelected calls
     * notifyDataSetChanged on it for SEQ questions, so it has to be initialised before any option
     * event for such a question arrives.
     */
    private lateinit var seqFilladpater: SeqFillAdapter
    /**
     * Assigned only when an MTF question's widgets are built. onOptionSelected notifies it for
     * every question type except SEQ.
     */
    private lateinit var mtfFilladpater: MtfFillAdapter
    private var attachedContext: Context? = null
    private var currentUser: User? = null
    /**
     * Built in setupViews with reverseLayout and stackFromEnd, so position 0 is the newest message
     * and sits at the bottom. The scroll listener reads its visible positions.
     */
    lateinit var chatLayoutManager: LinearLayoutManager
    private var isLoadingMore = false
    private var activeDialog: Dialog? = null
    private var isQuizActive = false
    private var isAnswerSubmitted = false
    private var sessionSource: String? = null
    private var isPanelHiding = false
    private var isPanelShowing = false
    private var panelAnimator: ViewPropertyAnimator? = null
    private var soundPool: SoundPool? = null

    @Inject
    lateinit var chatViewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    lateinit var currentUnit: Unit

    lateinit var rootView: View
    private var lastUnit: Unit? = null
    private var isChatInitialized = false
    /**
     * The screen capture attached to an issue report. reportSubmitQuestion sets it, and
     * submitReport refuses to send while it is null.
     */
    private var backgroundBitmap: Bitmap? = null
    private var moduleType: ModuleType? = null
    private var isPitchShown = false
    private var lessonId: String? = null
    /**
     * Another name for chatAdapter2, so both names point to the same adapter.
     */
    val chatAdapter: ChatMessageAdapter? get() = chatAdapter2

    /**
     * Arguments of the pending action, kept so the action can be retried: one params list per
     * action type; a later action of the same type replaces the earlier list.
     */
    private val messagesByKey = HashMap<ChatActionType, List<Any>>()
    /**
     * Delegated property: reading or writing selectedOptions reads or writes questionOptions, the
     * options the learner has picked.
     */
    private var selectedOptions by this::questionOptions
    /**
     * Delegated property: it backs onto options, the pool not yet picked. Assigning a new list to
     * it in showAnswerOptions replaces the list that onOptionSelected edits.
     */
    private var availableOptions by this::options
    private var chatItems = ArrayList<ChatItem>()
    private var correctSoundId: Int? = 0
    private var wrongSoundId: Int? = 0
    private var tapSoundId: Int? = 0
    private var messageSoundId: Int? = 0
    private var levelUpSoundId: Int? = 0
    private var streakSoundId: Int? = 0
    private var completeSoundId: Int? = 0
    private var typingSoundId: Int? = 0
    private var maxQuestionsPerSession = 7
    /**
     * The bonus multiplier. setBadgeCount updates it, and it is attached to the lesson, practice
     * and unit-test analytics events.
     */
    private var multiplier = 1
    /**
     * Reset each time answer widgets appear. getElapsedMillis measures the answer time from it
     * through the startTimeMillis delegate.
     */
    private var questionStartTime = System.currentTimeMillis()

    private fun trackCourseFinished(user: User) {
        analyticsTracker.logEvent(
            "dt_finished",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    /**
     * The GLC path: loadQuestion calls it 1200 ms after the question arrives. It clears both
     * option lists and the question state, then after another 1200 ms posts the instruction
     * through sendChatItem. sendChatItem also starts the question, so the bubble appears about
     * 2400 ms after the question event.
     */
    private fun sendQuestionMessage(question: Question) {
        selectedOptions.clear()
        availableOptions.clear()
        currentQuestion = question
        // Emits a frame with no events, so the next frame does not carry over anything from the
        // last question.
        chatViewModel.resetQuestionState()
        Handler(Looper.getMainLooper()).postDelayed({
            sendChatItem(
                ChatItem(
                    userId = currentUser?.id,
                    courseId = currentUser?.currentCourseId,
                    sender = 1,
                    text = question.instruction,
                    null,
                    false,
                    question = question,
                    questionType = question.typeCode.toString(),
                    null,
                    null
                )
            )
        }, 1200L)
    }

    private fun trackSessionInitiated(user: User) {
        analyticsTracker.logEvent(
            "dt_initiate",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    /**
     * Picks the answer widget from the question's type code and restarts the answer timer. TF
     * questions get two buttons, LCC questions are set up for listening, SPK questions get Skip
     * and Speak, SEQ and MTF questions get pick-and-place lists, and FIB and MCQ questions get a
     * single option list.
     */
    private fun showAnswerOptions(question: Question) {
        rootView.findViewById<ConstraintLayout>(R.id.answerLayout).visibility = View.VISIBLE
        questionStartTime = System.currentTimeMillis()
        // TF is matched on the type code's string form. The first option labels the true button
        // and the second the false button, so a TF question must carry at least two options.
        if (question.typeCode.toString() == "TF") {
            showAnswerArea(question.typeCode)
            rootView.findViewById<VectorCompatButton>(R.id.btnTrue).text = question.options[0].text
            rootView.findViewById<VectorCompatButton>(R.id.btnFalse).text = question.options[1].text
            // Each button sends only its own option as the attempt; userResponseSubmitted receives
            // it while the fragment is registered on EventBus.
            rootView.findViewById<VectorCompatButton>(R.id.btnTrue).setOnClickListener {
                EventBus.getDefault().post(
                    QuestionAttemptEvent(question, listOf(question.options[0]), getElapsedMillis())
                )
            }
            rootView.findViewById<VectorCompatButton>(R.id.btnFalse).setOnClickListener {
                EventBus.getDefault().post(
                    QuestionAttemptEvent(question, listOf(question.options[1]), getElapsedMillis())
                )
            }
        } else if (question.typeCode == QuestionType.LCC) {
            setupListenQuestion(question)
        } else if (question.typeCode == QuestionType.SPK) {
            setupSpeakQuestion(question)
        } else if (question.typeCode.toString() != "FIB" && question.typeCode.toString() != "MCQ") {
            if (question.typeCode.toString() == "SEQ") {
                showAnswerArea(question.typeCode)
                // The picked options appear in a wrapping flexbox above the pool. Both adapters
                // share selectedOptions and availableOptions, and onOptionSelected moves options
                // between those lists.
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).layoutManager =
                    FlexboxLayoutManager(context)
                seqFilladpater = SeqFillAdapter(selectedOptions)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).adapter = seqFilladpater
                val manager = FlexboxLayoutManager(context)
                manager.flexDirection = 0
                rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).layoutManager = manager
                // toMutableList makes a copy, so taking options out of the pool during the answer
                // leaves question.options unchanged.
                availableOptions = question.options.toMutableList()
                optionsAdapter = OptionsAdapter(question, availableOptions)
                rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).adapter = optionsAdapter
            } else if (question.typeCode.toString() == "MTF") {
                showAnswerArea(question.typeCode)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).layoutManager =
                    LinearLayoutManager(context)
                // MTF pairs the question's content rows with the picked options, so the filled
                // list is a vertical LinearLayoutManager instead of a flexbox.
                mtfFilladpater = MtfFillAdapter(question.content, selectedOptions)
                rootView.findViewById<RecyclerView>(R.id.filledAnswersRecycler).adapter = mtfFilladpater
                val manager = FlexboxLayoutManager(context)
                rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).layoutManager = manager
                availableOptions = question.options.toMutableList()
                optionsAdapter = OptionsAdapter(question, availableOptions)
                rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).adapter = optionsAdapter
            }
        } else {
            showAnswerArea(question.typeCode)
            val manager = FlexboxLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).layoutManager = manager
            optionsAdapter = OptionsAdapter(question, question.options)
            rootView.findViewById<RecyclerView>(R.id.optionsRecyclerView).adapter = optionsAdapter
        }
    }

    private fun trackSessionSkipped(user: User) {
        analyticsTracker.logEvent(
            "dt_skip",
            hashMapOf("Course_Langpair" to user.currentCourseLangPair)
        )
        Timber.d("Analytics Start" + hashMapOf("Course_Langpair" to user.currentCourseLangPair))
    }

    /**
     * Staged posting for most question types, timed from the question event. At 1800 ms the prompt
     * bubbles are added, at 2400 ms the adapter is told a question was added, and at 3000 ms
     * startQuestion emits the event that brings the answer widgets.
     */
    private fun showQuestion(question: Question) {
        selectedOptions.clear()
        availableOptions.clear()
        currentQuestion = question
        chatViewModel.resetQuestionState()
        Handler(Looper.getMainLooper()).postDelayed({
            showQuestionPrompt(question)
            Handler(Looper.getMainLooper()).postDelayed({
                chatAdapter?.onQuestionAdded()
            }, 600L)
            Handler(Looper.getMainLooper()).postDelayed({
                chatViewModel.startQuestion(question)
            }, 1200L)
        }, 1800L)
    }

    /**
     * Reports the failing step together with the arguments stored for it. For example, the step
     * INIT_UNIT_TEST with stored arguments [u1] gives the summary "INIT_UNIT_TEST + [u1]". With no
     * current step, only the source is sent.
     */
    private fun trackErrorOccurred() {
        val metaData = hashMapOf<String, Any>()
        metaData["source"] = Screen.FIFI_CHAT
        val step = currentStep
        if (step != null) {
            val summary = step.toString() + " + " + messagesByKey[step]
            metaData["summary"] = summary
        }
        analyticsTracker.logEvent(
            "error_occurred",
            metaData
        )
    }

    private fun trackFeedbackSubmitted(string: String) {
        analyticsTracker.logEvent(
            "feedback_submitted",
            hashMapOf("feedback" to string)
        )
        Timber.d("Analytics Start" + hashMapOf("feedback" to string))
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private fun showFeedbackDialog() {
        RateUsDialog(activity ?: return).show()
    }

    /**
     * The source property is added only when a source is given; onViewCreated passes the parent
     * screen of ChatActivity.
     */
    private fun trackFifiStarted(source: String?) {
        val eventData = hashMapOf<String, Any>()
        if (source != null) {
            eventData["source"] = source
        }
        analyticsTracker.trackEvent(
            eventName = "fifi_started",
            params = eventData,
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Starts" + eventData)
    }

    /**
     * Shows the teacher-session pitch after a result. The language name is looked up before the
     * delay, because requireContext needs the fragment attached; the posted block then checks
     * isAdded again, since the fragment may detach during the 600 ms.
     */
    private fun showSessionPitch() {
        if (!isAdded) return

        val langName =
            currentUser?.currentTargetLanguage?.lowercase(Locale.getDefault())?.let { code ->
                code.getLanguageDisplayName(requireContext()) }
        val msg = getString(R.string.session_pitch_call, langName)

        // Posts the pitch bubble, flagged isSessionPitch, and opens the Continue and Book now
        // buttons after closing the answer widgets.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isAdded) return@postDelayed

            sendChatItem(
                ChatItem(
                    userId = currentUser?.id,
                    courseId = currentUser?.currentCourseId,
                    sender = 24,
                    text = msg,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    timeStamp = System.currentTimeMillis(),
                    isSessionPitch = true
                )
            )

            hideQuestionViews()

            rootView.findViewById<ConstraintLayout>(R.id.sessionActionsLayout).visibility = View.VISIBLE
            rootView.findViewById<VectorCompatButton>(R.id.btnContinue).visibility = View.VISIBLE
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow).visibility = View.VISIBLE

            rootView.findViewById<VectorCompatButton>(R.id.btnContinue).text =
                getString(R.string.continue_learning)
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow).text =
                getString(R.string.user_book_now)
        }, 600L)

        // Posted with the same 600 ms delay after the first block, so the looper runs it after the
        // buttons have been labelled and shown.
        Handler(Looper.getMainLooper()).postDelayed({
            rootView.findViewById<VectorCompatButton>(R.id.btnContinue)
                .setOnClickListener { view -> onContinueClick(view) }
            rootView.findViewById<VectorCompatButton>(R.id.btnBookNow)
                .setOnClickListener { view -> onBookNowClick(view) }
        }, 600L)
    }

    /**
     * The source is always "Course complete"; showCourseCompleteDialog is the only caller.
     */
    private fun trackFreeSessionAwarded() {
        val metaData = hashMapOf<String, String>()
        metaData["source"] = "Course complete"
        analyticsTracker.logEvent("free_session_awarded", metaData)
        Timber.d("Analytics Course Start" + metaData)
    }

    /**
     * Watches the chat list so that history paging and the bottom input panel follow the scroll
     * position.
     */
    private fun setupScrollListener() {
        rootView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // State 0 is RecyclerView's idle state. Once scrolling stops with the newest
                    // message fully visible, or no item fully visible (-1), the input panel
                    // returns.
                    if (newState == 0) {
                        val firstVisible = chatLayoutManager.findFirstCompletelyVisibleItemPosition()
                        Timber.d("First Visible Item = $firstVisible")
                        if (firstVisible <= 0) {
                            // At the top of the list the bottom panel comes back, cancelling a running hide.
                            if (userViewsAnimator == null &&
                                rootView.findViewById<RelativeLayout>(R.id.rl_user_input).visibility == View.GONE
                            ) {
                                showBottomPanel()
                            } else if (userViewsAnimator != null && isUserViewsAnimating) {
                                userViewsAnimator?.cancel()
                                showBottomPanel()
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With the reversed layout, the last adapter position is the oldest message,
                    // at the top. Reaching it asks the view model for an older page, and the view
                    // model itself skips the request while a page is loading or when no pages are
                    // left.
                    val size = chatAdapter?.messages?.size ?: 0
                    if (!isLoadingMore && chatLayoutManager.findLastCompletelyVisibleItemPosition() == size - 1) {
                        chatViewModel.onScrolledToEnd()
                    }
                    // Hides the input panel on a scroll step with dy below -10, but only when the
                    // chat has more than 5 messages and the panel is currently visible.
                    if (Math.abs(dy) > 10 && size > 5 && dy < 0 && !isPanelHiding && !isPanelShowing &&
                        rootView.findViewById<RelativeLayout>(R.id.rl_user_input).visibility == View.VISIBLE
                    ) {
                        hideBottomPanel()
                    }
                }
            })
    }

    /**
     * Sends the lesson result with a whole-number percentage score.
     */
    private fun trackLessonFinished(lessonId: String, quizResult: QuizResult) {
        val eventData = hashMapOf<String, Any>()
        Timber.d("QuizResult : $quizResult")
        // The percentage is an integer product turned into a float before dividing. For example, 3
        // correct of 7 gives 300/7 = 42.86, truncated to 42. A null total gives -1. A total of 0
        // gives Infinity, which toInt makes Int.MAX_VALUE, or NaN (0) when nothing is correct.
        val score = if (quizResult.totalQuestions != null)
            (((quizResult.correctAttempts?.toInt() ?: 0) * 100)
                .toFloat() / quizResult.totalQuestions!!.toInt()).toInt()
        else -1
        Timber.d("Score : $score")
        eventData["score"] = score
        quizResult.totalQuestions?.let { eventData["total_questions"] = it.toInt() }
        eventData["duration_ms"] = quizResult.totalDurationInMillis
        eventData["type"] = "Chat"
        eventData["lesson_id"] = lessonId

        eventData["multiplier"] = multiplier

        currentUser?.currentCourseLangPair?.let {
            eventData["lang_pair"] = it
        }

        // The name comes from the unit's last lesson. currentUnit must already be set by
        // startModule, and its lessons list must not be empty.
        val lessonName = currentUnit.lessons.last().name
        if (lessonName != null) {
            eventData["name"] = lessonName
        }
        analyticsTracker.logEvent(
            "lesson_finished",
            eventData
        )
        Timber.d("Analytics Started" + eventData)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var userViewsAnimator: ViewPropertyAnimator? = null

    private var isQuestionAnimating = false

    private var isFullscreen = false

    private var lastFeedback: String? = null

    private var selectedSchedule: Int? = null

    private var correctAnswerSoundId: Int? = null

    private var wrongAnswerSoundId: Int? = null

    private var chatSentSoundId: Int? = null

    private var pendingSoundId: Int? = null

    /**
     * Turns the checked answer into chat feedback and then moves the session on. The branch
     * follows the result's question type. Correct MTF answers get praise after 1200 ms. Wrong MTF
     * answers get a fixed message at once and, 1800 ms later, a bubble of the attempted pairs
     * sorted by order. SPK answers get feedback with the attempt result after 600 ms, then Retry
     * or Next buttons instead of an automatic advance. Every other type gets feedback after 600
     * ms.
     */
    private fun handleAttemptResponse(result: QuestionAttemptResult) {
        Timber.d("Handle Attempt Response : $result")
        rootView.findViewById<ConstraintLayout>(R.id.answerLayout).visibility = View.GONE
        val question = currentQuestion
        val isCorrect = result.isCorrect
        // The index 0 to 5 assumes both emoji arrays hold at least six entries. Below SDK 23 the
        // emoji stays empty, and the bubble text ends in a space.
        val randomIndex = (0..5).random()
        var emoji = ""
        if (Build.VERSION.SDK_INT >= 23) {
            emoji = if (isCorrect) {
                resources.getStringArray(R.array.positive_feedback_emojis)[randomIndex]
            } else {
                resources.getStringArray(R.array.negative_feedback_emojis)[randomIndex]
            }
        }
        // The bubble text is chosen in order. A null or MTF current question gets the generic
        // strings. SEQ uses the question's own correct or incorrect feedback if present. Other
        // types use lastFeedback, the feedback of the option submitResponse stored, falling back
        // to the generic strings.
        var chatFeedback = if (question == null || question.typeCode == QuestionType.MTF) {
            if (isCorrect) getString(R.string.correct_answer_feedback) else getString(R.string.wrong_answer_feedback)
        } else if (question.typeCode == QuestionType.SEQ) {
            if (isCorrect) {
                question.feedback?.correct ?: getString(R.string.correct_answer_feedback)
            } else {
                question.feedback?.incorrect ?: getString(R.string.wrong_answer_feedback)
            }
        } else {
            lastFeedback
                ?: if (isCorrect) getString(R.string.correct_answer_feedback) else getString(R.string.wrong_answer_feedback)
        }
        // Cleared at once, so one answer's option feedback never shows up under the next question.
        lastFeedback = null

        if (result.question.typeCode == QuestionType.MTF) {
            Timber.d("Current Question Type ${currentQuestion?.typeCode}")
            if (result.isCorrect) {
                Handler(Looper.getMainLooper()).postDelayed({
                    postChatItem(
                        ChatItem(
                            userId = currentUser?.id,
                            courseId = currentUser?.currentCourseId,
                            sender = 1,
                            text = "$chatFeedback $emoji",
                            textMtf = null,
                            false,
                            null,
                            questionType = result.question.typeCode.toString(),
                            null,
                            null,
                            isFeedBack = true,
                            isFeedBackCorrect = isCorrect,
                        )
                    )
                    // trackQuestionAnswered also plays the correct or wrong sound, so the sound
                    // comes with the feedback bubble rather than with the tap.
                    currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                    showNextQuestion()
                }, 1200L)
            } else {
                // A wrong MTF answer ignores the option feedback chain and always uses the
                // MTF-specific message.
                val wrongFeedback = getString(R.string.wrong_feedback_mtf)
                postChatItem(
                    ChatItem(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        sender = 1,
                        text = "$wrongFeedback",
                        textMtf = null,
                        false,
                        null,
                        questionType = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedBack = true,
                        isFeedBackCorrect = isCorrect,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                Handler(Looper.getMainLooper()).postDelayed({
                    // The follow-up bubble has no text; it carries the question and the learner's
                    // pairs in order so the adapter can show what was matched.
                    postChatItem(
                        ChatItem(
                            userId = currentUser?.id,
                            courseId = currentUser?.currentCourseId,
                            sender = 1,
                            text = null,
                            textMtf = null,
                            false,
                            result.question,
                            questionType = result.question.typeCode.toString(),
                            null,
                            null,
                            isFeedBack = true,
                            attemptedQuestionOptions = result.attemptOptions.sortedBy { it.order },
                        )
                    )
                    showNextQuestion()
                }, 1800L)
            }
        } else if (result.question.typeCode == QuestionType.SPK) {
            Handler(Looper.getMainLooper()).postDelayed({
                postChatItem(
                    ChatItem(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        sender = 1,
                        text = "$chatFeedback $emoji",
                        textMtf = null,
                        false,
                        null,
                        questionType = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedBack = true,
                        isFeedBackCorrect = isCorrect,
                        questionAttemptResult = result,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                // SPK does not advance by itself. showAttemptResult offers Retry or Next depending
                // on the pronunciation score.
                showAttemptResult(result)
            }, 600L)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                postChatItem(
                    ChatItem(
                        userId = currentUser?.id,
                        courseId = currentUser?.currentCourseId,
                        sender = 1,
                        text = "$chatFeedback $emoji",
                        textMtf = null,
                        false,
                        null,
                        questionType = result.question.typeCode.toString(),
                        null,
                        null,
                        isFeedBack = true,
                        isFeedBackCorrect = isCorrect,
                    )
                )
                currentQuestion?.let { trackQuestionAnswered(it.id, isCorrect) }
                showNextQuestion()
            }, 600L)
        }
    }

    /**
     * Besides the analytics event, plays the correct or wrong sound. The sound ids are null until
     * loadSounds has run, and nothing plays then.
     */
    private fun trackQuestionAnswered(questionId: String, isCorrect: Boolean) {
        val props = HashMap<String, Any>()
        props["isCorrect"] = isCorrect
        props["question_id"] = questionId

        analyticsTracker.trackEvent("question_answered", props)
        Timber.d("Analytics Started$props")

        if (isCorrect)
            correctAnswerSoundId?.let { playSound(it) }
        else
            wrongAnswerSoundId?.let { playSound(it) }
    }

    /**
     * quiz_type is sent as an empty string when it is null; question_id and quiz_type_id are left
     * out when they are null.
     */
    private fun trackQuestionShown(questionType: String, questionId: String?, quizType: String?, quizTypeId: String?) {
        val props = HashMap<String, Any>()
        props["question_type"] = questionType
        questionId?.let { props["question_id"] = it }
        props["quiz_type"] = quizType ?: ""
        quizTypeId?.let { props["quiz_type_id"] = it }
        analyticsTracker.logEvent("question_shown", props, AnalyticsTracker.EventType.CUSTOM)
        Timber.d("Analytics Start question_shown $props")
    }

    private fun trackRateUsAction(user: User, response: String) {
        val props = HashMap<String, Any?>()
        props["source"] = Screen.FIFI_CHAT.toString()
        props["response"] = response
        props["Course_Langpair"] = user.currentCourseLangPair
        analyticsTracker.trackEvent("rate_us_action", props)
        Timber.d("Analytics Start$props")
    }

    // Re-runs the current step with the arguments stored for it
    private fun retryCurrentStep() {
        // With no recorded step, a retry does nothing.
        val step = currentStep ?: return
        when (step) {
            ChatActionType.UPDATE_USER_NAME -> {
                // args keeps the order in which the view model passed its vararg to act(). A type
                // check that fails skips the retry without any message.
                messagesByKey[step]?.let { args ->
                    val name = args[0]
                    if (name is String) {
                        viewModel.updateUserName(name)
                    }
                }
            }
            ChatActionType.GET_NEXT_SESSION -> viewModel.getNextSession()
            ChatActionType.GET_SESSION_RESULT -> viewModel.getSessionResult()
            ChatActionType.FINISH_LESSON -> {
                messagesByKey[step]?.let { args ->
                    val lessonId = args[0]
                    val unitId = args[1]
                    val moduleType = args[2]
                    // The order here is lessonId, unitId, moduleType, the same order
                    // ChatViewModel.finishLesson gives to act().
                    if (lessonId is String && unitId is String && moduleType is ModuleType) {
                        viewModel.finishLesson(lessonId, unitId, moduleType)
                    }
                }
            }
            ChatActionType.FINISH_GRAMMAR_UNIT_TEST -> {
                messagesByKey[step]?.let { args ->
                    val unitId = args[0]
                    if (unitId is String) {
                        viewModel.finishGrammarUnitTest(unitId)
                    }
                }
            }
            ChatActionType.FINISH_PRACTICE -> viewModel.finishPractice()
            ChatActionType.GET_CURRENT_UNIT -> {
                messagesByKey[step]?.let { args ->
                    val moduleType = args[0]
                    if (moduleType is ModuleType) {
                        viewModel.getCurrentUnit(moduleType)
                    }
                }
            }
            ChatActionType.INIT_PRACTICE -> viewModel.initPractice()
            ChatActionType.INIT_UNIT_TEST -> {
                messagesByKey[step]?.let { args ->
                    val unitId = args[0]
                    if (unitId is String) {
                        viewModel.initUnitTest(unitId)
                    }
                }
            }
            ChatActionType.INIT_LESSON -> {
                messagesByKey[step]?.let { args ->
                    val lessonId = args[0]
                    val moduleType = args[1]
                    if (lessonId is String && moduleType is ModuleType) {
                        viewModel.initLesson(lessonId, moduleType)
                    }
                }
            }
            // Steps without a branch, such as the placement-test steps and OTHER, are not retried.
            ChatActionType.FETCH_MORE_CHAT_HISTORY -> viewModel.fetchMoreChatHistory()
            else -> {
            }
        }
    }

    private fun trackPracticeFinished(result: QuizResult) {
        val props = HashMap<String, Any>()
        // The percentage is truncated to an Int, e.g. 7 of 10 gives 70 and 10 of 10 gives 100. A
        // null total gives -1, and null correctAttempts counts as 0. A total of 0 gives
        // Int.MAX_VALUE when some answers are correct, and 0 when none are (NaN).
        val score = result.totalQuestions?.let { ((result.correctAttempts ?: 0).toFloat() * 100 / it).toInt() } ?: -1
        props["score"] = score
        result.totalQuestions?.let { props["total_questions"] = it }
        props["duration_ms"] = result.totalDurationInMillis
        props["type"] = "Chat"
        props["multiplier"] = multiplier
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        analyticsTracker.trackEvent("practice_finished", props)
        Timber.d("Analytics Started$props")
    }

    /**
     * Closes the intro choices, echoes "Book now" as a user bubble, and calls openShop. That emits
     * a quiz-closed frame, which renderUiState turns into closeQuiz, the click analytics event and
     * a BookCallSessionEvent.
     */
    private fun onBookNowClick(view: View) {
        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        val currentMessage = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.user_book_now),
            textMtf = null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.openShop()
    }

    /**
     * startLearning leads to getNextSession, which sends the placement test first if it is still
     * due for the current course.
     */
    private fun onContinueClick(view: View) {
        val currentMessage = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.continue_learning),
            textMtf = null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.startLearning()
    }

    /**
     * Runs for the session-start branch 6 in renderUiState. The placement-test invitation names
     * the learner's target language and appears after 600 ms.
     */
    private fun showIntroMessage() {
        if (isAdded) {
            val languageName =
                currentUser?.currentTargetLanguage?.toLowerCase()?.let { it.getLanguageDisplayName(requireContext()) }
            val introMessage = requireContext().getString(R.string.fifi_chat_dt_start_message, languageName)
            Handler(Looper.getMainLooper()).postDelayed({
                showIntroOptions(introMessage)
            }, 600L)
        }
    }

    /**
     * Posts the invitation, then shows the two choices. The same buttons are re-labelled each
     * time, so their listeners replace the earlier ones.
     */
    private fun showIntroOptions(startMessage: String) {
        val startLessonMessage = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = startMessage,
            textMtf = null,
            false,
            null,
            questionType = null,
            null,
            null,
            timeStamp = System.currentTimeMillis()
        )
        postChatItem(startLessonMessage)

        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.VISIBLE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.VISIBLE
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning)
            .setOnClickListener(::onStartFromBeginningClick)
        rootView.findViewById<VectorCompatButton>(R.id.startFromBeginning)
            .text = requireContext().getString(R.string.user_option_start_from_beginning)
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).setOnClickListener(::onTakeTestClick)
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).text =
            requireContext().getString(R.string.user_option_take_test)
    }

    /**
     * Skipping leads to SKIP_DT in the view model. On success, the next session is requested
     * without the placement test.
     */
    private fun onStartFromBeginningClick(view: View) {
        currentUser?.let { trackSessionSkipped(it) }

        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        val currentMessage = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = requireContext().getString(R.string.user_option_start_from_beginning),
            textMtf = null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.skipDiagnosticTest()
    }

    /**
     * The session type is recorded after the request is sent; the answer and exit-dialog paths
     * read it later.
     */
    private fun onTakeTestClick(view: View) {
        currentUser?.let { trackSessionInitiated(it) }

        rootView.findViewById<ConstraintLayout>(R.id.chatOptions).visibility = View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.takeTest).visibility = View.GONE

        val currentMessage = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.user_option_take_test),
            textMtf = null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )

        postChatItem(currentMessage)
        viewModel.startDiagnosticTest()
        quizSessionType = QuizSessionType.DIAGNOSTIC_TEST
    }

    private fun trackPracticeStarted() {
        val props = HashMap<String, Any>()
        props["type"] = "Chat"
        props["multiplier"] = multiplier
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        analyticsTracker.trackEvent(
            "practice_started",
            props
        )
        Timber.d("Analytics Started$props")
    }

    /**
     * The lesson name is added only when currentUnit has been set, because it is lateinit.
     */
    private fun trackLessonStarted(lessonId: String) {
        val props = HashMap<String, Any>()
        props["type"] = "Chat"
        props["lesson_id"] = lessonId
        currentUser?.currentCourseLangPair?.let {
            props["lang_pair"] = it
        }
        if (::currentUnit.isInitialized) {
            currentUnit.let {
                it.lessons.first().name?.let { unit -> props["name"] = unit }
            }
        }
        props["multiplier"] = multiplier
        analyticsTracker.trackEvent(
            "lesson_started",
            props
        )
        Timber.d("Analytics Started$props")
    }

    private lateinit var seqFillAdapter: SeqFillAdapter
    private lateinit var mtfFillAdapter: ChatAudioPlayer
    private var fullscreenDialog: Dialog? = null
    var dotsAnimating = false
    private var isUserViewsAnimating = false

    private var isMessagePending: Boolean = false
    private var pendingMessageText: String? = null

    private var isSongPlaying = false

    private var messages: ArrayList<ChatItem> = arrayListOf()

    private var testFailedSoundId: Int? = null

    /**
     * Handles the end of a session. The session type goes back to NONE first, so the full-screen
     * back press and the exit dialog no longer treat a test as running. After that come either the
     * rating dialog or an ad, never both, then a result card, a summary line, the coin event, the
     * input panel, and either the pitch or a Continue prompt.
     */
    private fun handleQuizResult(result: QuizResult) {
        quizSessionType = QuizSessionType.NONE

        if (chatViewModel.shouldShowRatingDialog()) {
            showFeedbackDialog()
        } else {
            (activity as? ChatActivity)?.showAdIfReady()
        }
        var message = ""
        // Only lessons, unit tests and practice get a summary text and a finished event. Other
        // types still post the summary bubble, but with empty text.
        when (result.quizSessionType) {
            QuizSessionType.NONE -> {}
            QuizSessionType.GRAMMAR_LESSON -> {
                trackLessonFinished(currentUnit.lessons.first().id, result)
                message = getString(R.string.lesson_finished_chat, currentUnit.lessons.first().name)
            }
            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                if (result.isSuccess == true) {
                    trackUnitTestResult(currentUnit.id, true, result)
                    message = getString(R.string.unit_test_passed_chat, currentUnit.name)
                } else {
                    trackUnitTestResult(currentUnit.id, false, result)
                    message = getString(R.string.unit_test_failed_chat)
                }
            }
            QuizSessionType.PRACTICE -> {
                trackPracticeFinished(result)
                message = getString(R.string.practice_completed_chat)
            }
            QuizSessionType.COURSE_FINISHED -> {}
            QuizSessionType.DIAGNOSTIC_TEST -> {}
            QuizSessionType.CUSTOM_QUIZ -> {}
            QuizSessionType.CONVERSATION_LESSON -> {
                trackLessonFinished(currentUnit.lessons.first().id, result)
                message = getString(R.string.lesson_finished_chat, currentUnit.lessons.first().name)
            }
        }

        // Both bubbles are inserted at the newest end in turn, so the summary text appears below
        // the result card.
        addChatItem(
            ChatItem(
                sessionResult = result,
                sender = 1,
                text = "",
            )
        )

        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = message,
            null,
            false,
            null,
            null,
            null,
        )
        addChatItem(chatItem)

        logCoinsAwarded(result)
        showUserViews()
        if (result.showSessionCallPitching) {
            trackSessionPitchingShown()
            showSessionPitch()
        } else {
            showNextPrompt()
        }
        // The course-complete dialog waits 100 ms, so it opens after the prompts above have been
        // laid out.
        result.apply {
            if (showCourseFinishedDialog) {
                Handler(Looper.getMainLooper()).postDelayed({
                    showCourseCompleteDialog()
                }, 100)
            }
        }
    }

    private fun trackSessionPitchingClicked() {
        analyticsTracker.track(
            eventName = "session_pitching_clicked",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )

        Timber.d("Analytics Starts " + "session_pitching_clicked")
    }

    /**
     * index reaches buildStartMessage as its coins count; a value above 0 adds the earn-coins line
     * to the start text.
     */
    private fun showStartLessonPrompt(moduleType: ModuleType, index: Int) {
        Timber.d("Start Lesson Prompt")
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE

        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartLessonClicked(moduleType, it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        // lesson_started is logged when the prompt appears, not when Start is tapped.
        trackLessonStarted(currentUnit.lessons.first().id)
        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildStartMessage(moduleType, index),
            null,
            false,
            null,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    /**
     * Logs the course-finished and free-session events even when the fragment has no activity. The
     * dialog is shown only when there is one.
     */
    private fun showCourseCompleteDialog() {
        val fragmentManager = activity
        logCourseFinished()
        trackFreeSessionAwarded()
        fragmentManager?.let {
            val dialog = CourseCompleteDialog()
            dialog.show(it.supportFragmentManager, "CourseCompleteDialog")
        }
    }

    private fun trackSessionPitchingShown() {
        analyticsTracker.track(
            eventName = "session_pitching_shown",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )
        Timber.d("Analytics Starts " + "session_pitching_shown")
    }

    /**
     * Start leads to initLesson for the unit's first lesson. A successful start makes the view
     * model fetch the first question.
     */
    private fun onStartLessonClicked(moduleType: ModuleType, view: View) {
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.GONE
        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.start),
            null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )
        addChatItem(chatItem)
        chatViewModel.startLesson(currentUnit.lessons.first().id, moduleType)
    }

    /**
     * Shows the widget group that belongs to the type. TF uses its two buttons, FIB and MCQ use
     * the option list, and MTF and SEQ add the ordering card above the list. Any other type leaves
     * the views as they are.
     */
    private fun updateQuestionViews(questionType: QuestionType?) {
        when (questionType) {
            QuestionType.FIB -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.TF -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.VISIBLE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.MCQ -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.MTF -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            QuestionType.SEQ -> {
                layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility =
                    View.GONE
                layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility =
                    View.GONE
                layoutView
                    .findViewById<RecyclerView>(R.id.optionsRecyclerView)
                    .visibility = View.VISIBLE
                layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
                    View.GONE
            }

            else -> {}
        }
    }

    private fun trackSessionPitchingSkipped() {
        analyticsTracker.track(
            eventName = "session_pitching_skipped",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM,
        )
        Timber.d("Analytics Starts " + "session_pitching_skipped")
    }

    /**
     * Practice has no unit. The coins count in index goes into the start text, and Start calls
     * initPractice.
     */
    private fun showPracticePrompt(index: Int) {
        Timber.d("Start Practice Prompt")
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE
        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartPracticeClicked(it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        trackPracticeStarted()
        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildPracticeStartText(index),
            null,
            false,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    /**
     * Closes every answer widget. The FAB is hidden only when it is neither hidden nor on its way
     * to hidden.
     */
    private fun hideQuestionViews() {
        layoutView.findViewById<ConstraintLayout>(R.id.trueFalseLayout).visibility = View.GONE
        layoutView
            .findViewById<RecyclerView>(R.id.optionsRecyclerView)
            .visibility = View.GONE
        layoutView.findViewById<CardView>(R.id.orderingCardView).visibility = View.GONE
        layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility =
            View.GONE
        layoutView.findViewById<VectorCompatButton>(R.id.buttonSecondary).visibility = View.GONE
        if (!layoutView.findViewById<FloatingActionButton>(R.id.fab).isOrWillBeHidden) {
            layoutView.findViewById<FloatingActionButton>(R.id.fab)
                .hide()
        }
    }

    /**
     * Sends the unit test result with pass flag, score, duration and multiplier.
     */
    private fun trackUnitTestResult(unitId: String, isPassed: Boolean, quizResult: QuizResult) {
        val eventPropertiesMap = HashMap<String, Any?>()
        val totalQuestions = quizResult.totalQuestions
        // The percentage is truncated by toInt, so 7 correct out of 10 records 70, and 10 out of
        // 10 records 100. A missing total records -1. A total of 0 gives 0/0 = NaN,
        // which toInt turns into 0.
        val score =
            if (totalQuestions != null) {
                val correctAttempts = quizResult.correctAttempts ?: 0
                ((correctAttempts.toFloat() * 100 / totalQuestions.toFloat())).toInt()
            } else {
                -1
            }
        eventPropertiesMap["score"] = score
        totalQuestions?.let {
            eventPropertiesMap["total_questions"] = it
        }
        eventPropertiesMap["duration_ms"] =
            quizResult.totalDurationInMillis
        eventPropertiesMap["type"] = "Chat"
        eventPropertiesMap["unit_id"] = unitId
        eventPropertiesMap["isSuccess"] = isPassed
        eventPropertiesMap["multiplier"] = multiplier
        analyticsTracker.track(
            eventName = "unit_test_finished",
            eventProperties = eventPropertiesMap,
        )
        Timber.d("Analytics " + "Started" + eventPropertiesMap)
    }

    /**
     * Start asks the view model to begin practice; on success the first question is fetched.
     */
    private fun onStartPracticeClicked(view: View) {
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.GONE
        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 2,
            text = getString(R.string.start),
            null,
            false,
            null,
            questionType = currentQuestion?.typeCode.toString(),
            null,
            null,
        )
        addChatItem(chatItem)
        chatViewModel.startPractice()
    }

    /**
     * Slides the input panel down by its own height over 450 ms. It returns at once when the panel
     * is already gone.
     */
    private fun hideUserViews() {
        val target = layoutView.findViewById<RelativeLayout>(R.id.rl_user_input)

        Timber.d("Hiding Show UserViews VISIBILITY : " + target.visibility)
        // Already hidden
        if (target.visibility == View.GONE) {
            return
        }
        // Cache the original translation to restore after animation
        val originalTranslationY = target.translationY

        // Animate the RelativeLayout dropping down off-screen
        isUserViewsAnimating = true
        // Stored so the scroll listener can cancel a running hide when the list returns to the
        // newest message.
        userViewsAnimator =
            target
                .animate()
                .translationY(target.height.toFloat())
                .setDuration(450)
                .setInterpolator(AccelerateInterpolator())
                .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // No-op
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Hide after animation completes and restore original translation
                            val userViews =
                                layoutView.findViewById<RelativeLayout>(R.id.rl_user_input)
                            userViews.visibility = View.GONE
                            userViews.translationY = originalTranslationY
                            Timber.d("After Anim TranslationY : " + userViews.translationY)
                            isUserViewsAnimating = false
                            userViewsAnimator = null
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            // Restore translation and reset flags if cancelled
                            layoutView.findViewById<RelativeLayout>(R.id.rl_user_input)
                                .translationY = originalTranslationY
                            isUserViewsAnimating = false
                            userViewsAnimator = null
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            // No-op
                        }
                    }
                )
    }

    private fun trackUnitTestStarted(unitId: String) {
        val eventPropertiesMap = HashMap<String, Any?>()
        eventPropertiesMap["type"] = "Chat"
        eventPropertiesMap["unit_id"] = unitId
        eventPropertiesMap["multiplier"] = multiplier
        analyticsTracker.track(
            eventName = "unit_test_started",
            eventProperties = eventPropertiesMap,
        )
        Timber.d("Analytics " + "Started" + eventPropertiesMap)
    }

    /**
     * Shows the unit test's Start prompt and its start text; unit_test_started is logged at this
     * point for currentUnit.
     */
    private fun showUnitTestPrompt(index: Int) {
        hideQuestionViews()
        layoutView.findViewById<ConstraintLayout>(R.id.startConstraint).visibility = View.VISIBLE
        layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)
            .setOnClickListener { onStartClick(it) }
        (layoutView
            .findViewById<VectorCompatButton>(R.id.buttonStart)).text = getString(R.string.start)
        trackUnitTestStarted(currentUnit.id)
        val chatItem = ChatItem(
            userId = currentUser?.id,
            courseId = currentUser?.currentCourseId,
            sender = 1,
            text = buildUnitTestStartText(index),
            null,
            false,
            null,
            null,
            null,
            null,
        )
        addChatItem(chatItem)
    }

    /**
     * Builds the chat list, the answer FAB and the full-screen video dialog, then connects every
     * view-model stream to the view's lifecycle.
     */
    private fun setupViews() {

        // Setup fullscreen dialog
        fullscreenDialog =
            object : Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                // While a session type is set, pressing back in the full-screen dialog first runs
                // exitFullscreen, which releases the player, and then dismisses the dialog.
                override fun onBackPressed() {
                    if (isTestModeActive()) {
                        resumeQuizSession()
                    }
                    super.onBackPressed()
                }
            }

        layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment).isDrawingCacheEnabled = false
        layoutView.findViewById<ConstraintLayout>(R.id.extraInputLayout).visibility = View.GONE
        layoutView.findViewById<ConstraintLayout>(R.id.overlayLayout).visibility = View.GONE
        if (!layoutView.findViewById<FloatingActionButton>(R.id.fab)
                .isOrWillBeHidden
        ) {
            layoutView.findViewById<FloatingActionButton>(R.id.fab)
                .hide()
        }
        layoutView
            .findViewById<FloatingActionButton>(R.id.buttonSend)
            .setOnClickListener { onSendClick(it) }
        var submitAnswerButton = layoutView.findViewById<FloatingActionButton>(R.id.fab)
        // The FAB's activated flag, set by onOptionSelected, means an answer is complete. While it
        // is off, a tap only shows a toast.
        submitAnswerButton.onClick {
            if (!layoutView.findViewById<FloatingActionButton>(R.id.fab).isActivated) {
                Toast
                    .makeText(
                        requireActivity(),
                        getString(R.string.select_options),
                        Toast.LENGTH_SHORT
                    ).show()
            } else {
                if (currentQuestion != null) {
                    EventBus.getDefault().post(
                        QuestionAttemptEvent(
                            question = currentQuestion!!,
                            selectedOption = questionOptions,
                            durationAttempt = getElapsedMillis(),
                        )
                    )
                }
            }
        }
        // Without a context the list, its adapter and all observers are skipped.
        if (context == null) {
            return
        }
        chatLayoutManager = AnimatingLinearLayoutManager(context!!)
        // With reverseLayout and stackFromEnd, position 0 is the newest message, drawn at the
        // bottom, matching the view model's list that inserts new messages at index 0.
        chatLayoutManager.stackFromEnd = true
        chatLayoutManager.reverseLayout = true
        chatLayoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).layoutManager = chatLayoutManager
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).setVolumeControl(
            VideoPlayerRecyclerView.VolumeState.ON)
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).ignoreAudioCallbacks = false
        chatAdapter2 = ChatMessageAdapter(messages)
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).adapter = chatAdapter2

        setupScrollListener()

        // These two observers, like the rest, use viewLifecycleOwner.
        chatViewModel.uiState.observe(viewLifecycleOwner) { onUiStateChanged(it) }
        chatViewModel.chatItems.observe(viewLifecycleOwner) { onMessagesLoaded(it) }

        // The empty observers keep the mapped state streams active. A LiveData map runs only while
        // observed, so removing one stops that use case's result from ever becoming a frame.
        chatViewModel.lessonState.observe(viewLifecycleOwner) {}
        chatViewModel.chatHistoryState.observe(viewLifecycleOwner) {}
        chatViewModel.user.observe(viewLifecycleOwner) { onUserChanged(it) }
        chatViewModel.userNameState.observe(viewLifecycleOwner) {}
        chatViewModel.startLessonState.observe(viewLifecycleOwner) {}
        chatViewModel.fetchNextQuestionState.observe(viewLifecycleOwner) {}
        chatViewModel.checkResponseState.observe(viewLifecycleOwner) {}
        chatViewModel.skipDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.startDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.finishDiagnosticState.observe(viewLifecycleOwner) {}
        chatViewModel.currentUnitState.observe(viewLifecycleOwner) {}
        chatViewModel.nextSessionState.observe(viewLifecycleOwner) {}
        chatViewModel.startUnitTestState.observe(viewLifecycleOwner) {}
        chatViewModel.finishLessonState.observe(viewLifecycleOwner) {}
        chatViewModel.finishGrammarUnitState.observe(viewLifecycleOwner) {}
        chatViewModel.quizResultState.observe(viewLifecycleOwner) {}
        chatViewModel.startPracticeState.observe(viewLifecycleOwner) {}
        chatViewModel.finishPracticeState.observe(viewLifecycleOwner) {}
        chatViewModel.postChatState.observe(viewLifecycleOwner) {}
        chatViewModel.bonusMultiplierValue.observe(viewLifecycleOwner) { onBadgeCountUpdated(it) }
        // The flag lives in the view model, which outlives the view, so a recreated view does not
        // load the user and history again.
        if (!chatViewModel.isReportingIssue) {
            chatViewModel.isReportingIssue = true
            chatViewModel.checkFirstTimeUser()
        }
    }

    private var chatTitle: String? = null

    private var pendingText: String? = null

    private var questionsRemaining = 0

    /**
     * A successful submission plays the start-button sound, logs the feedback and confirms with a
     * toast; false and null both show the error toast.
     */
    private fun onFeedbackResult(event: EditDialogMessageEvent, submitted: Boolean?) {
        if (submitted == true) {
            val soundId = pendingSoundId
            if (soundId != null) {
                playSound(soundId)
            }
            onFeedbackSent(event.message)
            Toast.makeText(requireActivity(), R.string.user_feedback_submitted, Toast.LENGTH_SHORT).show()
        } else if (submitted == false) {
            Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        } else if (submitted == null) {
            Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The unit test's Start asks the view model to begin the test for currentUnit.
     */
    private fun onStartClick(view: View) {
        layoutView.findViewById<ConstraintLayout>(ViewIds.startConstraint).visibility = View.GONE
        addChatMessage(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.start),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.startUnit(currentUnit.id)
    }

    /**
     * While the bot waits for a typed answer, Send submits the text field; otherwise Send submits
     * the picked options of the current question.
     */
    private fun onSendClick(view: View) {
        if (isMessagePending) {
            sendTypedAnswer()
        } else if (currentQuestion != null) {
            EventBus.getDefault().post(
                QuestionAttemptEvent(
                    currentQuestion!!,
                    questionOptions,
                    getElapsedMillis(),
                ),
            )
        }
    }

    /**
     * Moves the player view from its list cell into the full-screen dialog, swaps the icon, frees
     * the orientation and keeps the screen on. exitFullscreen reverses these steps.
     */
    private fun openFullscreen(playerView: PlayerView) {
        // A player view without a parent ViewGroup is not moved, and nothing else changes.
        val group = playerView.parent as? ViewGroup ?: return
        group.removeView(playerView)
        fullscreenDialog?.addContentView(
            playerView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        val icon = playerView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        icon?.imageResource = R.drawable.ic_full_screen_minimize
        isFullscreen = true
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullscreenDialog?.show()
        setFullscreen(true)
    }

    /**
     * Learning cards (LC, CVC, GLC) get only a Next button, which marks the card done and moves
     * on.
     */
    private fun showContinueButton(question: Question) {
        Timber.d("Show Continue")
        hideInputViews()
        layoutView.findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatButton>(ViewIds.primaryButton).setOnClickListener {
            onNextClick(question, it)
        }
        layoutView.findViewById<VectorCompatButton>(ViewIds.primaryButton).text = getString(R.string.next)
    }

    private fun addChatMessage(item: ChatItem, scroll: Boolean = true) {
        Timber.d("Add Chat : $item")
        addChatMessages(listOf(item), scroll)
    }

    private fun onUiStateChanged(state: ChatUiState?) {
        if (state != null) {
            renderUiState(state)
        }
    }

    /**
     * Plays only after onSoundLoaded has seen a successful load: full volume on both channels,
     * priority 1, no loop, normal rate.
     */
    private fun playSound(soundId: Int) {
        if (isSongPlaying) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }

    /**
     * moveToNextQuestion runs synchronously, so when reloadLesson asks whether the session has
     * finished, the card already counts as done.
     */
    private fun onNextClick(question: Question, view: View) {
        layoutView.findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.GONE
        addChatMessage(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.next),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.moveToNextQuestion(question)
        reloadLesson()
    }

    private fun requestNextStep() {
        chatViewModel.nextStep()
    }

    /**
     * SPK questions: Skip passes the question by, and Speak starts speech recognition.
     */
    private fun showSkipAndSpeak(question: Question) {
        Timber.d("Show Continue")
        hideInputViews()
        layoutView.findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatButton>(ViewIds.primaryButton).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatButton>(ViewIds.primaryButton).setOnClickListener {
            onSkipClick(question, it)
        }
        layoutView.findViewById<VectorCompatButton>(ViewIds.speakButton).setOnClickListener {
            onSpeakClick(it)
        }
        layoutView.findViewById<VectorCompatButton>(ViewIds.speakButton).text = getString(R.string.speak)
        layoutView.findViewById<VectorCompatButton>(ViewIds.primaryButton).text = getString(R.string.skip)
    }

    /**
     * The view model inserts the items, stores them on the server and emits the scroll frame.
     */
    private fun addChatMessages(items: List<ChatItem>, scroll: Boolean) {
        chatViewModel.addChatItems(items, scroll)
    }

    /**
     * Empty text is ignored. The text goes to the view model, which treats it as the learner's
     * name. After that, isMessagePending returns Send to submitting options.
     */
    private fun sendTypedAnswer() {
        val text = layoutView.findViewById<AppCompatEditText>(ViewIds.et_user_input).text.toString()
        if (text.isNotEmpty()) {
            layoutView.findViewById<CardView>(ViewIds.answerInputCard).visibility = View.GONE
            layoutView.findViewById<ConstraintLayout>(ViewIds.answerInputLayout).visibility = View.GONE
            addChatMessage(
                ChatItem(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    2,
                    text,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                ),
            )
            chatViewModel.submitTextAnswer(text)
            isMessagePending = false
            layoutView.findViewById<AppCompatEditText>(ViewIds.et_user_input).hint = ""
        }
    }

    /**
     * Skip behaves like Next on a card: the question leaves the session and the next one is
     * requested.
     */
    private fun onSkipClick(question: Question, view: View) {
        layoutView.findViewById<ConstraintLayout>(ViewIds.continueLayout).visibility = View.GONE
        addChatMessage(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                2,
                getString(R.string.skip),
                null,
                false,
                null,
                currentQuestion?.typeCode.toString(),
                null,
                null,
            ),
        )
        chatViewModel.moveToNextQuestion(question)
        reloadLesson()
    }

    /**
     * Posts the instruction bubble and, except for MTF, a content bubble built from the first
     * content entry; a non-MTF question must have at least one content entry.
     */
    private fun showQuestionPrompt(question: Question) {
        addChatMessage(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                3,
                question.instruction,
                null,
                false,
                question,
                question.typeCode.toString(),
                null,
                null,
            ),
        )
        if (question.typeCode != QuestionType.MTF) {
            // Null media fields become empty strings, because Content receives non-null values
            // here.
            val content = Content(
                question.content[0].image ?: "",
                question.content[0].text ?: "",
                question.content[0].audio ?: "",
                question.content[0].video ?: "",
                question.content[0].correctOptions,
            )
            addChatMessage(
                ChatItem(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    1,
                    question.content[0].text,
                    null,
                    true,
                    question,
                    question.typeCode.toString(),
                    content,
                    null,
                ),
            )
        }
    }

    /**
     * Handles one frame. The view model emits a new frame for each change, so most checks below
     * find nothing, and the rest act on the one event present.
     */
    private fun renderUiState(state: ChatUiState) {
        val loading = state.showLoading()
        if (loading) {
            (findCachedView(ViewIds.progressBar) as ProgressBar).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.progressBar) as ProgressBar).visibility = View.GONE
        }
        // The scroll flag in the frame is passed on to the adapter.
        chatAdapter2?.scrollToBottom(state.scrollToBottomEvent())

        val question = state.nextQuestionEvent()?.peekContent()
        if (question != null) {
            // An ad bubble is offered once every 7 questions
            if (--questionsRemaining <= 0) {
                val hostActivity = activity
                if (hostActivity is ChatActivity) {
                    if (hostActivity.isAdAllowed()) {
                        val ad = hostActivity.getInterstitialAd()
                        if (ad != null && ad.isAdLoaded) {
                            addChatMessage(ChatItem(sender = 1, text = "", isAdPrompt = true), false)
                            reportAdBubbleShown()
                        }
                    }
                }
                // questionsRemaining starts at 0. The first question takes it to -1, checks for an
                // ad and resets it to 7. The questions that follow count down from 6 to 0, so an
                // ad bubble is considered on the 1st, 8th and 15th question.
                questionsRemaining = 7
            }

            val unitId = if (this::currentUnit.isInitialized) currentUnit.id else null
            // GLC questions are posted as a single grammar card through loadQuestion; LC, CVC and
            // all other types take the staged path in showQuestion.
            when (question.typeCode) {
                QuestionType.LC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestion(question)
                }
                QuestionType.CVC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestion(question)
                }
                QuestionType.GLC -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    loadQuestion(question)
                }
                else -> {
                    trackQuestionShown(question.typeCode.toString(), question.id, "Chat", unitId)
                    showQuestion(question)
                }
            }
        }

        val action = state.currentAction()
        // Every action frame hides the speak button and stores the action's arguments under its
        // type, so retryCurrentStep can repeat the step after an error.
        if (action?.params != null) {
            layoutView.findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.GONE
            messagesByKey[action.actionType] = action.params
        }

        // After 250 ms, the question gets its Next button or its answer widgets from
        // onSpeakClickDelayed.
        state.continueLearningEvent()?.peekContent()?.let { nextQuestion ->
            Handler(Looper.getMainLooper()).postDelayed({ onSpeakClickDelayed(nextQuestion) }, 250L)
        }

        val dotsView = layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress)
        val dotsVisibility: Int
        // The dots animate while an issue report is being sent.
        if (state.showReportLoading()) {
            dotsAnimating = true
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).startDotAnimation()
            dotsVisibility = View.VISIBLE
        } else {
            dotsAnimating = false
            layoutView.findViewById<DotsProgress>(ViewIds.dotsProgress).clearAnimation()
            dotsVisibility = View.GONE
        }
        dotsView.visibility = dotsVisibility

        state.responseCheckedEvent()?.peekContent()?.let { result ->
            handleAttemptResponse(result)
        }

        // The flag is true when the user needs no name, and then the name question is skipped.
        state.startIntroductionEvent()?.peekContent()?.let { isSkipUserInfo ->
            showIntroduction(isSkipUserInfo)
        }

        state.userNameUpdatedEvent()?.peekContent()?.let { update ->
            currentStep = update
            finishSessionUi()
        }

        val startType = state.quizSessionStartEvent()?.peekContent()
        // The frame's session type is turned into a branch number through the WhenMappings table
        // by ordinal; -1 means no start event, and unlisted numbers do nothing.
        val startIndex = if (startType == null) -1 else WhenMappings.quizSessionType[startType.ordinal]
        when (startIndex) {
            1 -> {
                moduleType = ModuleType.GRAMMAR
                startLesson(ModuleType.GRAMMAR)
            }
            2 -> {
                moduleType = ModuleType.GRAMMAR
                startUnitTest(ModuleType.GRAMMAR)
            }
            // Practice has no unit lookup; the frame's currentPosition becomes the coins count in
            // the start text.
            3 -> startPracticeSession(state.currentPosition())
            4 -> {
                moduleType = ModuleType.CONVERSATION
                startLesson(ModuleType.CONVERSATION)
            }
            6 -> showIntroMessage()
            7 -> if (isAdded) {
                onCourseFinished()
            }
        }

        // The unit chosen for the session reaches startModule, which opens the prompt matching
        // quizSessionType.
        state.unitCompletedEvent()?.peekContent()?.let { unit ->
            startModule(unit, state.currentPosition())
        }

        val endType = state.quizSessionEndEvent()?.peekContent()
        val endIndex = if (endType == null) -1 else WhenMappings.quizSessionType[endType.ordinal]
        when (endIndex) {
            // Finishing a lesson needs currentUnit; startQuizSession passes its arguments on to
            // finishLesson.
            1 -> chatViewModel.startQuizSession(
                currentUnit.id,
                currentUnit.lessons.first().id,
                ModuleType.GRAMMAR,
            )
            2 -> chatViewModel.startUnitQuiz(currentUnit.id)
            6 -> onDailyTaskCompleted()
            3 -> chatViewModel.startPracticeQuiz()
            // The conversation branch alone checks that currentUnit is set before finishing.
            4 -> if (this::currentUnit.isInitialized) {
                chatViewModel.startQuizSession(
                    currentUnit.id,
                    currentUnit.lessons.first().id,
                    ModuleType.CONVERSATION,
                )
            }
            // Refreshes the user locally, then asks the view model for the next session.
            7 -> {
                val user = currentUser
                if (user != null) {
                    updateUserProgress(user)
                }
                chatViewModel.finishSession()
            }
        }

        state.quizResultEvent()?.peekContent()?.let { handleQuizResult(it) }

        // A quiz-closed frame hands over to booking a teacher session.
        if (state.quizClosedEvent()?.peekContent() != null) {
            closeQuiz()
        }

        if (state.reportSubmittedEvent()?.peekContent() != null) {
            showReportSubmitted()
        }

        if (state.showFeedbackEvent()?.peekContent() == true) {
            setFeedbackVisible(true)
        }

        state.inputEnabledEvent()?.peekContent()?.let { enabled ->
            setInputEnabled(enabled)
        }

        state.userUpdatedEvent()?.peekContent()?.let { user ->
            updateUser(user)
        }

        if (state.hideSpeakEvent()?.peekContent() == true) {
            hideSpeakViews()
            resetBottomBar()
        }

        if (state.resetBottomBarEvent()?.peekContent() == true) {
            resetBottomBar()
        }

        if (state.speechFinishedEvent()?.peekContent() == true) {
            layoutView.findViewById<VectorCompatButton>(ViewIds.speakButton).visibility = View.GONE
            stopSpeechRecognition()
            resetBottomBar()
        }

        if (state.scrollEvent()?.peekContent() == true) {
            // Waits 200 ms so new items are laid out before the smooth scroll to position 0.
            Handler(Looper.getMainLooper()).postDelayed({ scrollToLastItem() }, 200L)
        }
    }

    /**
     * Stops any playing prompt audio, then starts the recogniser or asks for the microphone
     * permission. The permission answer comes back in onPermissionsGranted with the same request
     * code.
     */
    private fun onSpeakClick(view: View) {
        audioPlayer.stopCurrentAudio()
        if (hasAudioPermission()) {
            startSpeechRecognition()
        } else {
            requestAudioPermission()
        }
    }

    /**
     * The question is posted after 600 ms, and showBotMessage puts Send into typed-answer mode.
     */
    private fun askUserName() {
        val message = getString(R.string.fifi_message_ask_name)
        Handler(Looper.getMainLooper()).postDelayed({ showBotMessage(message) }, 600L)
    }

    /**
     * Set only by the companion's postBotMessage; it is separate from isMessagePending, which
     * onSendClick reads.
     */
    private var is_message_pending = false
    /**
     * Delegates to lastFeedback, so submitResponse's write is what handleAttemptResponse reads.
     */
    private var last_feedback by this::lastFeedback
    private var is_question_animating: Boolean = false

    /**
     * Slides the input panel up from below. For a resting translation of 0 and a height of 120 px,
     * the panel jumps to 120, animates to 0 over 450 ms, and ends pinned at 0. Any other starting
     * translation t begins at t plus the height, animates towards -t and snaps back to t at the
     * end.
     */
    private fun showUserViews() {
        Timber.d("Animating Show UserViews VISIBILITY : " + layoutView.rl_user_input.visibility)
        is_question_animating = true
        var inputPosY = 0f
        layoutView.rl_user_input.visibility = View.VISIBLE
        inputPosY = layoutView.rl_user_input.translationY
        layoutView.rl_user_input.translationY = inputPosY + rl_user_input.height
        val endPos: Float = inputPosY

        // Stored in the same field as the hide animation, so the scroll listener sees one panel
        // animation at a time.
        userViewsAnimator =
            layoutView.rl_user_input
                .animate()
                .translationY(-inputPosY)
                .setInterpolator(LinearInterpolator())
                .setDuration(450)
                .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animationEnd: Animator) {
                            layoutView.rl_user_input.translationY = endPos
                            Timber.d("After Anim TranslationY : " + layoutView.rl_user_input.translationY)
                            is_question_animating = false
                            userViewsAnimator = null
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            layoutView.rl_user_input.translationY = endPos
                            is_question_animating = false
                            userViewsAnimator = null
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    },
                )
    }

    /**
     * Runs on every resume. An ad-free user turns ads off in the activity, and nothing here turns
     * them back on.
     */
    private fun applyAdFreeState() {
        val isAdFree = viewModel.getUserSummary()?.isAdFree == true

        if (isAdFree) {
            (activity as? FullscreenToggleListener)?.setAdAllowed(false)
        }
    }

    /**
     * Records the session type, then asks for the module's unit. startModule later reads this type
     * to choose the lesson prompt; module types other than grammar and conversation do nothing.
     */
    private fun startLesson(type: ModuleType) {
        Timber.d("StartLesson Session")
        when (type) {
            ModuleType.GRAMMAR -> {
                quizSessionType = QuizSessionType.GRAMMAR_LESSON
                viewModel.getCurrentUnit(ModuleType.GRAMMAR)
            }
            ModuleType.CONVERSATION -> {
                quizSessionType = QuizSessionType.CONVERSATION_LESSON
                viewModel.getCurrentUnit(ModuleType.CONVERSATION)
            }
            else -> {
            }
        }
    }

    /**
     * Echoes the answer as a user bubble, clears the answer widgets, then sends the attempt for
     * checking.
     */
    private fun submitResponse(
        question: Question,
        selectedOptions: List<QuestionOption>,
        attempt: Int,
        timeTaken: Long,
    ) {
        Timber.d("Check User Response $question \n selected options: $selectedOptions")
        val seqOptions =
            buildString {
                if (currentQuestion?.typeCode == QuestionType.SEQ) {
                    for (item in questionOptions) {
                        this.append(" ")
                        this.append(item.text)
                    }
                }
            }
        if (currentQuestion?.typeCode == QuestionType.SEQ) {
            val chatItem =
                ChatItem(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    2,
                    seqOptions,
                    "",
                    false,
                    null,
                    currentQuestion?.typeCode.toString(),
                    null,
                    null,
                )
            postChatItem(chatItem)
        } else if (currentQuestion?.typeCode == QuestionType.MTF) {
            // An MTF bubble carries the attempted options themselves instead of text, so the
            // adapter can draw the pairs.
            val chatItem =
                ChatItem(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    2,
                    null,
                    null,
                    false,
                    question,
                    question.typeCode.toString(),
                    null,
                    null,
                    attemptedQuestionOptions = selectedOptions.toMutableList(),
                )
            postChatItem(chatItem)
        } else {
            // Other types show the first selected option's text, or an empty string when nothing
            // is selected.
            val chatItem =
                ChatItem(
                    currentUser?.id,
                    currentUser?.currentCourseId,
                    2,
                    selectedOptions.firstOrNull()?.text.orEmpty(),
                    "",
                    false,
                    null,
                    currentQuestion?.typeCode.toString(),
                    null,
                    null,
                )
            postChatItem(chatItem)
        }

        hideQuestionViews()
        // Empties the option list, so a late tap cannot add to an answer that has already been
        // sent.
        optionsAdapter?.setItems(emptyList())
        optionsAdapter?.notifyDataSetChanged()
        viewModel.clearLoading()
        // Stores the chosen option's feedback for the feedback bubble. These types need at least
        // one selected option here.
        if (question.typeCode != QuestionType.SEQ && question.typeCode != QuestionType.MTF) {
            last_feedback = selectedOptions[0].feedback
        }
        // attempt goes to the view model as attemptedInMillis and timeTaken as attemptedAt.
        viewModel.checkUserResponse(question, selectedOptions, attempt, timeTaken)
    }

    /**
     * Position 0 is the newest message in the reversed list. Nothing happens when the adapter is
     * missing or empty.
     */
    private fun scrollToTop(isSmooth: Boolean) {
        val size = chatAdapter2?.messages?.size
        if (size != null) {
            if (size != 0) {
                if (!isSmooth) {
                    layoutView.rv_chat.scrollToPosition(0)
                } else {
                    layoutView.rv_chat.smoothScrollToPosition(0)
                }
            }
        }
    }

    /**
     * Sets the session type and title and shows the practice Start prompt; courseCount is the
     * coins count shown in it.
     */
    private fun startPracticeSession(courseCount: Int) {
        Timber.d("Start Practice Session")
        quizSessionType = QuizSessionType.PRACTICE
        showPracticePrompt(courseCount)
        notifyChatActivityText(getString(R.string.practice))
    }

    /**
     * Leaves full screen. It returns early, with only keep-screen-on reset, when the video surface
     * has no parent. Otherwise the surface is removed, the player released, the dialog dismissed,
     * portrait orientation restored and the expand icon put back.
     */
    private fun exitFullscreen() {
        setKeepScreenOn(false)
        val viewGroup = layoutView.rv_chat.videoSurfaceView?.parent as? ViewGroup ?: return
        viewGroup.removeView(layoutView.rv_chat.videoSurfaceView)
        layoutView.rv_chat.releasePlayer()
        isFullscreen = false
        fullscreenDialog?.dismiss()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        layoutView.rv_chat.videoSurfaceView?.findViewById<ImageView>(
            com.talveren.app.R.id
                .exo_fullscreen_icon,
        )?.setImageResource(R.drawable.ic_full_screen_expand)
    }

    private fun proceedToNextStep() {
        viewModel.getNextSession()
    }

    /**
     * Starts the platform speech recogniser for the current question, using the first content's
     * target language converted to a locale tag, and sends the expected text as an extra. Without
     * a current question nothing starts.
     */
    private fun startSpeechRecognition() {
        val question = currentQuestion ?: return
        val targetLang = question.content.firstOrNull()?.targetLanguage
        val intent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, targetLang?.let { it.languageNameToLocaleTag() })
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                    question.content.firstOrNull()?.targetLanguage?.let { it.languageNameToLocaleTag() },
                )
                putExtra("text", question.content.firstOrNull()?.text)
            }
        // On a device without a recogniser, the failure is only logged and the learner stays on
        // the question.
        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            Timber.d(
                "Sorry your device not supported",
            )
        }
    }

    /**
     * Only grammar has unit tests; any other module type does nothing.
     */
    private fun startUnitTest(type: ModuleType) {
        Timber.d("Start Unit Test Session")
        when (type) {
            ModuleType.GRAMMAR -> {
                quizSessionType = QuizSessionType.GRAMMAR_UNIT_TEST
                viewModel.getCurrentUnit(ModuleType.GRAMMAR)
            }
            else -> {
            }
        }
    }

    /**
     * The name hint is set right away. The two introduction bubbles follow after 600 ms and then
     * another 600 ms, each dropped if the fragment is no longer resumed.
     */
    private fun showIntroduction(is_skip_user_info: Boolean) {
        val intro_message1 = getString(R.string.fifi_welcome_introduction_message_1)
        val targetLangCode = viewModel.getUserSummary()?.targetLanguage?.toLowerCase()
        val targetLangName =
            targetLangCode?.let { it.getLanguageDisplayName(requireContext()) }.orEmpty()
        val intro_message2 = getString(R.string.fifi_welcome_introduction_message_2, targetLangName)
        layoutView.et_user_input.hint = this.getString(R.string.enter_your_name)

        Handler(Looper.getMainLooper()).postDelayed({
            postIntroMessages(
                this,
                intro_message1,
                intro_message2,
                is_skip_user_info,
            )
        }, 600L)
    }

    /**
     * The answer comes back in onPermissionsGranted with the same request code.
     */
    private fun requestAudioPermission() {
        requestPermissionsWithCode(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            SPEECH_RECOGNITION_REQUEST_CODE,
        )
    }

    /**
     * The view model emits the last question again, so the learner answers it once more.
     */
    private fun restartSession() {
        viewModel.restartSession()
    }

    /**
     * Allows up to 5 sounds to play at once, with game usage and sonification content attributes.
     */
    private fun createSoundPool(): SoundPool {
        val audioAttributes =
            AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        return SoundPool
            .Builder()
            .setMaxStreams(5)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    private fun hasAudioPermission(): Boolean =
        hasAllPermissions(
            arrayOf(Manifest.permission.RECORD_AUDIO),
        )

    /**
     * success is not read; the rewarded-video coins are logged either way.
     */
    private fun onCoinsDeducted(
        amount: Int,
        success: Boolean,
    ) {
        Timber.d("Coins Succesfull")
        logRewardedVideoCoins(amount)
    }

    companion object {
        /**
         * Used both for the microphone permission request and for the recogniser activity, so both
         * callbacks match on 2312.
         */
        private const val SPEECH_RECOGNITION_REQUEST_CODE = 2312

        // Posts a bot message, then offers the user the "let's begin" option.
        private fun postBotMessage(
            fragment: ChatFragment,
            message: String,
        ) {
            val chatItem =
                ChatItem(
                    fragment.currentUser?.id,
                    fragment.currentUser?.currentCourseId,
                    1,
                    message,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    System.currentTimeMillis(),
                )
            // Marks that the bot is waiting for input; this flag is separate from
            // isMessagePending, which onSendClick reads.
            fragment.is_message_pending = true

            fragment.postChatItem(chatItem)
            fragment.hideQuestionViews()
            fragment.layoutView.cl_user_options.visibility = View.VISIBLE
            fragment.layoutView.bl_screen_widgets.visibility = View.VISIBLE
            // "Let's begin" closes the intro screen and echoes the choice as a user bubble.
            fragment.layoutView.btn_continue.setOnClickListener {
                fragment.ll_bot_intro_screen.visibility = View.GONE
                val chatItem2 =
                    ChatItem(
                        fragment.currentUser?.id,
                        fragment.currentUser?.currentCourseId,
                        2,
                        fragment.getString(R.string.user_option_lets_begin),
                        null,
                        false,
                        null,
                        fragment.currentQuestion?.typeCode.toString(),
                        null,
                        null,
                    )
                fragment.postChatItem(chatItem2)
            }
            fragment.layoutView.btn_continue.text = fragment.getString(R.string.user_option_lets_begin)
        }

        private fun postStartSessionEvent(fragment: ChatFragment) {
            fragment.trackSessionPitchingClicked()
            // Tracks the pitch click, then asks for the teacher-session booking through EventBus.
            EventBus.getDefault().post(BookCallSessionEvent(10.toString()))
        }

        private fun postIntroMessages(
            fragment: ChatFragment,
            introMessage1: String,
            introMessage2: String,
            isSkipUserInfo: Boolean,
        ) {
            // The 600 ms delay may end after the fragment left the resumed state; then nothing is
            // posted, and the second bubble is never scheduled.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

            val chatItem1 =
                ChatItem(
                    fragment.currentUser?.id,
                    fragment.currentUser?.currentCourseId,
                    1,
                    introMessage1,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    System.currentTimeMillis(),
                )
            fragment.postChatItem(chatItem1)

            Handler(Looper.getMainLooper()).postDelayed({
                showSecondIntroduction(fragment, introMessage2, isSkipUserInfo)
            }, 600L)
        }

        /**
         * Posts the second introduction and opens the intro screen with its "Let's begin" button,
         * again only while resumed.
         */
        private fun showSecondIntroduction(
            fragment: ChatFragment,
            introMessage2: String,
            isSkipUserInfo: Boolean,
        ) {
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

            val chatItem2 =
                ChatItem(
                    fragment.currentUser?.id,
                    fragment.currentUser?.currentCourseId,
                    1,
                    introMessage2,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    System.currentTimeMillis(),
                )
            fragment.postChatItem(chatItem2)

            fragment.layoutView.ll_bot_intro_screen.visibility = View.VISIBLE
            fragment.layoutView.btn_continue.setOnClickListener {
                handleContinueClick(fragment, isSkipUserInfo)
            }
            fragment.layoutView.btn_continue.text = fragment.getString(R.string.user_option_lets_begin)
        }

        /**
         * Closes the intro screen and echoes the choice. Then either the name question comes next,
         * or the Skip button is hidden and the next session is requested.
         */
        private fun handleContinueClick(
            fragment: ChatFragment,
            isSkipUserInfo: Boolean,
        ) {
            fragment.ll_bot_intro_screen.visibility = View.GONE
            val chatItem3 =
                ChatItem(
                    fragment.currentUser?.id,
                    fragment.currentUser?.currentCourseId,
                    2,
                    fragment.getString(R.string.user_option_lets_begin),
                    null,
                    false,
                    null,
                    fragment.currentQuestion?.typeCode.toString(),
                    null,
                    null,
                )
            fragment.postChatItem(chatItem3)

            // isSkipUserInfo is true only when the user's nameRequired is false; a null
            // nameRequired still asks for the name.
            if (!isSkipUserInfo) {
                // The click can arrive after the fragment is detached, so askUserName runs only
                // while it is added.
                if (fragment.isAdded) {
                    fragment.askUserName()
                }
            } else {
                fragment.layoutView.btn_skip.visibility = View.GONE
                fragment.proceedToNextStep()
            }
        }
    }

    private var unitName: String? = null
    private var appContext: Context? = null

    private var bubbleSoundId: Int? = null
    private var coinSoundId: Int? = null
    private var chatReceiveId: Int? = null
    private var failedSoundId: Int? = null

    /**
     * Same storage as questionStartTime, through delegation.
     */
    private var startTimeMillis by this::questionStartTime

    /**
     * Renders the result card used for sharing. Only unit tests, practice and lessons get a card;
     * any other type returns null, and onResultEvent then shares nothing.
     */
    private fun buildAchievementBitmap(quizResult: QuizResult): Bitmap? {
        // 1) Ensure we have a Context or bail out
        val ctx = context ?: return null

        chatTitle =
            currentUser
                ?.currentTargetLanguage
                ?.toLowerCase()
                ?.toLanguageName(requireContext())

        // 2) Inflate and reference the UI container & template view
        val chatLayout = layoutView
            .findViewById<ConstraintLayout>(R.id.rootChatFragment)
        val template   = LayoutInflater.from(ctx)
            .inflate(R.layout.layout_result_achievement, chatLayout, false)

        when (quizResult.quizSessionType) {
            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                template.findViewById<ImageView>(R.id.imageBackground)
                    .imageResource = R.drawable.img_background_achievement_blue
                template.findViewById<TextView>(R.id.textTitle)
                    .text = getString(R.string.achiement_title_unit_completed)
                // Only the part before the first "-" is shown; a unit named "Unit 3 - Past" gives
                // "Unit 3 ", trailing space included.
                val unitParts = currentUnit.name?.split("-")
                template.findViewById<TextView>(R.id.textMessage)
                    .text = getString(
                    R.string.achievement_message_learning_language,
                    unitParts?.first().toString(),
                    chatTitle
                )
            }

            QuizSessionType.PRACTICE -> {
                template.findViewById<ImageView>(R.id.imageBackground)
                    .imageResource = R.drawable.img_background_achievement_purple
                template.findViewById<TextView>(R.id.textTitle)
                    .text = getString(R.string.achiement_title_practice_completed)
                template.findViewById<TextView>(R.id.textMessage)
                    .text = getString(
                    R.string.achievement_message_learning_language,
                    getString(R.string.practice),
                    chatTitle
                )
            }

            QuizSessionType.CONVERSATION_LESSON -> {
                template.findViewById<ImageView>(R.id.imageBackground)
                    .imageResource = R.drawable.img_background_achievement_purple
                template.findViewById<TextView>(R.id.textTitle)
                    .text = getString(R.string.achievement_title_lesson_completed)
                val lessonParts = currentUnit.lessons.firstOrNull()?.name?.split("-")
                template.findViewById<TextView>(R.id.textMessage)
                    .text = getString(
                    R.string.achievement_message_learning_language,
                    lessonParts?.first().toString(),
                    chatTitle
                )
            }

            QuizSessionType.GRAMMAR_LESSON -> {
                template.findViewById<ImageView>(R.id.imageBackground)
                    .imageResource = R.drawable.img_background_achievement_blue
                template.findViewById<TextView>(R.id.textTitle)
                    .text = getString(R.string.achievement_title_lesson_completed)
                // The grammar lesson card joins both prefixes with a colon, e.g. "Unit 3
                // :Greetings ".
                val unitPrefix   = currentUnit.name?.split("-")?.first()
                val lessonPrefix = currentUnit
                    .lessons.firstOrNull()
                    ?.name?.split("-")?.first()
                template.findViewById<TextView>(R.id.textMessage)
                    .text = getString(
                    R.string.achievement_message_learning_language,
                    "$unitPrefix:$lessonPrefix",
                    chatTitle
                )
            }

            else -> return null
        }

        // 5) Populate coin count & timing
        template.findViewById<VectorCompatTextView>(R.id.textCoins)
            .text = (quizResult.coinsAwarded ?: 0).toString()
        val durationStr = formatDuration(quizResult.totalDurationInMillis)
        Timber.d("Duration : ${quizResult.totalDurationInMillis} \n Formatted Time:$durationStr")
        template.findViewById<TextView>(R.id.textLearningLanguage).text =
            getString(R.string.learning_language, chatTitle)
        template.findViewById<TextView>(R.id.textTime).text =
            "%s %s".format(durationStr, getString(R.string.seconds_short))

        // 6) Measure & layout once
        template.measure(
            View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY)
        )
        template.layout(0, 0, template.measuredWidth, template.measuredHeight)

        // 7) Render to a Bitmap & return
        return renderToBitmap(template)
    }

    /**
     * Coins are shown only when the host activity is a ChatActivity.
     */
    private fun updateCoinsInActivity(fifiCoin: Int) {
        val chatActivity = activity
        if (chatActivity is ChatActivity) {
            chatActivity.updateCoins(fifiCoin)
        }
    }

    /**
     * Keeps the multiplier for analytics and lets ChatActivity display it.
     */
    private fun setBadgeCount(count: Int) {
        multiplier = count
        val chatActivity = activity
        if (chatActivity is ChatActivity) {
            chatActivity.showMultiplier(count)
        }
    }

    /**
     * Milliseconds since the answer widgets appeared; widgets shown at 10 000 and an answer at 14
     * 500 give 4500.
     */
    private fun getElapsedMillis(): Int {
        val durationInMilis = (System.currentTimeMillis() - startTimeMillis).toInt()
        Timber.d("DurationInMilis $durationInMilis")
        return durationInMilis
    }

    /**
     * Releases any earlier pool before making a new one, because onViewCreated runs again for each
     * new view. load returns sample ids at once while decoding continues in the background, and
     * playSound waits for the load callback.
     */
    private fun loadSounds() {
        soundPool?.release()
        soundPool = createSoundPool()

        // Load the chat and quiz sound effects
        pendingSoundId = soundPool?.load(context, R.raw.start_button, 1)
        coinSoundId = soundPool?.load(context, R.raw.test_coins, 1)
        correctAnswerSoundId = soundPool?.load(context, R.raw.correct_answer, 1)
        wrongAnswerSoundId = soundPool?.load(context, R.raw.wrong_answer, 1)
        bubbleSoundId = soundPool?.load(context, R.raw.bubble, 1)
        chatReceiveId = soundPool?.load(context, R.raw.chat_receive, 1)
        chatSentSoundId = soundPool?.load(context, R.raw.chat_sent, 1)
        failedSoundId = soundPool?.load(context, R.raw.test_failed, 1)

        // Set OnLoadCompleteListener to detect when the sound is loaded
        soundPool?.setOnLoadCompleteListener { pool, sampleId, status ->
            onSoundLoaded(pool, sampleId, status)
        }
    }

    //  a function to handle the sound loading
    private fun onSoundLoaded(pool: SoundPool, sampleId: Int, status: Int) {
        // Status 0 is success. The first sample that loads enables playback for every sample; a
        // failed load shows a toast.
        if (status == 0) {
            isSongPlaying = true
            Timber.d("Song Loaded")
            Timber.d("SoundIdCoin $coinSoundId")
        } else {
            Timber.d("Song Error Loading")
            Toast.makeText(context, "Error Loading", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only multipliers above 1 are applied; the view model's mapper gives 1 on failure, so a
     * failure changes nothing.
     */
    private fun onBadgeCountUpdated(count: Int?) {
        if (count != null && count > 1) {
            setBadgeCount(count)
        }
    }

    /**
     * Each user update refreshes the stored user, the avatar shown in the adapter and the coin
     * count in the activity.
     */
    private fun onUserChanged(user: User?) {
        user?.let { u ->
            currentUser = u

            chatAdapter?.setUserImageUrl(u.imageUrl)

            updateCoinsInActivity(u.coins)
        }
    }

    /**
     * resume and email become the report's issue type and detail. Without a captured screen, a
     * toast is shown and nothing is sent.
     */
    private fun submitReport(resume: String, email: String?) {

        if (backgroundBitmap != null) {
            var reportFile: File? = null
            appContext?.doAsync {
                ReportIssueTask(this@ChatFragment, resume, email).captureAndSubmitReport(this)
            }
        } else {
            Toast.makeText(requireActivity(), "Can't submit report this time.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun notifyChatActivityText(text: String) {
        if (activity is ChatActivity) {
            (activity as ChatActivity).setTitleText(text)
        }
    }

    /**
     * The view model always sends its one items list, so the adapter receives the same list each
     * time with new entries.
     */
    private fun onMessagesLoaded(items: ArrayList<ChatItem>?) {
        items?.let { chatAdapter?.submitMessages(it) }
    }

    /**
     * After the name is saved, the bot confirms the name and the target language of the course
     * whose id matches currentCourseId, then offers Start; a missing course gives an empty
     * language name.
     */
    private fun showStartPrompt(user: User) {
        currentUser = user

        val name = user.name.orEmpty()
        val lang = user.courseStates
            ?.firstOrNull { it.courseId == user.currentCourseId }
            ?.targetLanguage
            ?.toLanguageName(requireContext())
            .orEmpty()

        val itemStart = ChatItem(
            currentUser?.id,
            currentUser?.currentCourseId,
            1,
            getString(R.string.fifi_message_name_confirmation, name, lang),
            null,
            false,
            null,
            null,
            null,
            null,
            System.currentTimeMillis()
        )
        postChatItem(itemStart)
        layoutView.findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.VISIBLE

        // Set the click listener for the button
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).setOnClickListener {
            onStartClicked(
                it
            )
        }
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).text =
            getString(R.string.start)
    }

    /**
     * Shares through the system chooser. A file is attached through the app's FileProvider, whose
     * authority must be the package name plus ".provider", with read access granted; without a
     * file the intent has no type and carries only the text.
     */
    private fun shareImageGeneric(shareImagePath: File?) {

        val shareMessage = appContext?.getString(R.string.referral_desc_txt,chatTitle)
        val shareIntent = Intent(Intent.ACTION_SEND)

        if (shareImagePath != null) {
            val uri: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                shareImagePath
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // With an image attached the type changes to the image's (the prize card is a PNG);
            // without one the intent carries only the text.
            shareIntent.type = if (shareImagePath.extension == "png") "image/png" else "image/jpeg"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Sends the referral text with a fixed link appended straight to WhatsApp, attaching the card
     * when there is one.
     */
    private fun shareToWhatsApp(shareImagePath: File?) {

        val link = "https://links.example/Kc43"
        val shareMessage = appContext?.getString(R.string.referral_desc_txt,chatTitle).toString() + " $link"

        val wpIntent = Intent()
        wpIntent.action = Intent.ACTION_SEND
        wpIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        wpIntent.type = "text/plain"
        wpIntent.setPackage("com.whatsapp")

        if (shareImagePath != null) {
            val uri: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                shareImagePath
            )
            wpIntent.putExtra(Intent.EXTRA_STREAM, uri)
            wpIntent.type = if (shareImagePath.extension == "png") "image/png" else "image/jpeg"
            wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            // When no activity handles the package, the chooser fallback sends the referral text
            // without the appended link.
            startActivity(wpIntent)
        } catch (e: ActivityNotFoundException) {
            // WhatsApp is not installed: fall back to the system chooser
            shareImageGeneric(shareImagePath)
        }
    }

    /**
     * Start hides the prompt, echoes it and asks for the next session, which sends the placement
     * test first if it is still due.
     */
    private fun onStartClicked(view: View) {
        // Hide the prompt
        requireView().findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.GONE

        // Add a follow-up message
        val itemStart = ChatItem(
            currentUser?.id,
            currentUser?.currentCourseId,
            2,
            getString(R.string.start),
            null,
            false,
            null,
            currentQuestion?.typeCode.toString(),
            null,
            null
        )
        postChatItem(itemStart)

        // Proceed with the actual lesson logic
        proceedToNextStep()

    }

    /**
     * Appends an earn-coins line only for a positive count; 20 adds a new line with the 20-coin
     * text, while 0 adds nothing.
     */
    private fun buildStartMessage(type: ModuleType, coins: Int): String {
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_lesson, coins)
        } else ""

        val message = when (type) {
            ModuleType.GRAMMAR -> {
                // Grammar names both the first lesson and its unit; conversation names only the
                // first lesson. Empty strings stand in for missing names.
                val lessonName = currentUnit.lessons.first().name.orEmpty()
                val unitName = currentUnit.name.orEmpty()
                getString(R.string.start_lesson_chat, lessonName, unitName)
            }

            ModuleType.CONVERSATION -> {
                val unitName = currentUnit.lessons.first().name.orEmpty()
                getString(R.string.start_conversation_lesson_chat, unitName)
            }

            ModuleType.PHONICS -> TODO()
            ModuleType.VOCABULARY -> TODO()
            ModuleType.CUSTOM -> TODO()
        }

        return message + earnCoinsText
    }

    private fun reportAdBubbleClicked() {
        val adEventProperties = HashMap<String, String>()
        adEventProperties["type"] = "IN_SESSION_AD"
        analyticsTracker.logEvent("ad_bubble_clicked", adEventProperties)
        Timber.d("Analytics Start$adEventProperties")
    }

    private fun reportAdBubbleShown() {
        val adEventProperties = HashMap<String, String>()
        adEventProperties["type"] = "IN_SESSION_AD"
        analyticsTracker.logEvent("ad_bubble_shown", adEventProperties)
        Timber.d("Analytics Start$adEventProperties")
    }

    /**
     * The view model either fetches the next question or ends the session when the questions have
     * run out.
     */
    private fun reloadLesson() {
        viewModel.finishSessionIfDone()
    }

    /* We post the completion message of the final lesson,
       pointing the student to the explore tab */
    private fun onCourseFinished() {
        hideAnswerInput()
        val exploreTab = getString(R.string.tab_explore)
        postChatItem(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                1,
                getString(R.string.fifi_chat_course_finished, exploreTab),
                null,
                false,
                null,
                null,
                null
            )
        )
    }

    private fun trackAppRated() {
        analyticsTracker.logEvent("app_rated")
    }

    /**
     * The returned LiveData is observed with an empty body just so the call runs; then the store
     * page of this package opens in the browser or store app.
     */
    private fun openStoreReview() {
        viewModel.markUserReviewedAndGet().observe(this) {
        }
        trackAppRated()
        startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "http://play.google.com/store/apps/details?id="
                            + activity?.packageName + "&reviewId=0"
                )
            )
        )
    }

    private fun onDailyTaskCompleted() {
        postChatItem(
            ChatItem(
                currentUser?.id,
                currentUser?.currentCourseId,
                1,
                getString(R.string.fifi_chat_dt_finished),
                null,
                false,
                null,
                null,
                null,
                null,
                System.currentTimeMillis()
            )
        )
    }

    /**
     * Tests whether any option still in the pool has text containing the given text. Matching is
     * by substring, so "go" also matches "going".
     */
    private fun optionContains(optionText: String): Boolean {
        for (option in options) {
            if (option.text?.contains(optionText) == true) {
                return true
            }
        }
        return false
    }

    /**
     * Marks the activity for refresh, then leaves through the activity's back press.
     */
    private fun requestRefreshAndExit() {
        if (activity is ChatActivity) {
            (activity as ChatActivity).setRefreshRequired(true)
        }
        exitChat()
    }

    /**
     * Uses the test variant of the earn-coins text, as buildUnitTestStartText does.
     */
    private fun buildPracticeStartText(coins: Int): String {
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_Test, coins)
        } else ""

        return getString(R.string.start_practice_chat) + earnCoinsText
    }

    private fun buildUnitTestStartText(coins: Int): String {
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_Test, coins)
        } else ""

        return getString(R.string.start_unit_test_chat, currentUnit.name) + earnCoinsText
    }

    /**
     * Opens the free-text feedback dialog; the submitted text is handled in onFeedbackSubmitted.
     */
    private fun showFeedbackDialog2() {
        context?.let {
            val title = getString(R.string.give_feedback)
            val message = getString(R.string.feedback_dialog_text)

            val dialog = EditTextDialog(it, title, messageText = message)

            dialog.show()
        }
    }

    /**
     * After a result, Continue asks for the next session.
     */
    private fun showNextPrompt() {
        Timber.d("Show Next Prompt")
        hideAnswerInput()
        layoutView.findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.VISIBLE

        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).setOnClickListener {
            onContinueClicked(it)
        }
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).text =
            getString(R.string.text_continue)
    }

    /**
     * Readable from outside; the report and echo code here read it, and only this fragment sets
     * it.
     */
    var currentQuestion: Question? = null
        private set

    var chatAdapter2: ChatMessageAdapter2? = null
        private set

    private var pendingMessage: String? = null
    /**
     * The kind of session whose prompts are showing. startModule, the exit dialog and the
     * full-screen back press read it, and handleQuizResult puts it back to NONE.
     */
    private var quizSessionType = QuizSessionType.NONE

    /**
     * The options the learner has placed, in order; submitting sends this list.
     */
    private var questionOptions = mutableListOf<QuestionOption>()
    /**
     * The pool still on offer; optionContains searches it.
     */
    private var options = mutableListOf<QuestionOption>()
    private var optionSelected = false

    /**
     * Hides the result buttons, echoes "Continue" as a user bubble built from the user id, course
     * id and sender 2, then requests the next session.
     */
    private fun onContinueClicked(view: View) {
        // Hide the buttons
        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.GONE

        val coins = currentUser?.id
        val txnType = 2

        val txnMessage = currentUser?.currentCourseId
        val coinMessage = getString(R.string.text_continue)
        val quizType = "${currentQuestion?.typeCode}"

        val chatItem = ChatItem(
            coins,
            txnMessage,
            txnType,
            coinMessage,
            null,
            false,
            null,
            quizType,
            null,
            null
        )
        addChatItem(chatItem)

        proceedToNextStep()
    }

    /**
     * Logs the coins awarded for a finished session with its multiplier; the coins are left out
     * when the result has none.
     */
    private fun logCoinsAwarded(result: QuizResult) {
        val eventMap = HashMap<String, Any>()
        val coins = result.coinsAwarded
        val event = result.quizSessionType.toString()
        eventMap["multiplier"] = result.multiplier
        if (coins != null) {
            eventMap["coins"] = coins
        }
        eventMap["event"] = event
        currentUser?.currentCourseLangPair?.let {
            eventMap["lang_pair"] = it
        }
        analyticsTracker.trackEvent(
            "coins_awarded",
            eventMap
        )
        Timber.d("Analytics Started coins_awarded$eventMap")
    }

    /**
     * Uses the speaking score: null counts as 0. A score of 90 or more offers only Next; 85, for
     * example, offers Retry as the main button and Next beside it.
     */
    private fun showAttemptResult(result: QuestionAttemptResult) {
        hideQuestionViews()

        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.VISIBLE
        if (result.score ?: 0 >= 90) {
            rootView.findViewById<VectorCompatButton>(R.id.btn_next).visibility =
                View.GONE
            rootView.findViewById<VectorCompatButton>(R.id.btn_primary).setOnClickListener {
                onNextClicked2(it)
            }
            rootView.findViewById<VectorCompatButton>(R.id.btn_primary)
                .text = getString(R.string.next)
        } else {
            rootView.findViewById<VectorCompatButton>(R.id.btn_primary).setOnClickListener {
                onRetryClicked(it)
            }
            rootView.findViewById<VectorCompatButton>(R.id.btn_next).setOnClickListener {
                onNextClicked(it)
            }
            rootView.findViewById<VectorCompatButton>(R.id.btn_next).visibility =
                View.VISIBLE
            rootView.findViewById<VectorCompatButton>(R.id.btn_next)
                .text = getString(R.string.next)
            rootView.findViewById<VectorCompatButton>(R.id.btn_primary)
                .text = getString(R.string.txt_retry)
        }
    }

    /**
     * Stores the unit for later steps, puts the part of the name before "-" in the title, and
     * opens the prompt for quizSessionType. A lesson "Greetings-Basics" gives the title
     * "Greetings". currentQuestion is the position passed on as the coins count.
     */
    private fun startModule(unit: Unit, currentQuestion: Int) {

        this.currentUnit = unit
        this.lastUnit = unit

        when (quizSessionType) {
            QuizSessionType.GRAMMAR_LESSON -> {
                var unitName = currentUnit.lessons.first().name
                if (unitName != null) {
                    val index = unitName.indexOf("-")
                    if (index >= 0) {
                        unitName = unitName.substring(startIndex = 0, endIndex = index)
                    }
                    val moduleNameGrammar = getString(R.string.module_name_grammar)
                    notifyChatActivityText("$moduleNameGrammar: $unitName")
                }
                showStartLessonPrompt(ModuleType.GRAMMAR, currentQuestion)
            }

            QuizSessionType.CONVERSATION_LESSON -> {
                var unitName = currentUnit.lessons.first().name
                if (unitName != null) {
                    val index = unitName.indexOf("-")
                    if (index >= 0) {
                        unitName = unitName.substring(startIndex = 0, endIndex = index)
                    }
                    notifyChatActivityText("${getString(R.string.module_name_conversation)}: $unitName")
                }

                // Conversation lessons may bring their own chat background colour and image,
                // passed to the adapter.
                currentUnit.lessons.first().backgroundColor?.let { colorCode ->
                    chatAdapter2?.setBackgroundColor(colorCode)
                }

                currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                    chatAdapter2?.setBackgroundImageUrl(imageUrl)
                }

                showStartLessonPrompt(ModuleType.CONVERSATION, currentQuestion)
            }

            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                var unitName = currentUnit.name ?: ""
                val index = unitName.indexOf("-")
                if (index >= 0) {
                    unitName = unitName.substring(startIndex = 0, endIndex = index)
                }
                notifyChatActivityText("${getString(R.string.revision)}: $unitName")
                showUnitTestPrompt(currentQuestion)
            }

            else -> null
        }
    }

    private fun logRewardedVideoCoins(coins: Int) {
        val eventMap = HashMap<String, Any>()

        eventMap["coins"] = coins
        eventMap["event"] = "rewarded_video_ad"

        currentUser?.currentCourseLangPair?.let {
            eventMap["lang_pair"] = it
        }

        analyticsTracker.trackEvent(
            "coins_awarded",
            eventMap
        )
        Timber.d("Analytics Started coins_awarded$eventMap")
    }

    /**
     * After a speaking result: closes the buttons, echoes "Next" and lets the view model bring the
     * next question or end the session.
     */
    private fun onNextClicked2(view: View) {
        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.btn_next).visibility =
            View.GONE

        val coins = currentUser?.id
        val txnType = 2

        val txnMessage = currentUser?.currentCourseId
        val coinMessage = getString(R.string.next)
        val quizType = "${currentQuestion?.typeCode}"

        val chatItem = ChatItem(
            coins,
            txnMessage,
            txnType,
            coinMessage,
            null,
            false,
            null,
            quizType,
            null,
            null
        )
        addChatItem(chatItem)
        reloadLesson()
    }

    /**
     * The GLC path: clears the option lists and the loading state, and posts the card after 1200
     * ms.
     */
    private fun loadQuestion(question: Question) {
        questionOptions.clear()
        options.clear()
        currentQuestion = question
        viewModel.clearLoading()

        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(
            {
                sendQuestionMessage(question = question)
            },
            1200
        )
    }

    private fun logCourseFinished() {
        analyticsTracker.trackEvent(
            "course_finished"
        )

        Timber.d("Analytics Course Finish Start")
    }

    /**
     * Retry echoes the choice and asks the view model to emit the last question again.
     */
    private fun onRetryClicked(view: View) {
        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.GONE
        rootView.findViewById<VectorCompatButton>(R.id.btn_next).visibility =
            View.GONE

        val coins = currentUser?.id
        val txnType = 2

        val txnMessage = currentUser?.currentCourseId
        val coinMessage = getString(R.string.txt_retry)
        val quizType = "${currentQuestion?.typeCode}"

        val chatItem = ChatItem(
            coins,
            txnMessage,
            txnType,
            coinMessage,
            null,
            false,
            null,
            quizType,
            null,
            null
        )
        addChatItem(chatItem)
        restartSession()
    }

    /**
     * Credits coins for a rewarded video. The result is observed with the fragment's lifecycle,
     * and the coins are logged when it arrives.
     */
    fun showRewardedCoins(coins: Int) {
        //Reward the user

        viewModel.awardRewards(
            coins,
            false,
            getString(R.string.transaction_coins_added),
            getString(R.string.rewarded_video_transaction_message)
        ).observe(this) { result ->
            onCoinsDeducted(coins, result)
        }
    }

    /**
     * Posted by the retry button that finishSessionUi shows. Swiping in ChatActivity is turned off
     * before the step is repeated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleRetry(event: HandleRetryEvent) {
        (activity as? ChatActivity)?.setSwipeEnabled(false)
        retryCurrentStep()
    }

    override fun onPermissionsGranted(permissions: Array<String>, requestCode: Int) {
        super.onPermissionsGranted(permissions, requestCode)
        // Speech recognition request
        if (requestCode == 2312) {
            startSpeechRecognition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful recogniser result with data is used; a cancel leaves the question
        // open.
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Timber.d("On Activity Result:\ndata: $data")
                currentQuestion?.let { question ->
                    val dataList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // The first recognised phrase becomes a one-off option with ids 0 and no other
                    // fields, submitted like a tapped answer.
                    val option = QuestionOption(0, 0, dataList?.firstOrNull(), null, null, null)
                    submitResponse(
                        question,
                        listOf(option),
                        getElapsedMillis(),
                        System.currentTimeMillis()
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.new_fragment_resource, container, false)
        rootView = view
        return rootView
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreditRewardVideoCoin(event: ChatAdVideoRewardEvent) {
        showRewardedCoins(event.coins)
    }

    override fun onDestroy() {
        // The sound pool lives as long as the fragment, so it is released here and not when the
        // view is destroyed.
        soundPool?.release()

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackSubmitted(event: EditDialogMessageEvent) {
        // The feedback result is observed with the fragment's lifecycle; onFeedbackResult plays
        // the sound and shows the toasts.
        viewModel.sendFeedback(
            event.message
        ).observe(this) { result ->
            onFeedbackResult(event, result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLaunchConversationLearn(event: LaunchConversationLearnEvent) {
        // Shows the conversation card with the first lesson's colours; an IllegalStateException
        // from showing the dialog is logged and the dialog is skipped.
        try {
            val learnDialogFragmentNew = LearnDialogFragment2()
            currentUnit.lessons.first().backgroundColor?.let { colorCode ->
                learnDialogFragmentNew.backgroundColor = colorCode
            }
            currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                learnDialogFragmentNew.backgroundImageUrl = imageUrl
            }
            learnDialogFragmentNew.question = event.question
            learnDialogFragmentNew.show(childFragmentManager, "CONVERSATION_DIALOG")
        } catch (e: IllegalStateException) {
            Timber.d("ChatFragment: Throw illegal state exception")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLaunchConversationVocabulary(event: LaunchConversationVocabularyEvent) {
        try {
            val learnDialogFragment = LearnDialogFragment()
            currentUnit.lessons.first().backgroundColor?.let { colorCode ->
                learnDialogFragment.backgroundColor = colorCode
            }
            currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                learnDialogFragment.backgroundImageUrl = imageUrl
            }
            learnDialogFragment.question = event.question
            learnDialogFragment.show(childFragmentManager, "CONVERSATION_VOCABULARY_DIALOG")
        } catch (e: IllegalStateException) {
            Timber.d("ChatFragment: Throw illegal state exception")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLaunchGrammarLearn(event: LaunchGrammarLearnEvent) {
        Timber.d("Player State Changed")
        // The grammar card dialog gets the event's question and is shown in the child fragment
        // manager.
        val questionDialogFragment = QuestionDialogFragment()
        questionDialogFragment.setQuestion(event.question)

        questionDialogFragment.show(childFragmentManager, "GRAMMAR_DIALOG")
    }

    /**
     * Moves a tapped option between the pool and the picked list, then sets up the FAB. For a
     * remove, the option goes back only if no pool option's text contains its text. For an add, it
     * is moved only if some pool option's text contains it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOptionSelected(option: OptionSelectedEvent) {
        if (option.remove) {
            optionSelected = optionContains(option.selectedOption.text.orEmpty())
            if (!optionSelected) {
                questionOptions.remove(option.selectedOption)
                options.add(option.selectedOption)
            }
        } else {
            optionSelected = optionContains(option.selectedOption.text.orEmpty())
            if (optionSelected) {
                questionOptions.add(option.selectedOption)
                options.remove(option.selectedOption)
            }
        }

        // Log the lists
        Timber.d("SeqList ${option.size} and Option ${options.size} and Seq ${questionOptions.size}")

        // Handle FAB visibility and color based on list sizes
        if (options.size != 0 && currentQuestion?.typeCode == QuestionType.MTF) {
            if (!(findCachedView(R.id.fab) as FloatingActionButton).isOrWillBeHidden) {
                (findCachedView(R.id.fab) as FloatingActionButton).hide()
            }
        } else if (currentQuestion?.typeCode == QuestionType.SEQ && options.size == 0) {
            if ((findCachedView(R.id.fab) as FloatingActionButton).isOrWillBeShown) {
                (findCachedView(R.id.fab) as FloatingActionButton).show()
                (findCachedView(R.id.fab) as FloatingActionButton).setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            appContext!!,
                            R.color.colorPrimary
                        )
                    )
                )
                (findCachedView(R.id.fab) as FloatingActionButton).isActivated = true
            }
        } else if (currentQuestion?.typeCode == QuestionType.SEQ) {
            // SEQ with options left: while the pool holds no more than the expected answer length
            // it is grey and inactive. With 5 options and 3 correct, a pool of 3 gives grey, and a
            // pool of 4 gives primary and ready.
            if ((options.size) <= (currentQuestion?.content
                    ?.firstOrNull()?.correctOptions?.size ?: 0)
            ) {
                if (!(findCachedView(R.id.fab) as FloatingActionButton).isOrWillBeShown) {
                    (findCachedView(R.id.fab) as FloatingActionButton).show()
                    (findCachedView(R.id.fab) as FloatingActionButton).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                appContext!!,
                                R.color.gray
                            )
                        )
                    )
                    (findCachedView(R.id.fab) as FloatingActionButton).isActivated = false
                } else {
                    (findCachedView(R.id.fab) as FloatingActionButton).show()
                    (findCachedView(R.id.fab) as FloatingActionButton).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                appContext!!,
                                R.color.gray
                            )
                        )
                    )
                    (findCachedView(R.id.fab) as FloatingActionButton).isActivated = false
                }
            } else {
                if (!(findCachedView(R.id.fab) as FloatingActionButton).isOrWillBeShown) {
                    (findCachedView(R.id.fab) as FloatingActionButton).show()
                    (findCachedView(R.id.fab) as FloatingActionButton).setBackgroundTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                appContext!!,
                                R.color.colorPrimary
                            )
                        )
                    )
                    (findCachedView(R.id.fab) as FloatingActionButton).isActivated = true
                }
            }
        } else {
            // For every other type, the FAB shows in the primary colour and counts as ready if it
            // was not already shown.
            if (!(findCachedView(R.id.fab) as FloatingActionButton).isOrWillBeShown) {
                (findCachedView(R.id.fab) as FloatingActionButton).show()
                (findCachedView(R.id.fab) as FloatingActionButton).setBackgroundTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            appContext!!,
                            R.color.colorPrimary
                        )
                    )
                )
                (findCachedView(R.id.fab) as FloatingActionButton).isActivated = true
            }
        }

        // Notify adapters about data set changes
        if (currentQuestion?.typeCode == QuestionType.SEQ) {
            optionsAdapter?.notifyDataSetChanged()
            seqFilladpater.notifyDataSetChanged()
        } else {
            optionsAdapter?.notifyDataSetChanged()
            mtfFilladpater.notifyDataSetChanged()
        }
    }

    /**
     * Stops audio and EventBus delivery, leaves full screen and pauses the list's video, so no
     * event handler runs while the fragment is paused.
     */
    override fun onPause() {
        val audioPlayer = audioPlayer
        audioPlayer.stopCurrentAudio()
        EventBus.getDefault().unregister(this)

        if (isFullscreen) {
            exitFullscreen()
        }

        (rootView.findViewById(R.id.rv_chat) as VideoPlayerRecyclerView).pausePlayer()

        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(event: PlayAudioActivityEvent) {
        Timber.d("Play Audio")
        audioPlayer.playAudio(event.audioUrl, appContext?.filesDir.toString(), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudioStateUpdatedEvent(event: AudioStateEvent) {
        Timber.d("Player State Changed")
        chatAdapter2?.setAudioState(event.state)
    }

    /**
     * The same view as rootView, set in onCreateView.
     */
    val layoutView: View get() = rootView

    /**
     * The last unit that startModule received; the issue report reads it.
     */
    val unit : Unit ? 
        get() = lastUnit

    val viewModel: ChatViewModel get() = chatViewModel

    val user : User?
        get() = currentUser

    // Views already looked up by id
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Registers before super.onResume, so events posted during resume are received.
     */
    override fun onResume()
    {
        EventBus.getDefault().register(this)
        super.onResume()
        applyAdFreeState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAd(event: ShowAdEvent)
    {
        // The bubble click is logged for every ad type; both the interstitial and the rewarded
        // type go to the activity's ad display.
        reportAdBubbleClicked()
        val activity = activity;
        if (activity is ChatActivity) {
            when (event.adType) {
                AdType.INTERSTITIAL -> {
                    activity.showAdIfReady()
                }

                AdType.REWARDED -> {
                    activity.showAdIfReady()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Builds the card on the main thread, writes it as a PNG into the cache directory in the
     * background, then shares it on the main thread. Write errors are only printed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultEvent(event: ResultEvent) {
        val context = context ?: return
        val viewToShare =
            buildAchievementBitmap(event.quizResult) ?: return
        var file: File? = null
        doAsync {
            try {
                val dir = File(context.cacheDir, "images")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val drawable: Bitmap = viewToShare
                val path = context.cacheDir.toString() + "/prize.png"
                val output = File(path)
                val stream = FileOutputStream(output)
                try {
                    // PNG is lossless, so the quality value 80 has no effect.
                    drawable.compress(Bitmap.CompressFormat.PNG, 80, stream)
                    file = output
                    stream.flush()
                } finally {
                    stream.close()
                }
                // the card, once written, is shared (WhatsApp, else the chooser)
                uiThread { it.shareToWhatsApp(output) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToLast(event: ScrollToLastEvent)
    {
        chatAdapter2 ?: return
        val count = chatAdapter2!!.itemCount
        // In the reversed layout, position 0 is the newest message, drawn at the bottom.
        val index = 0
        val recyclerView = layoutView.findViewById<VideoPlayerRecyclerView?>(R.id.rv_chat)
        recyclerView?.smoothScrollToPosition(index)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingDialogResult(event: RatingDialogEvent)
    {
        // A positive rating opens the store page; a negative one opens the feedback dialog. Both
        // are logged when a user is loaded.
        if (event.isPositive)
        {
            currentUser?.let {
                trackRateUsAction(it, "positive")
            }

            openStoreReview()
        }
        else {
            currentUser?.let {
                trackRateUsAction(it, "negative")
            }

            showFeedbackDialog2()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowExitDialog(event: ShowExitDialogEvent)
    {
        val activity = activity ?: return

        // The exit dialog is shown only by a resumed ChatActivity and gets the current session
        // type.
        if (activity is ChatActivity && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.showQuizSession(quizSessionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSkipQuestion(event: QuestionEvent)
    {
        // Events for any question other than the current one are ignored.
        if (currentQuestion == event.question)
        {
            viewModel.skipQuestion(event.question)
            reloadLesson()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopAudio(event: StopAudioEvent)
    {
        audioPlayer.stopCurrentAudio()
    }

    /**
     * Sounds are loaded and appContext is set before setupViews, because the option handlers read
     * appContext with a non-null assertion.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? ChatActivity)?.let {
            if (it.getParentScreen().toString().isNotEmpty())
            {
                trackFifiStarted(it.getParentScreen().toString())
            }
        }

        loadSounds()
        appContext = view.context
        setupViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onclaimReward(event: ClaimRewardEvent) {
        // Opens the dashboard with the redeem flag and closes the chat.
        activity?.let {
            it.startActivity<DashboardActivity>("should_redeem_session" to true)
            it.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playMedia(event: PlayListItemEvent) {
        layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).playMediaOnPosition(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {

        activity?.let {
            // From Android O the capture is asynchronous and the report is sent from its callback;
            // on older versions the view is drawn into a bitmap at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val constraintLayout = layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment)
                MediaDateUtils.captureActivityView(constraintLayout, it) {

                    Timber.d(it.toString())
                    backgroundBitmap = it
                    submitReport(event.issueType, event.issueMessage)
                }
            }
            else {
                val constraintLayout = layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment)
                backgroundBitmap = MediaDateUtils.renderViewToBitmap(constraintLayout)
                 layoutView.findViewById<ConstraintLayout>(R.id.rootChatFragment).destroyDrawingCache()
                Timber.d("Bitmap $backgroundBitmap")

                submitReport(event.issueType, event.issueMessage)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sessionPitchClick(event: SessionPitchClickEvent) {
        viewModel.openShop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        if (!isFullscreen) {
            val playerView =
                layoutView.findViewById<VideoPlayerRecyclerView>(R.id.rv_chat).videoSurfaceView
                    ?: return
            moveToFullscreen(playerView)
        } else {
            exitFullscreen()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userResponseSubmitted(event: QuestionAttemptEvent) {
        // Stops the prompt audio only if it is playing, then submits the attempt. Every answer
        // widget ends here.
        if (audioPlayer.player != null && audioPlayer.player!!.isPlaying) {
            audioPlayer.stopCurrentAudio()
        }

        submitResponse(event.question, event.selectedOption, event.durationAttempt, event.attemptTime)
    }

    /**
     * Looks up each id once and keeps it. A missing view or id gives null and is not cached.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id) ?: return null
            viewCache[id] = cachedView
        }

        return cachedView
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * The cache is cleared with the view, so a new view hierarchy never gets views from the old
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    // What the fragment calls on itself under these names:

    /** Every message goes into the chat through here, with the sent or received sound. */
    private fun postChatItem(item: ChatItem) {
        (if (item.sender == 2) chatSentSoundId else chatReceiveId)?.let { playSound(it) }
        addChatMessage(item)
    }

    /**
     * The same as postChatItem: the bubble and its sound.
     */
    private fun addChatItem(item: ChatItem) = postChatItem(item)

    /** A question sent as a message on its own (a grammar card): its Next button comes after it. */
    private fun sendChatItem(item: ChatItem) {
        postChatItem(item)
        item.question?.let { chatViewModel.startQuestion(it) }
    }

    /** After the feedback: the next question, or the end of the session. */
    private fun showNextQuestion() = reloadLesson()

    /**
     * Closes every other prompt first, so the bottom bar shows only the answer area for this type.
     */
    private fun showAnswerArea(type: QuestionType) {
        hideInputViews()
        layoutView.findViewById<ConstraintLayout>(R.id.answerLayout).visibility = View.VISIBLE
        updateQuestionViews(type)
    }

    /** A listening question: its options, while its audio plays. */
    private fun setupListenQuestion(question: Question) {
        showAnswerArea(QuestionType.MCQ)
        layoutView.findViewById<RecyclerView>(R.id.optionsRecyclerView).layoutManager = FlexboxLayoutManager(context)
        optionsAdapter = OptionsAdapter(question, question.options)
        layoutView.findViewById<RecyclerView>(R.id.optionsRecyclerView).adapter = optionsAdapter
        // The first content's audio plays right away; a question without audio only shows its
        // options.
        question.content.firstOrNull()?.audio?.let { audioPlayer.playAudio(it, appContext?.filesDir.toString(), false) }
    }

    private fun setupSpeakQuestion(question: Question) = showSkipAndSpeak(question)

    /** The question is in the chat: learning cards get Next, the others their answer widgets. */
    private fun onSpeakClickDelayed(question: Question) = when (question.typeCode) {
        QuestionType.LC, QuestionType.CVC, QuestionType.GLC -> showContinueButton(question)
        else -> showAnswerOptions(question)
    }

    private fun showBottomPanel() = showUserViews()

    private fun hideBottomPanel() = hideUserViews()

    /** The prompts of the bottom bar, all closed. */
    private fun hideInputViews() {
        for (id in listOf(
            R.id.continueLayout, R.id.layoutActionPrompt, R.id.startConstraint, R.id.chatOptions, R.id.sessionActionsLayout,
            R.id.layout_result_actions, R.id.answerInputCard, R.id.answerLayout
        )) {
            layoutView.findViewById<View>(id).visibility = View.GONE
        }
        layoutView.ll_bot_intro_screen.visibility = View.GONE
    }

    private fun hideAnswerInput() {
        layoutView.findViewById<CardView>(R.id.answerInputCard).visibility = View.GONE
        layoutView.findViewById<ConstraintLayout>(R.id.answerLayout).visibility = View.GONE
    }

    private fun resetBottomBar() = hideInputViews()

    private fun hideSpeakViews() {
        layoutView.findViewById<ConstraintLayout>(R.id.continueLayout).visibility = View.GONE
    }

    /** The recogniser runs as its own activity; it is closed if still open. */
    private fun stopSpeechRecognition() {
        activity?.finishActivity(SPEECH_RECOGNITION_REQUEST_CODE)
    }

    /** A bot question answered by typing: the message, then the text field. */
    private fun showBotMessage(message: String) {
        postChatItem(ChatItem(currentUser?.id, currentUser?.currentCourseId, 1, message, null, false, null, null, null, null))
        isMessagePending = true
        hideInputViews()
        layoutView.findViewById<CardView>(R.id.answerInputCard).visibility = View.VISIBLE
        layoutView.findViewById<ConstraintLayout>(R.id.answerInputLayout).visibility = View.VISIBLE
    }

    private fun setInputEnabled(enabled: Boolean) {
        layoutView.et_user_input.isEnabled = enabled
    }

    /** The learner's name was saved: the bot greets them and offers to start. */
    private fun updateUser(user: User) = showStartPrompt(user)

    private fun updateUserProgress(user: User) = onUserChanged(user)

    /** A step failed: the bot says so and offers to retry it (HandleRetryEvent). */
    private fun finishSessionUi() {
        trackErrorOccurred()
        postChatItem(ChatItem(currentUser?.id, currentUser?.currentCourseId, 1, getString(R.string.something_went_wrong), null, false, null, null, null, null))
        hideInputViews()
        layoutView.findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.VISIBLE
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).text = getString(R.string.txt_retry)
        // The retry button posts HandleRetryEvent, which handleRetry turns into retryCurrentStep.
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).setOnClickListener {
            layoutView.findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.GONE
            EventBus.getDefault().post(HandleRetryEvent())
        }
    }

    /** "Book now": the chat hands over to booking a session with a teacher. */
    private fun closeQuiz() = postStartSessionEvent(this)

    private fun showReportSubmitted() {
        Toast.makeText(requireContext(), R.string.report_submitted, Toast.LENGTH_SHORT).show()
    }

    private fun setFeedbackVisible(visible: Boolean) {
        if (visible) showFeedbackDialog2()
    }

    private fun onFeedbackSent(message: String) = trackFeedbackSubmitted(message)

    private fun scrollToLastItem() = scrollToTop(true)

    private fun setFullscreen(fullscreen: Boolean) = setKeepScreenOn(fullscreen)

    /**
     * True for any session type other than NONE.
     */
    private fun isTestModeActive() = quizSessionType != QuizSessionType.NONE

    /** Back from the full-screen video to the session. */
    private fun resumeQuizSession() = exitFullscreen()

    private fun moveToFullscreen(playerView: PlayerView) = openFullscreen(playerView)

    private fun onNextClicked(view: View) = onNextClicked2(view)

    private fun exitChat() {
        activity?.onBackPressed()
    }

    /** A screenshot of the chat, shared. */
    private fun handleFileSelected(file: File) = shareToWhatsApp(file)

}
