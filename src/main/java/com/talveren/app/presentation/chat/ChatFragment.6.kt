package com.talveren.app.presentation.chat

import adapters.ChatMessageAdapter
import adapters.ChatMessageAdapter2
import analytics.AnalyticsTracker
import android.Manifest
import android.animation.Animator
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import app.speech.AudioPlayer
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.languageNameToLocaleTag
import app.events.BookCallSessionEvent
import kotlinx.android.synthetic.main.fragment_chat.*
import kotlinx.android.synthetic.main.fragment_chat.view.*
import listeners.FullscreenToggleListener
import app.chat.ChatItem as ChatItem2
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import javax.inject.Inject

@Suppress("TooManyFunctions")
class ChatFragment : BaseFragment() {
    @Inject
    lateinit var chatViewModel: ChatViewModel

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private var chatAdapter2: ChatMessageAdapter? = null
    private var quizSessionType: QuizSessionType = QuizSessionType.NONE
    private var currentQuestion: Question? = null
    private var chatAdapter: ChatMessageAdapter2? = null
    private var questionOptions: List<QuestionOption> = emptyList<QuestionOption>().toMutableList()
    private var currentUser: User? = null
    private var fullscreenDialog: Dialog? = null
    private var isFullscreen = false
    private var is_message_pending = false
    private var last_feedback: String? = null
    private var is_question_animating: Boolean = false
    private var userViewsAnimator: ViewPropertyAnimator? = null

