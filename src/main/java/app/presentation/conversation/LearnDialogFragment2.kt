/*
 * Full-screen dialog that lists a conversation question's dialogue lines and plays a line's audio
 * when a PositionEvent with its index arrives. When it is dismissed, it posts QuestionEvent for
 * the question. The question, background colour and image come through setters rather than
 * arguments, so they must be set before the dialog is shown and are not restored if the system
 * recreates the fragment. It is subscribed to EventBus only while resumed, and pausing also stops
 * any audio that is playing.
 */
package app.presentation.conversation

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.PositionEvent
import app.events.QuestionEvent
import app.speech.AudioPlayer
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.presentation.common.loadImageWithOptions
import dagger.android.support.DaggerDialogFragment
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.dialogue.ChatAdapter
import javax.inject.Inject

/**
 * A conversation shown full screen over the chat: all its lines, each line's audio played on a
 * tap. Closing it (Continue) moves the chat on from the question.
 */
class LearnDialogFragment2 : DaggerDialogFragment() {

    @Inject
    lateinit var audioPlayer: AudioPlayer

    private var question: Question? = null
    private var backgroundColor: String? = null
    private var imageUrl: String? = null

    fun setQuestion(question: Question) { this.question = question }
    fun setBackgroundColor(color: String) { backgroundColor = color }
    fun setImageUrl(url: String) { imageUrl = url }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme with no title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_conversation_learn_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Color.parseColor throws IllegalArgumentException on an unparseable string; the catch
        // keeps the layout's own background instead of crashing.
        try {
            backgroundColor?.let { view.setBackgroundColor(Color.parseColor(it)) }
        } catch (e: IllegalArgumentException) {
        }
        imageUrl?.let { view.findViewById<ImageView>(R.id.imageLearnBackground).loadImageWithOptions(it) }
        view.findViewById<TextView>(R.id.conversation_learn_card_instruction_text_view).text = question?.instruction
        view.findViewById<RecyclerView>(R.id.dialogue_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            // A missing question or missing dialogues gives an empty list.
            adapter = ChatAdapter(question?.dialogues.orEmpty().toMutableList())
        }
        view.findViewById<TextView>(R.id.textContinue).apply {
            visibility = View.VISIBLE
            // Continue only dismisses; moving the chat on happens in onDismiss.
            onClick { dismiss() }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayAudio(event: PositionEvent) {
        // The event's position indexes the question's dialogues; an out-of-range position or a
        // missing question plays nothing.
        question?.dialogues?.getOrNull(event.position)?.let { audioPlayer.playAudio(it.audio, requireContext().filesDir.toString(), true) }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        // Stopped before unregistering, so no audio keeps playing once the dialog is no longer in
        // the foreground.
        audioPlayer.stopCurrentAudio()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including back, not only on Continue; nothing is posted when no
        // question was set.
        question?.let { EventBus.getDefault().post(QuestionEvent(it)) }
    }
}
