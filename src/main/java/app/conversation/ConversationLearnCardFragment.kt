/*
 * Shows a dialogue as a chat that reveals one line at a time, plays each line's audio, and moves
 * on when playback ends. setupViews fills in the background and instruction and installs an empty
 * ChatAdapter, then calls addNextDialogue, which appends the next line and schedules playDialogue.
 * The AudioPlayer callbacks onStarting, onPrepared, onStopped and onError switch the loading dots
 * and progress bar; onStopped and onError also reset the shared playback state and schedule the
 * next append. PositionEvent posts reach playDialogue only between onResume and onPause. Once no
 * line can be added, Continue appears, and tapping it posts a QuestionEvent.
 */
package app.conversation

import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.onClick
import app.events.PositionEvent
import app.events.QuestionEvent
import app.speech.AudioPlayer
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Dialogue
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.loadImageWithOptions
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.showAudioError
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import ui.dialogue.ChatAdapter
import ui.holders.DialogueViewHolder

@SuppressLint("SetTextI18n")
class ConversationLearnCardFragment: BaseQuestionFragment(), AudioPlayer.PlaybackListener {


    private lateinit var layoutView: View
    /**
     * Runs the delayed appends and plays; playDialogue checks the lifecycle state, so a post that
     * fires after pause does nothing.
     */
    private val handler = Handler()
    /**
     * Adapter position whose audio is loading or playing, or -1 when idle; addNextDialogue appends
     * only while this is -1.
     */
    private var playingPosition = -1
    /**
     * All lines of the current question; the adapter holds only the prefix shown so far, so the
     * adapter's size is the index of the next line to reveal.
     */
    private var dialogues : List<Dialogue> = emptyList<Dialogue>()
    private var adapter : ChatAdapter? = null
    /**
     * These four views belong to the holder being played; playDialogue captures them and
     * resetDialogueView nulls them.
     */
    private var dotsProgress: DotsProgress? = null
    private var audioGroup: Group? = null
    private var progressBackground: View? = null
    private var progressTimer: CountDownTimer? = null
    private var progressBar: ProgressBar? = null


    @Inject
    lateinit var audioPlayer: AudioPlayer





    /**
     * Moves the progress bar as a percentage of the audio played, polling the player's position on
     * every tick; for example, total 8000 ms and position 2000 ms give 2000*100/8000 = 25.
     */
    class ProgressCountDownTimer(
            private val total: Long,
            interval: Long,
            private val player: MediaPlayer,
            private val fragment: ConversationLearnCardFragment
    ) :
            CountDownTimer(total, interval) {

        override fun onFinish() {
            // The last tick can land short of the end, so the bar is filled to its max and the
            // fragment's timer reference is cleared.
            fragment.progressBar?.progress = fragment.progressBar?.max ?: 100
            fragment.progressTimer = null
        }

        /**
         * Ignores the remaining-time argument and reads the player's real position, so the bar
         * follows playback rather than elapsed time.
         */
        override fun onTick(millisInFuture: Long) {
            val position = (player.currentPosition * 100).toDouble() / total
            fragment.progressBar?.progress = position.toInt()
        }
    }

    /**
     * Read only in setupViews, so this and backgroundUrl must be set before the view is created.
     */
    var backgroundColor: String? = null
    var backgroundUrl: String? = null



