/*
 * Builds the card from the first content item of the question given through setQuestion. Option
 * buttons are added in code, and a tap posts QuestionAttemptEvent with the milliseconds since the
 * fragment was created. Audio plays from onResume and from the button, and stops in onPause, which
 * also unregisters from the event bus. So AudioStateEvent and ImageLoadEvent change the view only
 * while the card is resumed. Subclasses can override onPlayAudio to react to player states.
 */
package app.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.events.AudioStateEvent
import app.events.ImageLoadEvent
import app.events.QuestionAttemptEvent
import app.speech.AudioPlayer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.presentation.common.loadPostImage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * A listening card (LCC): the question with its picture and its audio, which plays at once (the
 * button plays it again), and one button per option; a tap answers with that option.
 */
open class ImageAudioFragment : BaseQuestionFragment() {

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Set when the fragment object is created, not when its view appears, so the answer time also
     * counts any wait before that.
     */
    private val startTimeMillis = System.currentTimeMillis()
    /**
     * A getter read fresh each time. It is null when there is no question, no content item or no
     * audio.
     */
    protected val audio get() = currentQuestion()?.content?.firstOrNull()?.audio

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_image_audio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a question the inflated layout is left as it is, with no options wired and the
        // play button untouched.
        val question = currentQuestion() ?: return
        val content = question.content.firstOrNull()
        view.findViewById<TextView>(R.id.instruction).text = question.instruction
        view.findViewById<TextView>(R.id.questionText).text = content?.text
        view.findViewById<TextView>(R.id.tvTranslation).text = content?.sourceText
        view.findViewById<TextView>(R.id.tvTranslationAns).text = content?.targetText
        val image = view.findViewById<ImageView>(R.id.civImage)
        // The !! holds because this branch runs only when the image is neither null nor blank.
        if (content?.image.isNullOrBlank()) image.visibility = View.GONE else image.loadPostImage(content?.image!!)
        val fab = view.findViewById<FloatingActionButton>(R.id.fabPlay)
        if (audio.isNullOrBlank()) fab.visibility = View.GONE
        else fab.setOnClickListener { audioPlayer.playAudio(audio, requireContext().filesDir.toString(), true) }
        val options = view.findViewById<LinearLayout>(R.id.optionsLayout)
        question.options.forEach { option ->
            options.addView(Button(requireContext()).apply {
                text = option.text
                isAllCaps = false
                setOnClickListener {
                    // The tapped option is sent as a one-item list.
                    EventBus.getDefault().post(QuestionAttemptEvent(question, listOf(option), (System.currentTimeMillis() - startTimeMillis).toInt()))
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // playAudio is called again on every resume, not only the first.
        if (!audio.isNullOrBlank()) audioPlayer.playAudio(audio, requireContext().filesDir.toString(), true)
    }

    override fun onPause() {
        audioPlayer.stopCurrentAudio()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImageLoadedEvent(event: ImageLoadEvent) {
        view?.findViewById<DotsProgress>(R.id.dotsProgress)?.visibility = View.GONE
    }

    /** 15 playing, 18 played, 12 failed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onPlayAudio(event: AudioStateEvent) {
        // Only state 15 shows the pause icon; every other state shows play.
        view?.findViewById<FloatingActionButton>(R.id.fabPlay)
            ?.setImageResource(if (event.state == 15) R.drawable.ic_pause_white else R.drawable.ic_play)
    }
}
