package com.talveren.app.presentation.chat

import adapters.ChatMessageAdapter
import adapters.ChatMessageAdapter2
import adapters.MtfFillAdapter
import adapters.SeqFillAdapter
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.speech.AudioPlayer
import app.chat.ChatItem as ChatItem2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.community.VideoPlayerRecyclerView
import app.presentation.conversation.LearnDialogFragment
import app.presentation.conversation.LearnDialogFragment2
import app.presentation.conversation.QuestionDialogFragment
import app.events.AudioStateEvent
import app.events.ChatAdVideoRewardEvent
import app.events.EditDialogMessageEvent
import app.events.HandleRetryEvent
import app.events.LaunchConversationLearnEvent
import app.events.LaunchConversationVocabularyEvent
import app.events.LaunchGrammarLearnEvent
import app.events.OptionSelectedEvent
import app.events.PlayAudioActivityEvent
import java.util.HashMap
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Chat-style lesson screen that handles EventBus events on the main thread and drives the question
 * result actions.
 */
class ChatFragment : BaseFragment() {

    lateinit var currentUnit: Unit
    lateinit var rootView: View
    lateinit var chatLayoutManager: LinearLayoutManager

    private var appContext: Context? = null
    var currentQuestion: Question? = null
        private set

    var chatAdapter2: ChatMessageAdapter2? = null
        private set
    private var chatAdapter: ChatMessageAdapter? = null
    private lateinit var seqFilladpater: SeqFillAdapter
    private lateinit var mtfFilladpater: MtfFillAdapter

    private var currentUser: User? = null
    private var soundPool: SoundPool? = null
    private var lastUnit: Unit? = null
    private var backgroundBitmap: Bitmap? = null
    private var isFullscreen = false
    private var pendingMessage: String? = null
    /**
     * Chooses which title and start prompt startModule shows. NONE shows neither.
     */
    private var quizSessionType = QuizSessionType.NONE