    /**
     * Builds the static parts of the card, loads the question's dialogues, hands their audio to
     * the player and reveals the first line.
     */
    private fun setupViews() {


        // Color.parseColor throws on a malformed string; the exception is logged and the layout
        // keeps its default background.
        try {
            backgroundColor?.let {
                layoutView.findViewById<ConstraintLayout>(R.id.layoutRootLearnCard)
                        .setBackgroundColor(Color.parseColor(it))
            }
        } catch (e: Exception) {
            Timber.d("Color do not parse")
        }
        layoutView.findViewById<VectorCompatTextView>(R.id.conversation_learn_card_instruction_text_view).text = currentQuestion()?.instruction
        backgroundUrl?.let {

            layoutView.findViewById<ImageView>(R.id.imageLearnBackground).loadImageWithOptions(it)
        }
        // Hiding the button at once stops it from being tapped again, so only one QuestionEvent is
        // posted per visit.
        layoutView.findViewById<TextView>(R.id.textContinue).onClick {
            layoutView.findViewById<TextView>(R.id.textContinue).visibility = View.GONE
            currentQuestion()?.let {
                EventBus.getDefault().post(QuestionEvent(it))
            }
        }
        // If the question or its dialogues are null, the list stays empty and addNextDialogue
        // shows Continue straight away.
        currentQuestion()?.dialogues?.let {
            dialogues = it
        }
        val dialogueRecyclerView = layoutView.findViewById<RecyclerView>(R.id.dialogue_recycler)
        dialogueRecyclerView.layoutManager= LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = ChatAdapter(emptyList<Dialogue>().toMutableList())

        layoutView.findViewById<RecyclerView>(R.id.dialogue_recycler).adapter = adapter
        // Only non-null audio values are passed on, so the player's list can be shorter than
        // dialogues.
        audioPlayer.initAudios(ArrayList(dialogues.mapNotNull { it.audio }))
        audioPlayer.setListener(this)
        addNextDialogue()

    }


    /**
     * Appends dialogues[adapter size] when nothing is playing and lines remain, scrolls, then
     * plays that position 200 ms later; otherwise it shows Continue. For example, with 3 lines and
     * 1 shown, it adds index 1 and plays position 1. It returns silently if there is no adapter.
     */
    private fun addNextDialogue(){
        Timber.d("Add Next")
        val currentSize = adapter?.items?.size ?: return
        if(playingPosition == -1 && (dialogues.size > currentSize) ) {
             val nextItem = dialogues.getOrNull(currentSize) ?: return
            adapter?.let {
                it.items.add(nextItem)
                it.notifyItemInserted(it.itemCount-1)
                scrollToCurrent(true)
                // playDialogue looks the holder up by adapter position; if the new item has no
                // holder yet, it falls through to showAudioError.
                handler.postDelayed({playDialogue(currentSize)}, 200)
            }
        }else{
            layoutView.findViewById<TextView>(R.id.textContinue).visibility = View.VISIBLE
            // The string resource is used only while attached; otherwise the literal text is used.
            layoutView.findViewById<TextView>(R.id.textContinue).text = if (isAdded) {
                context?.getString(R.string.text_continue)
            } else "Continue"
        }
    }

    /**
     * Does nothing when the adapter is missing or empty.
     */
    private fun scrollToCurrent(smooth: Boolean) {
        val size = adapter?.items?.size
        size?.let {
            if (size > 0) {
                if (smooth) {
                    layoutView.findViewById<RecyclerView>(R.id.dialogue_recycler).smoothScrollToPosition(it + 0)
                } else {
                    layoutView.findViewById<RecyclerView>(R.id.dialogue_recycler).scrollToPosition(it + 0)
                }
            }
        }
    }

