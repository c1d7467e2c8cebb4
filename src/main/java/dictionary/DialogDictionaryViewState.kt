/*
 * One snapshot the dialog renders: a loading flag and an optional event holding definitions.
 */
package dictionary

import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.presentation.common.Event

data class DialogDictionaryViewState(
    val showLoading: Boolean = false,
    val showMeaningEvent: Event<List<WordDefinition>>? = null
)
