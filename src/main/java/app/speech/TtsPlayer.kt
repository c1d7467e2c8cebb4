/*
 * Plays text through a lazily created RhythmTts. It posts a StatusHolder on the default EventBus
 * with status 1 when an utterance finishes and 0 on error. speak stores the text and speaks at
 * once. onInit, called once the engine is ready, registers this object as the progress listener
 * and speaks the stored text again.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.events.StatusHolder
import org.greenrobot.eventbus.EventBus

class TtsPlayer(private val context: Context) : UtteranceProgressListener(),
    TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private var engine: RhythmTts? = null
    private var pendingText = ""
    private lateinit var ttsEvent: StatusHolder

    private val doneCode = 1
    private val errorCode = 0

    /**
     * Reports false until the first speak creates an engine.
     */
    fun isSpeaking(): Boolean =
        engine?.isSpeaking ?: false

    fun speak(inputText: String) {
        if (engine == null) {
            engine = RhythmTts(context, this)
        }
        pendingText = inputText
        engine!!.speakWithRate(inputText)
    }

    fun stop() {
        // Stops playback but keeps the engine, so the next speak reuses it without waiting for
        // initialization again.
        engine?.stop()
    }

    override fun onDone(utteranceId: String?) {
        ttsEvent.status = doneCode
        EventBus.getDefault().post(ttsEvent)
    }

    override fun onError(utteranceId: String?) {
        ttsEvent.status = errorCode
        EventBus.getDefault().post(ttsEvent)
    }

    override fun onInit(status: Int) {
        ttsEvent = StatusHolder(0)
        engine?.setOnUtteranceProgressListener(this)
        engine?.speakWithRate(pendingText)
    }

    override fun onStart(utteranceId: String?) {
    }

    override fun onUtteranceCompleted(utteranceId: String?) {
        ttsEvent.status = doneCode
        EventBus.getDefault().post(ttsEvent)
    }
}
