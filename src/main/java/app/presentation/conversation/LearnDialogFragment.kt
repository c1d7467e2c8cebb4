/*
 * Full-screen dialog that reveals a question's dialogue lines one at a time in a chat list and
 * plays each line's audio in turn. setupViews copies the question's items into dialogues, gives
 * their audio names to the injected AudioPlayer and calls addNextDialogue, which appends the next
 * line and plays it 200 ms later. The player's callbacks drive the rest: onStarting shows loading
 * dots, onPrepared runs a progress timer, and onStopped or onError reset the row and append the
 * following line after 500 ms. currentPosition, the cached row views and timer are shared state
 * cleared by resetDialogueView.
 */
package app.presentation.conversation

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.domain.entities.course.Question
import app.events.PositionEvent
import app.events.QuestionEvent
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.R.id as ViewIds
import app.speech.AudioPlayer
import ui.dialogue.ChatAdapter
import ui.holders.DialogueViewHolder
import listeners.onClick
import android.content.DialogInterface
import dagger.android.support.DaggerDialogFragment
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import timber.log.Timber

class LearnDialogFragment : DaggerDialogFragment(), AudioPlayer.PlaybackListener {
    /**
     * Must be set before the view is created: setupViews dismisses the dialog when it is null, and
     * onDismiss posts it in a QuestionEvent.
     */
    var question: Question? = null
    /**
     * Parsed with Color.parseColor; a value that fails to parse is only logged, and the layout
     * keeps its own background.
     */
    var backgroundColor: String? = null
    var backgroundImageUrl: String? = null
    @Inject
    lateinit var audioPlayer: AudioPlayer
    /**
     * All lines of the question, in order; the adapter's list is the prefix of it shown so far.
     */
    private var dialogues: List<Dialogue> = listOf()
    /**
     * Adapter position of the row whose audio is loading or playing, or -1 when there is none;
     * addNextDialogue only appends a new row while it is -1.
     */
    private var currentPosition = -1
    private var dialogueAdapter: ChatAdapter? = null
    /**
     * Created without a Looper, so it posts the 200 ms and 500 ms delayed steps to the looper of
     * the thread that constructs the fragment.
     */
    private val handler = Handler()
    lateinit var layoutView: View
    /**
     * Progress timer for the playing row; resetDialogueView cancels and clears it, and it clears
     * itself when it finishes.
     */
    private var timer: CountDownTimer? = null
    /**
     * Views of the row being played, taken from its DialogueViewHolder in playDialogue and dropped
     * again in resetDialogueView.
     */
    private var dotsProgress: DotsProgress? = null
    private var contentGroup: Group? = null
    private var audioButton: View? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        layoutView = inflater.inflate(R.layout.dialog_conversations_learn, container, false)
        return layoutView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posts the question on every dismissal, whether it comes from the close icon, the skip or
        // continue label, or elsewhere.
        question?.let { EventBus.getDefault().post(QuestionEvent(it)) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {

        // The label starts as skip; addNextDialogue switches it to continue once no further line
        // is appended.
        view!!.findViewById<TextView>(ViewIds.textContinue).text = getString(R.string.skip)
        val question = this.question
        // Without a question there is nothing to show, so the dialog closes at once and none of
        // the setup below runs.
        if (question == null) {
            dismissAllowingStateLoss()
            return
        }

        if (backgroundColor != null) {
            try {
                layoutView.findViewById<ConstraintLayout>(ViewIds.layoutRootLearnDialog).backgroundColor = Color.parseColor(backgroundColor)
            } catch (e: Exception) {
                Timber.d("Color do not parse")
            }
        }

        backgroundImageUrl?.let {
            layoutView.findViewById<ImageView>(ViewIds.imageLearnBackground).loadPostImage(it)
        }

        view!!.findViewById<TextView>(ViewIds.textContinue).onClick {
            EventBus.getDefault().post(QuestionEvent(question))
        }

        view!!.findViewById<TextView>(ViewIds.textContinue).onClick {
            dismissAllowingStateLoss()
        }

        view!!.findViewById<ImageView>(ViewIds.imageCloseLearnCard).onClick {
            dismissAllowingStateLoss()
        }

        // A question without items leaves dialogues empty, so the first addNextDialogue call goes
        // straight to showing continue.
        question?.apply {
            items?.let { items ->
                this@LearnDialogFragment.dialogues = items
            }
        }

        layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).setItemViewCacheSize(60)
        // Starts empty; addNextDialogue appends lines from dialogues into this list one at a time.
        dialogueAdapter = ChatAdapter(mutableListOf())
        layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).adapter = dialogueAdapter