    private fun showUserViews() {
        Timber.d("Animating Show UserViews VISIBILITY : " + layoutView.rl_user_input.visibility)
        // The flag is raised before the view becomes visible, so it already holds while the
        // animator is being set up.
        is_question_animating = true
        var inputPosY = 0f
        layoutView.rl_user_input.visibility = View.VISIBLE
        inputPosY = layoutView.rl_user_input.translationY
        // The view starts one height below its resting offset and slides up. With translationY 0
        // and height 120, it starts at 120 and animates to 0.
        layoutView.rl_user_input.translationY = inputPosY + rl_user_input.height
        val endPos: Float = inputPosY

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
                            // Both end and cancel restore the offset and clear the flag and
                            // animator reference, so is_question_animating cannot stay true after
                            // a cancelled slide.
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

    private fun applyAdFreeState() {
        // A missing user summary counts as not ad-free.
        val isAdFree = viewModel.getUserSummary()?.isAdFree == true

        if (isAdFree) {
            (activity as? FullscreenToggleListener)?.setFullscreen(false)
        }
    }

    private fun startLesson(type: ModuleType) {
        Timber.d("StartLesson Session")
        // Only GRAMMAR and CONVERSATION start a lesson. Any other type leaves quizSessionType
        // unchanged and loads nothing.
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
                ChatItem2(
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
            val chatItem =
                ChatItem2(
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
                    questionOptions = selectedOptions.toMutableList(),
                )
            postChatItem(chatItem)
        } else {
            val chatItem =
                ChatItem2(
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
        // The option list is emptied and redrawn in full, because setItems alone is not shown to
        // refresh the view.
        chatAdapter?.setItems(emptyList())
        chatAdapter?.notifyDataSetChanged()
        viewModel.clearLoading()
        // SEQ and MTF answers keep no single feedback. For every other type selectedOptions must
        // be non-empty, because indexing [0] on an empty list throws. The chat item above uses
        // firstOrNull, so that line alone would not fail.
        if (question.typeCode != QuestionType.SEQ && question.typeCode != QuestionType.MTF) {
            last_feedback = selectedOptions[0].feedback
        }
        // The response is checked only after the answer bubble is posted and the option list and
        // loading state are cleared.
        viewModel.checkUserResponse(question, selectedOptions, attempt, timeTaken)
    }

    private fun scrollToTop(isSmooth: Boolean) {
        // There is no scroll when the adapter is null or holds no messages.
        val size = chatAdapter2?.getMessages()?.size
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

    private fun startPracticeSession(courseCount: Int) {
        Timber.d("Start Practice Session")
        quizSessionType = QuizSessionType.PRACTICE
        showPracticePrompt(courseCount)
        notifyChatActivityText(getString(R.string.practice))
    }

    private fun exitFullscreen() {
        // keepScreenOn is cleared before the early return, so it is reset even when the video
        // surface has no parent. Everything after the return is skipped in that case.
        keepScreenOn = false
        val viewGroup = layoutView.rv_chat.videoSurfaceView?.parent as? ViewGroup ?: return
        viewGroup.removeView(layoutView.rv_chat.videoSurfaceView)
        layoutView.rv_chat.releasePlayer()
        isFullscreen = false
        fullscreenDialog?.dismiss()
        // Orientation is forced back to portrait, whatever it was before fullscreen.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        layoutView.rv_chat.videoSurfaceView?.findViewById<ImageView>(
            com.talveren.app.R.id
                .exo_fullscreen_icon,
        )?.setImageResource(R.drawable.ic_full_screen_expand)
    }

    private fun proceedToNextStep() {
        viewModel.getNextSession()
    }

    private fun startSpeechRecognition() {
        val question = currentQuestion ?: return
        val targetLang = question.content.firstOrNull()?.targetLanguage
        val intent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                // If the question has no content or no target language, null is put as the
                // language extra.
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, targetLang?.let { languageNameToLocaleTag(it) })
                putExtra(
                    RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,
                    question.content.firstOrNull()?.targetLanguage?.let { languageNameToLocaleTag(it) },
                )
                putExtra("text", question.content.firstOrNull()?.text)
            }
        try {
            // With no speech recognizer installed, startActivityForResult throws
            // ActivityNotFoundException. It is only logged, so the user gets no visible feedback.
            startActivityForResult(intent, SPEECH_RECOGNITION_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            Timber.d(
                "Sorry your device not supported",
            )
        }
    }

    private fun startUnitTest(type: ModuleType) {
        Timber.d("Start Unit Test Session")
        // Only GRAMMAR has a unit test. Other types are ignored.
        when (type) {
            ModuleType.GRAMMAR -> {
                quizSessionType = QuizSessionType.GRAMMAR_UNIT_TEST
                viewModel.getCurrentUnit(ModuleType.GRAMMAR)
            }
            else -> {
            }
        }
    }

    private fun showIntroduction(is_skip_user_info: Boolean) {
        val intro_message1 = getString(R.string.fifi_welcome_introduction_message_1)
        // The language code is lowercased before the lookup. Without a code the name is empty, and
        // the message is still built.
        val targetLangCode = viewModel.getUserSummary()?.targetLanguage?.toLowerCase()
        val targetLangName =
            targetLangCode?.let { getLanguageDisplayName(it, requireContext()) }.orEmpty()
        val intro_message2 = getString(R.string.fifi_welcome_introduction_message_2, targetLangName)
        layoutView.et_user_input.hint = this.getString(R.string.enter_your_name)

        // The first intro message appears about 600 ms after this call and the second about 1200
        // ms after it. The hint is set at once, before either message is posted.
        Handler(Looper.getMainLooper()).postDelayed({
            postIntroMessages(
                this,
                intro_message1,
                intro_message2,
                is_skip_user_info,
            )
        }, 600L)
    }

    private fun requestAudioPermission() {
        requestPermissionsWithCode(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            SPEECH_RECOGNITION_REQUEST_CODE,
        )
    }

    private fun restartSession() {
        viewModel.restartSession()
    }

    private fun createSoundPool(): SoundPool {
        val audioAttributes =
            AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        // At most 5 sounds play at once, and the pool is typed as game sonification audio.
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

    private fun onCoinsDeducted(
        amount: Int,
        success: Boolean,
    ) {
        Timber.d("Coins Succesfull")
        logRewardedVideoCoins(amount)
    }

    /**
     * These helpers take the fragment as a parameter, so delayed callbacks reach its state only
     * through that reference.
     */
    companion object {
        /**
         * This one code is used both for the recognizer activity result and for the RECORD_AUDIO
         * permission request, so handlers must tell the two apart by callback type, not by code.
         */
        private const val SPEECH_RECOGNITION_REQUEST_CODE = 2312

        // Posts a bot message, then offers the user the "let's begin" option.
        private fun postBotMessage(
            fragment: ChatFragment,
            message: String,
        ) {
            val chatItem =
                ChatItem2(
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
            // The pending flag is raised before the item is posted, so it is already set when
            // postChatItem runs.
            fragment.is_message_pending = true

            fragment.postChatItem(chatItem)
            fragment.hideQuestionViews()
            fragment.layoutView.cl_user_options.visibility = View.VISIBLE
            fragment.layoutView.bl_screen_widgets.visibility = View.VISIBLE
            // setOnClickListener replaces any earlier listener on btn_continue, so only the latest
            // handler runs.
            fragment.layoutView.btn_continue.setOnClickListener {
                fragment.ll_bot_intro_screen.visibility = View.GONE
                val chatItem2 =
                    ChatItem2(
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
            EventBus.getDefault().post(BookCallSessionEvent(10.toString()))
        }

        private fun postIntroMessages(
            fragment: ChatFragment,
            introMessage1: String,
            introMessage2: String,
            isSkipUserInfo: Boolean,
        ) {
            // This runs from a delayed main-thread post, so the fragment may have been paused or
            // left by now. Nothing is posted unless it is still at least RESUMED.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

            val chatItem1 =
                ChatItem2(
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

        private fun showSecondIntroduction(
            fragment: ChatFragment,
            introMessage2: String,
            isSkipUserInfo: Boolean,
        ) {
            // The same RESUMED check as in postIntroMessages. The second post is another 600 ms
            // later, so a pause in between drops only the second message.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

            val chatItem2 =
                ChatItem2(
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
            // This replaces whatever listener postBotMessage or an earlier intro may have set on
            // the same button.
            fragment.layoutView.btn_continue.setOnClickListener {
                handleContinueClick(fragment, isSkipUserInfo)
            }
            fragment.layoutView.btn_continue.text = fragment.getString(R.string.user_option_lets_begin)
        }

        private fun handleContinueClick(
            fragment: ChatFragment,
            isSkipUserInfo: Boolean,
        ) {
            fragment.ll_bot_intro_screen.visibility = View.GONE
            val chatItem3 =
                ChatItem2(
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

            if (isSkipUserInfo) {
                // The click can arrive after the fragment is detached, so askForName runs only
                // while it is added.
                if (fragment.isAdded) {
                    fragment.askForName()
                }
            } else {
                fragment.layoutView.btn_skip.visibility = View.GONE
                fragment.proceedToNextStep()
            }
        }
    }
}
