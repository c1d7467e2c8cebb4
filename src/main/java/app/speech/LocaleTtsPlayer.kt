/*
 * Speaks text in a requested language through a lazily created TextToSpeech subclass. It posts a
 * StatusHolder on the default EventBus with status 1 when an utterance finishes and 0 on error.
 * speak builds the engine on first use, stores the text and language, and speaks at once. onInit
 * runs when the engine is ready; it registers this object for progress callbacks and replays the
 * stored language and text. shutdown releases the engine, so the next speak builds a new one.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import app.events.StatusHolder
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import javax.inject.Inject

class LocaleTtsPlayer @Inject constructor(private val context: Context) : UtteranceProgressListener(),
    TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private var engine: LocaleTtsEngine? = null
    private var pendingText = ""
    private var pendingLanguage = ""
    private lateinit var ttsEvent: StatusHolder

    private val doneCode = 1
    private val errorCode = 0

    fun speak(inputText: String, language: String) {
        if (engine == null) {
            engine = LocaleTtsEngine(context, this)
        }
        engine?.setLanguage(Locale(language))
        // Stored so onInit can replay the request, because speech asked for before the engine is
        // ready may not play.
        pendingText = inputText
        pendingLanguage = language
        engine!!.speakText(inputText)
    }

    fun shutdown() {
        engine?.shutdown()
        engine = null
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
        // ttsEvent is assigned only here, so the done and error callbacks rely on onInit having
        // run first.
        ttsEvent = StatusHolder(0)
        engine?.setOnUtteranceProgressListener(this)
        engine?.setLanguage(Locale(pendingLanguage))
        engine?.speakText(pendingText)
    }

    override fun onStart(utteranceId: String?) {
    }

    override fun onUtteranceCompleted(utteranceId: String?) {
        ttsEvent.status = doneCode
        EventBus.getDefault().post(ttsEvent)
    }

    class LocaleTtsEngine(
        private val context: Context,
        private val listener: TextToSpeech.OnInitListener
    ) : TextToSpeech(context, listener) {

        fun speakText(input: String) {
            // QUEUE_FLUSH drops anything still queued, and every utterance uses the same id.
            speak(input, TextToSpeech.QUEUE_FLUSH, null, "rhythm")
        }
    }
}
