/*
 * Runs one dictionary session from the drawer. A known word is searched until its meaning shows,
 * spoken through the shadowed text-to-speech engine, and reported as a spelling mistake from the
 * report dialog. A word with no entry is then searched.
 */
package com.talveren.app.presentation.dictionary

import android.speech.tts.TextToSpeech
import android.widget.EditText
import android.widget.RadioButton
import com.talveren.app.R
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.courses.AreaBackend.click
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

/** Looking a word up, a missing word, hearing it and reporting an entry. */
class DictionaryTest : AppTest() {

    @Test
    fun lookUpHearAndReportAWord() {
        AreaBackend.signInNewUser("Dev", "course-english")
        val screen = AreaBackend.fromDrawer("Dictionary").get()
        screen.findViewById<EditText>(R.id.editSearch).setText("hello")
        screen.findViewById<android.view.View>(R.id.imageSearch).performClick()
        // Polls up to 10 s until the meaning text contains the expected translation.
        AreaBackend.until { screen.findViewById<android.widget.TextView>(R.id.textMeaning).text.contains("नमस्ते") }

        screen.findViewById<android.view.View>(R.id.imageSpeak).performClick()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The engine's init callback is fired by hand with SUCCESS; after that, the last spoken
        // text must be the searched word.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("hello", shadowOf(tts).lastSpokenText)

        click(screen, "Report an issue")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.radioSpellingMistake).isChecked = true
        dialog.findViewById<android.view.View>(R.id.buttonReportSubmit).performClick()
        // Allows two seconds for the report to be sent and its toast to show.
        LaunchHelper.settle(2000)
        assertEquals("Report submitted. Thank you!", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.editSearch).setText("zebra")
        screen.findViewById<android.view.View>(R.id.imageSearch).performClick()
        // The same screen is reused, and its not-found message must quote the query.
        AreaBackend.waitFor(screen.window.decorView, "No meaning found for \"zebra\"")
    }
}
