/*
 * Drives dictionary lookups. onCreate reads the language and any starting word from the intent.
 * search trims the term and asks DictionaryViewModel to look it up. The view model's states come
 * back through renderState, which switches the loading, missing-word and meaning views and passes
 * one-shot meaning lists to showMeanings. The last shown definitions and search term stay in
 * fields, so the speak button and the report handler can reuse them. Report events arrive over
 * EventBus only between onResume and onPause. The speech player is shut down in onDestroy.
 */
package com.talveren.app.presentation.dictionary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import app.events.ReportSubmitQuestionEvent
import app.intent.IntentHelper
import app.speech.LocaleTtsPlayer
import app.util.MediaDateUtils
import com.talveren.app.R
import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.languageNameToIsoCode
import com.talveren.app.presentation.dashboard.DashboardActivity
import kotlinx.android.synthetic.main.activity_dictionary.*
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * Looks a word up (from the community feed, a deep link or the dashboard), shows its meanings, speaks
 * it and reports a wrong entry with a screenshot.
 */
class DictionaryActivity : BaseActivity() {

    /**
     * Speaks the word or term; it is shut down in onDestroy.
     */
    @Inject
    lateinit var tts: LocaleTtsPlayer

    @Inject
    lateinit var viewModel: DictionaryViewModel

    /**
     * Fallback language, used only when neither the intent nor the user summary supplies one.
     */
    private var sourceLanguage = "english"
    /**
     * The last trimmed term passed to search. It fills the not-found text, the speech fallback and
     * the report.
     */
    private var searchTerm = ""
    /**
     * Read from the "should_finish" extra. onBackPressed uses it to decide whether the dashboard
     * opens first.
     */
    private var shouldFinish = false
    /**
     * Null until the first meaning event arrives. After that it holds the last list shown.
     */
    private var definitions: List<WordDefinition>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictionary)
        shouldFinish = intent.getBooleanExtra("should_finish", false)
        // The "source_language" extra comes first, then the user's target language, then the
        // "english" default.
        sourceLanguage = intent.getStringExtra("source_language")
            ?: viewModel.fetchUserSummary()?.targetLanguage ?: sourceLanguage
        // Null states are skipped.
        viewModel.viewState.observe(this) { it?.let(::renderState) }
        // An empty observer keeps lookupDone active. Its values are not used on this screen.
        viewModel.lookupDone.observe(this) {}
        imageBack.onClick { onBackPressed() }
        imageSearch.onClick { search(editSearch.text.toString()) }
        // Returns true only for the search action, so the keyboard's other actions keep their
        // default handling.
        editSearch.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(editSearch.text.toString()) }
        }
        imageSpeak.onClick {
            // Uses the first definition's word and language. Before any result it speaks the raw
            // search term, and languageNameToIsoCode then receives a null language.
            val word = definitions?.firstOrNull()
            tts.speak(word?.word ?: searchTerm, word?.language.languageNameToIsoCode())
        }
        textReport.onClick { ReportDictionaryDialog(this@DictionaryActivity).show() }
        (intent.getStringExtra("search_word_dictionary") ?: intent.getStringExtra("query"))?.let {
            editSearch.setText(it)
            search(it)
        }
    }

    private fun search(word: String) {
        // "  cat " becomes "cat". A blank entry sends no request, but it still overwrites
        // searchTerm.
        searchTerm = word.trim()
        if (searchTerm.isNotEmpty()) viewModel.lookUp(searchTerm, sourceLanguage)
    }

    private fun renderState(state: DictionaryViewState) {
        // The one progress bar covers both the lookup and the report upload.
        progressBar.visibility = if (state.showLoading || state.showReportLoading) View.VISIBLE else View.GONE
        textBackground.visibility = if (state.showBackground) View.VISIBLE else View.GONE
        textWordMissing.visibility = if (state.showWordMissingView) View.VISIBLE else View.GONE
        // Set on every state, even while hidden, so it always names the latest term.
        textWordMissing.text = getString(R.string.word_not_found, searchTerm)
        layoutMeaning.visibility = if (state.showMeaningView) View.VISIBLE else View.GONE
        // Errors and meanings arrive as one-shot events, read through getContentIfNotHandled.
        state.showErrorEvent?.getContentIfNotHandled()?.let {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        state.showMeaningEvent?.getContentIfNotHandled()?.let { showMeanings(it) }
    }

    private fun showMeanings(list: List<WordDefinition>) {
        definitions = list
        // The heading is the first entry's word.
        textWord.text = list.first().word
        // Each definition becomes a block of its non-null fields, one per line, and blocks are
        // separated by a blank line. For example, two entries with only a translation and a
        // definition give four text lines around one empty line.
        textMeaning.text = list.joinToString("\n\n") { word ->
            listOfNotNull(word.translation, word.pronunciation, word.partOfSpeech, word.definition, word.example)
                .joinToString("\n")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSubmitQuestion(event: ReportSubmitQuestionEvent) {
        // The whole dictionary screen is captured for the report screenshot.
        val root = layoutDictionaryRoot
        // Both sizes are kept at 1 or more because createBitmap rejects a zero width or height, as
        // a view that has not been laid out would have.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = MediaDateUtils.saveBitmapToCacheDir(bitmap, "dictionary_report.jpg", this)
        // The reported target is the first definition's language, or sourceLanguage when nothing
        // was found.
        val target = definitions?.firstOrNull()?.language ?: sourceLanguage
        // A null definitions list is passed on as null, and a missing issue message becomes an
        // empty string.
        viewModel.reportIssue(file.absolutePath, definitions?.toMutableList(), event.issueType,
            event.issueMessage ?: "", searchTerm, target, sourceLanguage).observe(this) { sent ->
            val message = if (sent == true) R.string.report_submitted else R.string.something_went_wrong
            // Only an explicit true counts as sent. False or null shows the error toast.
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed, so report events reach only the visible screen.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the speech player when the screen is destroyed.
        tts.shutdown()
        super.onDestroy()
    }

    /** Opened from the feed it returns there; opened on its own (deep link, drawer) it opens the dashboard. */
    override fun onBackPressed() {
        if (!shouldFinish) IntentHelper.startActivity(this, DashboardActivity::class.java)
        finish()
    }
}