    /**
     * Asking for the position already playing stops it; asking for another position first resets
     * the one in progress. The method then captures the holder's views and plays its audio, and
     * shows an audio error when the holder isn't a DialogueViewHolder or its audio is blank.
     */
    private fun playDialogue(position: Int) {
        Timber.d("PlayDialog at " + position)
        if(!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if(playingPosition == position){
            audioPlayer.stopCurrentAudio()
            return
        }
        if(playingPosition != -1) {
            resetDialogueView()
        }
        playingPosition = position



        val dialogueHolder =
                layoutView.findViewById<RecyclerView>(R.id.dialogue_recycler).findViewHolderForAdapterPosition(playingPosition)
        if (dialogueHolder is DialogueViewHolder) {
            dotsProgress = dialogueHolder.progress
            audioGroup = dialogueHolder.group
            progressBackground = dialogueHolder.container
            progressBar = dialogueHolder.progressBar
           val audioFile =  dialogueHolder.dialogue.audio
            if(audioFile.isNullOrBlank()){
                showAudioError()
            }else{
                // The file name is resolved against the app's private files directory.
                audioPlayer.playAudio(audioFile, context?.filesDir.toString(), false)
            }

        } else {
            showAudioError()
        }

    }



    private fun updateProgressVisibility(isShown: Boolean) {
        if (isShown) {
            showProgress(dotsProgress, audioGroup, progressBackground)
        } else {
            hideProgress(dotsProgress, audioGroup, progressBackground)
        }
    }

    /**
     * Acts only when dots exist; it brings back the audio controls and the white background.
     */
    private fun hideProgress(dotsProgress: DotsProgress?, audioGroup: Group?, progressBackground: View?) {
        dotsProgress?.let {
            it.clearAnimation()
            it.visibility = View.GONE
            audioGroup?.visibility = View.VISIBLE
            progressBackground?.let { view ->
                view.background = ContextCompat.getDrawable(view.context,
                        R.drawable.audio_drawable_white)
            }
        }
    }

    /**
     * INVISIBLE keeps the audio controls' space, so the bubble doesn't change size while the dots
     * show.
     */
    private fun showProgress(dotsProgress: DotsProgress?, audioGroup: Group?, progressBackground: View?) {
        dotsProgress?.startDotAnimation()
        dotsProgress?.visibility = View.VISIBLE
        audioGroup?.visibility = View.INVISIBLE
        progressBackground?.let { view ->
            view.background = ContextCompat.getDrawable(view.context,
                    R.drawable.audio_progress_green)
        }
    }

    /**
     * Hides the dots while the holder views are still referenced, then nulls them. Setting
     * playingPosition to -1 lets addNextDialogue append again, and cancelling the timer stops it
     * writing to a bar that is being released.
     */
    private fun resetDialogueView() {
        Timber.d("ResetDialogueView Current position : " + playingPosition)
        updateProgressVisibility(false)
        audioPlayer.stopCurrentAudio()
        playingPosition = -1
        progressTimer?.cancel()
        progressTimer = null
        progressBar?.visibility = View.INVISIBLE
        dotsProgress = null
        audioGroup = null
        progressBackground = null
        progressBar = null
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        layoutView = inflater.inflate(R.layout.fragment_conversation_learn_card, container, false)

        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Paired with the unregister in onPause; EventBus throws if the same subscriber registers
        // twice, so the pair must stay balanced.
        EventBus.getDefault().register(this)

    }

    /**
     * Delivered on the main thread because playDialogue touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(positionEvent: PositionEvent){
        playDialogue(positionEvent.position)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        audioPlayer.stopCurrentAudio()
        super.onPause()
    }



    /**
     * Shows the loading dots until onPrepared hides them.
     */
    override fun onStarting() {
        updateProgressVisibility(true)
    }

    /**
     * When playback ends, state is cleared and the next line is appended 500 ms later; this chain
     * runs until every line is shown.
     */
    override fun onStopped() {
        resetDialogueView()
        handler.postDelayed({addNextDialogue()}, 500)

    }

    /**
     * Treats a null player as an error. The tick interval is duration/100, about 100 updates per
     * clip; for example, a 5000 ms clip ticks every 50 ms.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        if(mediaPlayer == null){
            onError()
        }else {
            updateProgressVisibility(false)
            progressBar?.visibility = View.VISIBLE
            val duration = mediaPlayer.duration.toLong()
            val interval = duration / 100
            progressBar?.max = 100
            Timber.d("Audio is playing - duration%s", audioPlayer.player?.duration)
            progressTimer = ProgressCountDownTimer(duration, interval, mediaPlayer, this).apply {
                start()
            }
        }


    }



    /**
     * Handled like a normal stop, so a failed line doesn't halt the sequence.
     */
    override fun onError() {
        resetDialogueView()
        handler.postDelayed({addNextDialogue()}, 500)
        Timber.d("Audio Error")

    }


    /**
     * Stops audio here as well as in onPause.
     */
    override fun onStop() {
        audioPlayer.stopCurrentAudio()
        super.onStop()
    }

}
