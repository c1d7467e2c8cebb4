package app.conversation

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import app.events.AudioStateEvent
import app.events.ShowNextButtonEvent
import com.talveren.app.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A grammar learning card (GLC): the rule, its example with the translation, a picture and the
 * audio. Once the audio has played (or failed, or there is none) the card is done and the Next
 * button below (NextButtonFragment) shows.
 */
class ImageAudioNextFragment : ImageAudioFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val question = currentQuestion() ?: return
        childFragmentManager.beginTransaction()
            .replace(R.id.nextButtonContainer, NextButtonFragment().setQuestion(question))
            .commitNow()
    }

    override fun onResume() {
        super.onResume()
        if (audio.isNullOrBlank()) cardDone()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onPlayAudio(event: AudioStateEvent) {
        super.onPlayAudio(event)
        if (event.state == 12 || event.state == 18) cardDone()
    }

    /** Posted once the button (a child, resumed after this card) listens. */
    private fun cardDone() {
        Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(ShowNextButtonEvent()) }
    }

    /** The card is done: the loading dots give way to the Next button. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showNextButton(event: ShowNextButtonEvent) {
        view?.findViewById<View>(R.id.dotsProgress)?.visibility = View.GONE
    }
}