    /**
     * questionOptions holds the options already placed and options holds those still available.
     * Each selection event moves one option between them.
     */
    private var questionOptions = mutableListOf<QuestionOption>()
    private var options = mutableListOf<QuestionOption>()
    /**
     * Holds the last optionContains result.
     */
    private var optionSelected = false

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Echoes "Continue" into the chat, hides the result actions, then proceeds to the next step.
     */
    private fun onContinueClicked(view: View) {
        // Hide the buttons
        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.GONE

        // The button's label is echoed into the chat as a type 2 item with the user id, the
        // current course id and the question type code.
        val coins = currentUser?.id
        val txnType = 2

        val txnMessage = currentUser?.currentCourseId
        val coinMessage = getString(R.string.text_continue)
        // String interpolation turns a missing question into the text "null".
        val quizType = "${currentQuestion?.typeCode}"

        val chatItem = ChatItem2(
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
        // The echo is added before moving on, so it sits above whatever the next step adds.
        addChatItem(chatItem)

        proceedToNextStep()
    }

    private fun logCoinsAwarded(result: QuizResult) {
        val eventMap = HashMap<String, Any>()
        val coins = result.coinsAwarded
        val event = result.quizSessionType.toString()
        // multiplier is always sent. coins and lang_pair are sent only when known.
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
     * Replaces the question views with the result actions and rewires both buttons for the score.
     */
    private fun showAttemptResult(result: QuestionAttemptResult) {
        hideQuestionViews()

        rootView.findViewById<ConstraintLayout>(R.id.layout_result_actions).visibility =
            View.VISIBLE
        // Elvis binds tighter than >=, so this reads (score ?: 0) >= 90 and a null score takes the
        // retry branch. A score of 90 or more offers only Next, which reloads the lesson. Anything
        // lower offers Retry as the primary button and Next beside it.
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

    private fun startModule(unit: Unit, currentQuestion: Int) {

        this.currentUnit = unit
        this.lastUnit = unit

        // Only these three session types show a title and prompt. Any other type only records the
        // unit.
        when (quizSessionType) {
            QuizSessionType.GRAMMAR_LESSON -> {
                // first() throws on an empty lesson list, so lesson sessions need at least one
                // lesson. A null lesson name skips the title but still shows the prompt.
                var unitName = currentUnit.lessons.first().name
                if (unitName != null) {
                    // Keeps only the text before the first hyphen, so "Greetings-Basics" shows as
                    // "Greetings". A name without a hyphen is used whole.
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

                // Background colour and image reach the chat adapter only for conversation
                // lessons.
                currentUnit.lessons.first().backgroundColor?.let { colorCode ->
                    chatAdapter2?.q(colorCode)
                }

                currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                    chatAdapter2?.r(imageUrl)
                }

                showStartLessonPrompt(ModuleType.CONVERSATION, currentQuestion)
            }

            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                // A null unit name becomes "", so the title is just the revision label with
                // nothing after it.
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

        // Uses the same event name as quiz rewards, told apart by the "rewarded_video_ad" event
        // value and the absence of a multiplier.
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
     * Echoes "Next" into the chat, hides the result actions, then reloads the lesson.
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

        val chatItem = ChatItem2(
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

    private fun loadQuestion(question: Question) {
        // Both option lists are cleared so the new question starts with no carried-over selection.
        // The question becomes current at once, but its message is posted to the main thread 1200
        // ms later.
        questionOptions.clear()
        options.clear()
        currentQuestion = question
        getViewModel().clearLoading()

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
     * Echoes "Retry" into the chat, hides the result actions, then restarts the session.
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

        val chatItem = ChatItem2(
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

    fun showRewardedCoins(coins: Int) {
        //Reward the user

        getViewModel().awardRewards(
            coins,
            false,
            getString(R.string.transaction_coins_added),
            getString(R.string.rewarded_video_transaction_message)
        ).observe(this) { result ->
            onCoinsDeducted(coins, result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleRetry(event: HandleRetryEvent) {
        (activity as? BaseActivity)?.setSwipeEnabled(false)
        dispatchPendingAction()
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
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Timber.d("On Activity Result:\ndata: $data")
                currentQuestion?.let { question ->
                    val dataList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // Only the first recognizer result becomes the answer text. It is null when
                    // the result list is empty. Nothing is submitted without RESULT_OK, result
                    // data and a current question.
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
        // The sound pool is released before the superclass teardown runs.
        soundPool?.release()

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackSubmitted(event: EditDialogMessageEvent) {
        getViewModel().sendFeedback(
            event.message
        ).observe(this) { result ->
            onFeedbackResult(event, result)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLaunchConversationLearn(event: LaunchConversationLearnEvent) {
        // Showing a dialog after state is saved throws IllegalStateException. That case is logged
        // and the dialog is dropped.
        try {
            val learnDialogFragmentNew = LearnDialogFragment2()
            currentUnit.lessons.first().backgroundColor?.let { colorCode ->
                learnDialogFragmentNew.setBackgroundColor(colorCode)
            }
            currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                learnDialogFragmentNew.setImageUrl(imageUrl)
            }
            learnDialogFragmentNew.setQuestion(event.question)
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
                learnDialogFragment.setBackgroundColor(colorCode)
            }
            currentUnit.lessons.first().backgroundImage?.let { imageUrl ->
                learnDialogFragment.setBackgroundImageUrl(imageUrl)
            }
            learnDialogFragment.setQuestion(event.question)
            learnDialogFragment.show(childFragmentManager, "CONVERSATION_VOCABULARY_DIALOG")
        } catch (e: IllegalStateException) {
            Timber.d("ChatFragment: Throw illegal state exception")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLaunchGrammarLearn(event: LaunchGrammarLearnEvent) {
        Timber.d("Player State Changed")
        val questionDialogFragment = QuestionDialogFragment()
        questionDialogFragment.setQuestion(event.question)

        questionDialogFragment.show(childFragmentManager, "GRAMMAR_DIALOG")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOptionSelected(option: OptionSelectedEvent) {
        // A removal moves the option from questionOptions back to options only when optionContains
        // is false. A selection moves it the other way only when optionContains is true. Otherwise
        // both lists stay as they are.
        if (option.isRemove) {
            optionSelected = optionContains(option.selectedOption.text)
            if (!optionSelected) {
                questionOptions.remove(option.selectedOption)
                options.add(option.selectedOption)
            }
        } else {
            optionSelected = optionContains(option.selectedOption.text)
            if (optionSelected) {
                questionOptions.add(option.selectedOption)
                options.remove(option.selectedOption)
            }
        }

        // Log the lists
        Timber.d("SeqList ${option.size} and Option ${options.size} and Seq ${questionOptions.size}")

        // Handle FAB visibility and color based on list sizes
        if (options.size != 0 && currentQuestion?.typeCode == QuestionType.MTF) {
            // A match question that still has options left only touches visibility here, with no
            // tint change.
            if (!(findCachedView(R.id.fab) as FloatingActionButton).o()) {
                (findCachedView(R.id.fab) as FloatingActionButton).l()
            }
        } else if (currentQuestion?.typeCode == QuestionType.SEQ && options.size == 0) {
            // appContext must be non-null wherever the tint is set, because of the !! below.
            if ((findCachedView(R.id.fab) as FloatingActionButton).p()) {
                (findCachedView(R.id.fab) as FloatingActionButton).s()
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
            // Gray and deactivated while the remaining options number no more than the first
            // content's correct options. With 3 correct options, 2 left gives gray and 4 left
            // gives colorPrimary. Both inner branches apply the same gray state.
            if ((options.size) <= (currentQuestion?.content
                    ?.firstOrNull()?.correctOptions?.size ?: 0)
            ) {
                if (!(findCachedView(R.id.fab) as FloatingActionButton).p()) {
                    (findCachedView(R.id.fab) as FloatingActionButton).s()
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
                    (findCachedView(R.id.fab) as FloatingActionButton).s()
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
                if (!(findCachedView(R.id.fab) as FloatingActionButton).p()) {
                    (findCachedView(R.id.fab) as FloatingActionButton).s()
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
            // Every other case, including a match question with no options left, uses colorPrimary
            // and activated.
            if (!(findCachedView(R.id.fab) as FloatingActionButton).p()) {
                (findCachedView(R.id.fab) as FloatingActionButton).s()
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
            chatAdapter?.notifyDataSetChanged()
            seqFilladpater.notifyDataSetChanged()
        } else {
            chatAdapter?.notifyDataSetChanged()
            mtfFilladpater.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        val audioPlayer = audioPlayer
        audioPlayer.stopCurrentAudio()
        // After this no EventBus events reach the @Subscribe handlers until the fragment registers
        // again.
        EventBus.getDefault().unregister(this)

        if (isFullscreen) {
            exitFullscreen()
        }

        (rootView.findViewById(R.id.video_list) as VideoPlayerRecyclerView).pausePlayer()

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
        chatAdapter2?.f(event.state)
    }

}
