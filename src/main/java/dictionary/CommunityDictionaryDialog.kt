/*
 * Looks up one word and shows its meanings in a dialog. The caller sets clickWord and
 * sourceLanguage. On recreation, onViewCreated restores both from saved state, then bindListeners
 * subscribes to the view model and starts the lookup. Each viewState change switches between the
 * loading and content views. When a result list arrives, showDefinitions fills the text views from
 * its first two entries. "View all" dismisses the dialog and posts an event carrying the word and
 * language, while close only dismisses.
 */
package dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer

import com.talveren.app.R
import com.talveren.app.domain.entities.dictionary.WordDefinition

import dagger.android.support.DaggerDialogFragment

import app.events.OpenDictionaryActivityEvent

import javax.inject.Inject

import kotlinx.android.synthetic.main.dialog_community_dictionary.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

import timber.log.Timber

class CommunityDictionaryDialog : DaggerDialogFragment() {
    private var lastWord: String = ""
    /**
     * Must be set, or restored from saved state, before onViewCreated, because bindListeners reads
     * it at once for the lookup.
     */
    lateinit var clickWord: String
    lateinit var sourceLanguage: String
    lateinit var layoutView: View
    private var words: List<WordDefinition>? = null
    @Inject
    lateinit var viewModel: DictionaryViewModel
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        layoutView = inflater.inflate(R.layout.dialog_community_dictionary, container, false)
        return layoutView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keys match onSaveInstanceState, and restored values replace whatever the caller set.
        savedInstanceState?.getString("clickWord")?.let { clickWord = it }
        savedInstanceState?.getString("sourceLanguage")?.let { sourceLanguage = it }
        bindListeners()
    }

    override fun onStart() {
        super.onStart()
        // Gives the shown dialog's window full width, with its height fitting the content.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The isInitialized checks keep saving from reading lateinit fields that were never
        // assigned.
        if (::clickWord.isInitialized) outState.putString("clickWord", clickWord)
        if (::sourceLanguage.isInitialized) outState.putString("sourceLanguage", sourceLanguage)
    }

    private fun bindListeners() {
        viewModel.viewState.observe(this, Observer { onViewStateChanged(it) })
        // Observing lookupDone is what makes the view model's result mapping run, so without this
        // observer viewState never leaves the loading state.
        viewModel.lookupDone.observe(this, Observer { logWordData(it) })
        // The lookup starts only after both observers are attached.
        lookUp(clickWord)
        txvViewAll.onClick {
            dismiss()
            // The event is built from clickWord and sourceLanguage after dismiss, so the receiver
            // gets the same word this dialog looked up.
            EventBus.getDefault().post(OpenDictionaryActivityEvent(clickWord,sourceLanguage))
        }
        imvClose.onClick {
            dismiss()
        }
    }

    private fun onViewStateChanged(it: DialogDictionaryViewState?) {
        it?.let {
            renderState(it)
        }
    }

    private fun logWordData(it: Unit) {
        Timber.d("Word Data $it")
    }

    private fun renderState(it: DialogDictionaryViewState) {
        // Visibility is toggled on every state change, for example to loading shown and content
        // gone while a lookup runs.
        if (it.showLoading) {
            dictionary_loading_view.visibility = View.VISIBLE
            dictionary_content_view.visibility = View.GONE
        } else {
            dictionary_loading_view.visibility = View.GONE
            dictionary_content_view.visibility = View.VISIBLE
        }

        // Definitions are redrawn only when the event yields content, so other state changes leave
        // the texts as they were.
        it.showMeaningEvent?.getContentIfNotHandled()?.let {
            showDefinitions(it)
        }

    }


    private fun lookUp(word: String) {
        // Blank words and words over 50 characters never reach the view model. A 51-character word
        // only shows a short toast and leaves lastWord unchanged.
        if (word.isBlank()) {
            return
        }
        if (word.length > 50) {
            requireActivity().run {
                Toast.makeText(this, R.string.word_limit_error, Toast.LENGTH_SHORT).show()
            }
            return
        }
        lastWord = word
        // The word is lowercased before the lookup, while lastWord keeps the original casing.
        viewModel.lookUp(word.toLowerCase(), sourceLanguage)
    }

    private fun showDefinitions(definitions: List<WordDefinition>) {
        words = definitions


        // The first entry fills the main meaning and the second entry, if any, fills the other
        // one. Pronunciations cross over: translation "hello" plus a second pronunciation " x "
        // gives "Hello\n(x)".
        val definition =definitions[0]
        val definitionHindi: WordDefinition? = if (definitions.size >= 2) definitions[1] else null
        dictionary_meaning.text = StringBuilder().append(definition.translation?.capitalize()).append(
            if (!definitionHindi?.pronunciation.isNullOrBlank()) "\n(${definitionHindi?.pronunciation?.trim()})" else ""
        ).toString()
            dictionary_hindi_meaning.text =
                StringBuilder().append(definitionHindi?.translation?.capitalize() ?: "")
                    .append(
                        if (!definition.pronunciation.isNullOrBlank()) " (${definition.pronunciation?.trim()})" else ""
                    )
                    .toString()

            // The second entry's non-blank "definition" title is appended as "\t ( title )".
            // Otherwise the literal "Definition" is appended.
            dictionary_meaning_header.text = StringBuilder().append(definition.titles?.get("definition")).append(
                definitionHindi?.titles?.get("definition")?.takeIf { it.isNotBlank() }?.let {
                    "\t ( $it )"
                }?:"Definition"
            ).toString()
            dictionary_en_explantion.text = definition.definition?:""
            dictionary_hindi_explantion.text = definitionHindi?.definition?:""

        // The explanation block is hidden only when both definitions are null or blank. A missing
        // second entry counts as blank.
        if (definition.definition.isNullOrBlank().and(definitionHindi?.definition.isNullOrBlank()==true)) {
            dictionary_meaning_header.visibility = View.GONE
            dictionary_en_explantion.visibility = View.GONE
            dictionary_hindi_explantion.visibility = View.GONE
        } else {
            dictionary_meaning_header.visibility = View.VISIBLE
            dictionary_en_explantion.visibility = View.VISIBLE
            dictionary_hindi_explantion.visibility = View.VISIBLE
        }

    }
}
