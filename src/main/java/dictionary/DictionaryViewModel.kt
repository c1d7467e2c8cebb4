/*
 * Runs a word lookup through the LookUpWord use case and turns each result into dialog view state.
 * lookUp sets a loading state and hands resultLiveData to the use case. lookupDone maps every
 * result into an update of stateLiveData, which viewState exposes read-only.
 */
package dictionary

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.usecases.LookUpWord
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event

import javax.inject.Inject

class DictionaryViewModel @Inject constructor(
    private val lookUpWord: LookUpWord
) : ViewModel() {
    /**
     * The use case fills this, and it is read only through the lookupDone mapping.
     */
    private val resultLiveData = MutableLiveData<Result<List<WordDefinition>?>>()

    private val stateLiveData = MutableLiveData<DialogDictionaryViewState>().apply {
        value = DialogDictionaryViewState()
    }

    val viewState: LiveData<DialogDictionaryViewState>
        get() = stateLiveData

    fun lookUp(word: String, sourceLanguage: String) {
        // The state is replaced rather than copied, so any earlier meaning event is dropped when a
        // new lookup starts.
        stateLiveData.value = DialogDictionaryViewState(showLoading = true)
        lookUpWord(LookUpWord.Param(word, sourceLanguage), resultLiveData)
    }

    // Updates the view state from each lookup result
     val lookupDone: LiveData<Unit> = resultLiveData.map {
        // The mapping runs only while lookupDone has an active observer.
        when (it) {
            is Result.Success -> {
                // Null or empty data ends loading without an event, so the content view shows
                // whatever texts it already held.
                if (it.data.isNullOrEmpty()) {
                    stateLiveData.value = stateLiveData.value?.copy(
                        showLoading = false
                    )
                } else {
                    stateLiveData.value = stateLiveData.value?.copy(
                        showLoading = false,
                        showMeaningEvent = Event(it.data)
                    )
                }
            }
            is Result.Error -> {
                stateLiveData.value = stateLiveData.value?.copy(showLoading = false)

            }
            // A Loading result changes nothing, since lookUp already set the loading flag.
            Result.Loading -> {
            }
        }

    }
}