        // Keeps only the non-null audio names, in dialogue order; e.g. three lines where the
        // second has no audio give a list of two names.
        val audios = dialogues.map {
            if (it.audio != null) listOf(it.audio) else listOf()
        }.flatten().toMutableList()

        // The player must be initialised and given this listener before addNextDialogue schedules
        // the first playback.
        audioPlayer.initAudios(ArrayList(audios))
        audioPlayer.setListener(this)

        addNextDialogue()
    }

    /**
     * Delivered on the main thread only while registered, which is between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(positionEvent: PositionEvent) {
        playDialogue(positionEvent.position)
    }

    override fun onPause() {
        // Unregistering and stopping audio here keeps events and playback from reaching the dialog
        // while it is not resumed.
        EventBus.getDefault().unregister(this)

        audioPlayer.stopCurrentAudio()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Stops the audio when position is the row already active; otherwise resets the active row,
     * caches the new row's views and plays its audio from the app's files directory.
     */
    private fun playDialogue(position: Int) {
        Timber.d("PlayDialog at $position")
        // A delayed call that lands after onPause is dropped here.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        if (currentPosition == position) {
            audioPlayer.stopCurrentAudio()
        } else {
            if (currentPosition !== -1) {
                resetDialogueView()
            }

            currentPosition = position
            // Only a row that is currently laid out has a view holder; if none is found, or it is
            // another holder type, currentPosition is still set but nothing plays.
            val viewHolder = layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).findViewHolderForAdapterPosition(position)
            if (viewHolder is DialogueViewHolder) {

                dotsProgress = viewHolder.progress
                contentGroup = viewHolder.group
                audioButton = viewHolder.container
                progressBar = viewHolder.progressBar

                viewHolder.dialogue.apply {
                    audio?.let {
                        // A blank audio name plays nothing.
                        if (it.isNotBlank()) {
                            audioPlayer.playAudio(it, context?.filesDir.toString(), false)
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the active row to its idle look, stops audio, cancels the timer and forgets the row,
     * so currentPosition is -1 again and addNextDialogue may append; setProgressVisible(false) has
     * to run before the cached views are set to null because it reads them.
     */
    private fun resetDialogueView() {
        Timber.d("ResetDialogueView Current position : $currentPosition")
        setProgressVisible(false)
        audioPlayer.stopCurrentAudio()
        currentPosition = -1
        timer?.cancel()
        timer = null

        progressBar?.visibility = View.INVISIBLE
        dotsProgress = null
        contentGroup = null
        audioButton = null
        progressBar = null
    }

    /**
     * Only acts when dotsProgress is non-null: stops and hides the dots, shows the row content and
     * sets the white idle audio background.
     */
    private fun resetDialogueViews(dotsProgress: DotsProgress?,
                                   contentGroup: Group?,
                                   audioButton: View?) {
        dotsProgress?.apply {
            this.clearAnimation()
            this.visibility = View.GONE
            contentGroup?.visibility = View.VISIBLE
            audioButton?.background = ContextCompat.getDrawable(
                audioButton!!.context,
                R.drawable.audio_drawable_white
            )
        }
    }

    /**
     * Loading look: animated dots shown, content INVISIBLE so the row keeps its size, and a green
     * audio background.
     */
    private fun showProgressViews(dotsProgress: DotsProgress?,
                                  contentGroup: Group?,
                                  audioButton: View?) {

        dotsProgress?.apply {
            this.startDotAnimation()
            this.visibility = View.VISIBLE
        }

        contentGroup?.visibility = View.INVISIBLE
        audioButton?.background = ContextCompat.getDrawable(
            audioButton!!.context,
            R.drawable.audio_progress_green
        )
    }

    private fun setProgressVisible(show: Boolean) {
        if (show) {
            showProgressViews(dotsProgress, contentGroup, audioButton)
        } else {
            resetDialogueViews(dotsProgress, contentGroup, audioButton)
        }
    }

    override fun onPrepared(mp: MediaPlayer?) {
        // A null player is handled the same way as an error.
        if (mp == null) {
            onError()
            return
        }

        // Swaps the loading dots back for the row content and shows its progress bar.
        setProgressVisible(false)
        progressBar?.visibility = View.VISIBLE
        val duration = mp.duration.toLong()
        // The timer ticks about 100 times over the clip; e.g. a 5000 ms clip gives an interval of
        // 50 ms.
        val interval = (duration.toDouble() / 100).toLong()
        progressBar?.max = 100
        Timber.d("Audio is playing - duration%s", audioPlayer.player?.duration)
        timer = object : CountDownTimer(duration, interval) {
            override fun onFinish() {
                // The finished timer only fills the bar and clears itself; the row is reset by
                // onStopped or onError.
                getProgressBar()?.progress = getProgressBar()?.max ?: 100
                setTimer(null)
            }

            override fun onTick(millisUntilFinished: Long) {
                if (mp.isPlaying) {
                    // Percent of the clip played: at 2000 ms of 5000 ms, 200000 / 5000 gives 40.
                    val percentage: Double = (mp.currentPosition * 100).toDouble() / duration
                    getProgressBar()?.progress = percentage.toInt()
                }
            }
        }
        timer?.start()
    }

    override fun onError() {
        // Resets the failed row and, 500 ms later, moves on to the next line so one failing clip
        // does not stop the conversation.
        resetDialogueView()
        handler.postDelayed({
            addNextAfterError()
        }, 500)
        Timber.d("Audio Error")
    }

    private fun addNextAfterError() {
        addNextDialogue()
    }


    override fun onStop() {
        // Stops playback when the dialog leaves the screen; onPause has already done the same.
        audioPlayer.stopCurrentAudio()
        super.onStop()
    }

    override fun onStarting() {
        // Loading has begun, so the active row shows its loading dots.
        setProgressVisible(true)
    }

    override fun onStopped() {
        resetDialogueView()
        handler.postDelayed({
            addNextAfterAudio()
        }, 500)
    }

    private fun addNextAfterAudio() {
        addNextDialogue()
    }

    private fun getProgressBar(): ProgressBar? {
        return progressBar
    }

    private fun setTimer(timer: CountDownTimer?) {
        this.timer = timer
    }

    /**
     * Appends dialogues[n], where n is the number of rows shown, and plays it 200 ms later; e.g.
     * with 3 lines and 1 shown, index 1 is added and played at position 1. While a row is active
     * or all lines are shown, it shows the continue label instead.
     */
    private fun addNextDialogue() {
        Timber.d("Add Next")
        dialogueAdapter?.items?.let {
            val getMessageCount = it.size
            if (currentPosition == -1 && dialogues.size > getMessageCount) {
                dialogues.getOrNull(getMessageCount)?.let {dialogueNext ->
                    dialogueAdapter?.apply {
                        this.items.add(dialogueNext)
                        this.notifyItemInserted(this.itemCount - 1)
                        scrollToBottom(true)
                        handler.postDelayed({
                            playDialogueDelayed(getMessageCount)
                        }, 200)
                    }
                }
            } else {
                // Falls back to the literal Continue when the fragment is no longer added and the
                // string resource cannot be read.
                layoutView.findViewById<TextView>(ViewIds.textContinue).visibility = View.VISIBLE
                layoutView.findViewById<TextView>(ViewIds.textContinue)
                        .text = if (isAdded) getContext()?.getString(R.string.text_continue)
                        else "Continue"
            }
        }
    }

    /**
     * Targets the position equal to the item count plus positionToSnap, which is 0; e.g. with 4
     * rows it scrolls towards position 4.
     */
    private fun scrollToBottom(isSmooth: Boolean) {
        val messageCount = dialogueAdapter?.items?.size

        messageCount?.let {_messageCount ->
            if (_messageCount != 0) {
                val positionToSnap = 0
                if (isSmooth) layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).smoothScrollToPosition(_messageCount + positionToSnap)
                else
                    layoutView.findViewById<RecyclerView>(ViewIds.recyclerDialogues).scrollToPosition(_messageCount + positionToSnap)
            }
        }
    }

    /**
     * Called from the 200 ms delay in addNextDialogue with the index of the row just added.
     */
    private fun playDialogueDelayed(getMessageCount: Int) {
        playDialogue(getMessageCount)
    }
}
