/*
 * Extends TextToSpeech so each call picks a speech rate from a stored preference: 0.6 in slow
 * mode, otherwise 0.9.
 */
package app.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import com.talveren.app.presentation.rhythm.RhythmPrefs

class RhythmTts(
    private val context: Context,
    private val listener: TextToSpeech.OnInitListener
) : TextToSpeech(context, listener) {

    fun speakWithRate(input: String) {
        if (RhythmPrefs.isSpeechSlow(context)) {
            setSpeechRate(0.6f)
            // slow mode: pause between words by replacing whitespace with commas
            speakPlain(input.replace("\\s+".toRegex(), ","))
        } else {
            // The normal rate speaks the text unchanged, so "read the book" stays as written.
            setSpeechRate(0.9f)
            speakPlain(input)
        }
    }

    private fun speakPlain(text: String) {
        // QUEUE_FLUSH cuts off any speech still in progress.
        speak(text, TextToSpeech.QUEUE_FLUSH, null, "rhythm")
    }
}
