/*
 * Holds an optional SpeechRecognizer that other code can read but only this class can assign.
 */
package app.speech

import android.content.Context
import android.speech.SpeechRecognizer

class SpeechRecognizerHolder(private val context: Context) {
    var recognizer: SpeechRecognizer? = null
        private set
}
