package com.talveren.app.presentation.chat

import adapter.ChatMessageAdapter
import analytics.AnalyticsTracker
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.SoundPool
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.chat.ChatItem as ChatItem2
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.getLanguageDisplayName as toLanguageName
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import dialog.EditTextDialog
import java.io.File
import java.util.HashMap
import javax.inject.Inject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageResource
import app.speech.AudioPlayer
import timber.log.Timber
import utils.formatDuration
import utils.renderToBitmap

/**
 * Chat screen for a lesson or test session: posts ChatItem2 bubbles through the adapter, plays
 * short sound effects from one SoundPool and can render a result card to a Bitmap for sharing.
 */
class ChatFragment : BaseFragment() {

    private var chatAdapter: ChatMessageAdapter? = null

    private var options: List<QuestionOption> = listOf<QuestionOption>().toMutableList()

    private var currentQuestion: Question? = null

    private var currentUser: User? = null

    private var chatTitle: String? = null
    private var unitName: String? = null
    private var backgroundBitmap: Bitmap? = null
    private var appContext: Context? = null

    private var soundPool: SoundPool? = null
    private var bubbleSoundId: Int? = null
    private var correctAnswerSoundId: Int? = null
    private var coinSoundId: Int? = null
    private var chatReceiveId: Int? = null
    private var chatSentSoundId: Int? = null
    private var wrongAnswerSoundId: Int? = null
    private var failedSoundId: Int? = null
    private var pendingSoundId: Int? = null
    private var isSongPlaying: Boolean = false

    private var multiplier: Int = 0

    private var startTimeMillis: Long = 0L

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker


    private fun buildAchievementBitmap(quizResult: QuizResult): Bitmap? {
        // 1) Ensure we have a Context or bail out
        val ctx = context ?: return null

        // Null when no user is set yet, in which case the strings formatted with it receive null.
        chatTitle =
            currentUser
                ?.currentTargetLanguage
                ?.toLowerCase()
                ?.toLanguageName(requireContext())

        // 2) Inflate and reference the UI container & template view
        val chatLayout = layoutView
            .findViewById<ConstraintLayout>(R.id.layoutChatRoot)
        // Inflated with the chat root so layout params resolve, but not attached (false), so
        // nothing lays it out; it is measured and laid out by hand below.
        val template   = LayoutInflater.from(ctx)
            .inflate(R.layout.layout_result_achievement, chatLayout, false)

        // Only these four session types produce a card; any other type returns null before
        // anything is rendered.
        when (quizResult.quizSessionType) {
            QuizSessionType.GRAMMAR_UNIT_TEST -> {
                template.findViewById<ImageView>(R.id.imageBackground)
                    .imageResource = R.drawable.img_background_achievement_blue
                template.findViewById<TextView>(R.id.textTitle)
                    .text = getString(R.string.achiement_title_unit_completed)
                // Keeps the text before the first "-", e.g. "Unit 3-Greetings" gives "Unit 3". A
                // null unit name makes unitParts null, and toString() on the null then yields the
                // text "null".
                val unitParts = getCurrentUnit().name?.split("-")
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
                val lessonParts = getCurrentUnit().lessons.firstOrNull()?.name?.split("-")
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
                // Joined as "unit:lesson", e.g. "Unit 3" and "Lesson 1" give "Unit 3:Lesson 1".
                val unitPrefix   = getCurrentUnit().name?.split("-")?.first()
                val lessonPrefix = getCurrentUnit()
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
        // Formatted duration followed by the short seconds label, separated by one space.
        template.findViewById<TextView>(R.id.textTime).text =
            "%s %s".format(durationStr, getString(R.string.seconds_short))

        // 6) Measure & layout once
        template.measure(
            View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY)
        )
        // A detached view has zero size until measured and laid out, so drawing it without these
        // two steps gives an empty bitmap. The card is fixed at 640 x 340 px whatever the screen
        // density.
        template.layout(0, 0, template.measuredWidth, template.measuredHeight)

        // 7) Render to a Bitmap & return
        return renderToBitmap(template)
    }

    private fun updateCoinsInActivity(fifiCoin: Int) {
        val chatActivity = activity
        // Outside a ChatActivity the coin total is dropped without error.
        if (chatActivity is ChatActivity) {
            chatActivity.updateCoins(fifiCoin)
        }
    }

    private fun setBadgeCount(count: Int) {
        // Kept locally as well as shown in the activity, so the last applied count survives when
        // the host is not a ChatActivity.
        multiplier = count
        val chatActivity = activity
        if (chatActivity is ChatActivity) {
            chatActivity.updateBadgeCount(count)
        }
    }

    private fun getElapsedMillis(): Int {
        val durationInMilis = (System.currentTimeMillis() - startTimeMillis).toInt()
        Timber.d("DurationInMilis $durationInMilis")
        return durationInMilis
    }

    private fun loadSounds() {
        // SoundPool.load returns a sample ID at once, but a sample can only be played after its
        // load-complete callback reports success.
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
        // SoundPool reports status 0 for a successful load. The callback fires once per sample, so
        // the flag becomes true after the first sample finishes, not after all eight.
        if (status == 0) {
            isSongPlaying = true
            Timber.d("Song Loaded")
            Timber.d("SoundIdCoin $coinSoundId")
        } else {
            Timber.d("Song Error Loading")
            // A toast is shown for each sample that fails, so several failures show several
            // toasts.
            Toast.makeText(context, "Error Loading", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBadgeCountUpdated(count: Int?) {
        // Null, 0 and 1 leave the badge and multiplier at their previous values; only counts above
        // 1 are applied.
        if (count != null && count > 1) {
            setBadgeCount(count)
        }
    }

    private fun onUserChanged(user: User?) {
        user?.let { u ->
            currentUser = u

            chatAdapter?.setUserImageUrl(u.imageUrl)

            updateCoinsInActivity(u.coins)
        }
    }

    private fun submitReport(resume: String, email: String) {

        // The report is only built when a background bitmap exists; captureAndSubmitReport then
        // runs off the main thread.
        if (backgroundBitmap != null) {
            var reportFile: File? = null
            appContext.doAsync {
                reportFile = captureAndSubmitReport(resume, email)
            }
        } else {
            Toast.makeText(requireActivity(), "Can't submit report this time.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun notifyChatActivityText(text: String) {
        if (activity is ChatActivity) {
            (activity as ChatActivity).setChatText(text)
        }
    }

    private fun onMessagesLoaded(items: ArrayList<ChatItem2>?) {
        // A null list is ignored and the adapter keeps its current messages.
        items?.let { chatAdapter?.submitMessages(it) }
    }

    private fun showStartPrompt(user: User) {
        currentUser = user

        // Both parts fall back to empty text: a missing name, or no course state matching the
        // current course ID.
        val name = user.name.orEmpty()
        val lang = user.courseStates
            ?.firstOrNull { it.courseId == user.currentCourseId }
            ?.targetLanguage
            ?.toLanguageName(requireContext())
            .orEmpty()

        val itemStart = ChatItem2(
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
        // The same prompt and button are reused by showNextPrompt; here they are set up for the
        // start action.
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

    private fun shareImageGeneric(shareImagePath: File?) {

        val shareMessage = appContext?.getString(R.string.referral_desc_txt,chatTitle)
        val shareIntent = Intent(Intent.ACTION_SEND)

        if (shareImagePath != null) {
            // The authority must equal the FileProvider declared for packageName + ".provider",
            // and the file must lie in a path configured for it; otherwise getUriForFile throws
            // IllegalArgumentException.
            val uri: Uri = FileProvider.getUriForFile(
                requireContext(),
                requireContext().applicationContext.packageName + ".provider",
                shareImagePath
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // With an image attached the type changes to JPEG; without one the intent carries only
            // the text.
            shareIntent.type = "image/jpeg"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        // A null title lets the system chooser use its default heading.
        startActivity(Intent.createChooser(shareIntent, null))
    }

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
            // Attaching the image replaces the "text/plain" type set above; the text extra is
            // still sent alongside it.
            wpIntent.putExtra(Intent.EXTRA_STREAM, uri)
            wpIntent.type = "image/jpeg"
            wpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        try {
            startActivity(wpIntent)
        } catch (e: ActivityNotFoundException) {
            // WhatsApp is not installed: fall back to the system chooser
            shareImageGeneric(shareImagePath)
        }
    }

    private fun onStartClicked(view: View) {
        // Hide the prompt
        requireView().findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.GONE

        // Add a follow-up message
        val itemStart = ChatItem2(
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


    private fun buildStartMessage(type: ModuleType, coins: Int): String {
        // Only a positive coin count adds the second line, e.g. 20 appends the "earn 20 coins"
        // text; 0 or less adds nothing.
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_lesson, coins)
        } else ""

        val message = when (type) {
            ModuleType.GRAMMAR -> {
                // first() needs the unit to have at least one lesson; an empty list throws
                // NoSuchElementException.
                val lessonName = getCurrentUnit().lessons.first().name.orEmpty()
                val unitName = getCurrentUnit().name.orEmpty()
                getString(R.string.start_lesson_chat, lessonName, unitName)
            }

            ModuleType.CONVERSATION -> {
                val unitName = getCurrentUnit().lessons.first().name.orEmpty()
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

    private fun reloadLesson() {
        viewModel.finishSessionIfDone()
    }

    private fun restartSession() {
        viewModel.restartSession()
    }

    /* We post the completion message of the final lesson,
       pointing the student to the explore tab */
    private fun onCourseFinished() {
        // The answer input is hidden first so no further answer can be sent after the course is
        // marked finished.
        hideAnswerInput()
        val exploreTab = getString(R.string.tab_explore)
        postChatItem(
            ChatItem2(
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

    private fun openStoreReview() {
        viewModel.markUserReviewedAndGet().observe(this) {
        }
        trackAppRated()
        // Opens the store listing for this app's own package ID.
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
            ChatItem2(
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
     * Substring match, case-sensitive, against every current option; with no options it returns
     * false.
     */
    private fun optionContains(optionText: String): Boolean {
        for (option in options) {
            if (option.text.contains(optionText)) {
                return true
            }
        }
        return false
    }

    private fun requestRefreshAndExit() {
        // The refresh flag is set before exitChat so it is already in place when the chat closes;
        // other hosts are closed without it.
        if (activity is BaseActivity) {
            (activity as BaseActivity).setRefreshRequired(true)
        }
        exitChat()
    }

    private fun buildPracticeStartText(coins: Int): String {
        // Same rule as the lesson text: the coin line appears only for coins > 0.
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_Test, coins)
        } else ""

        return getString(R.string.start_practice_chat) + earnCoinsText
    }

    private fun buildUnitTestStartText(coins: Int): String {
        val earnCoinsText = if (coins > 0) {
            "\n" + getString(R.string.earn_x_coins_in_this_Test, coins)
        } else ""

        return getString(R.string.start_unit_test_chat, getCurrentUnit().name) + earnCoinsText
    }

    private fun showFeedbackDialog2() {
        // Nothing is shown when the fragment has no context, e.g. after it has been detached.
        context?.let {
            val title = getString(R.string.give_feedback)
            val message = getString(R.string.feedback_dialog_text)

            val dialog = EditTextDialog(it, title, message = message)

            dialog.show()
        }
    }

    private fun showNextPrompt() {
        Timber.d("Show Next Prompt")
        hideAnswerInput()
        layoutView.findViewById<ConstraintLayout>(R.id.layoutActionPrompt).visibility = View.VISIBLE

        // setOnClickListener replaces the previous handler, so after this the shared button
        // continues instead of starting.
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).setOnClickListener {
            onContinueClicked(it)
        }
        layoutView.findViewById<VectorCompatButton>(R.id.buttonAction).text =
            getString(R.string.text_continue)
    }
}
