/*
 * Immutable snapshot of what the dictionary screen shows; the defaults describe the idle screen
 * with only the background visible.
 */
package com.talveren.app.presentation.dictionary

import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.presentation.common.Event

data class DictionaryViewState(
    val showLoading: Boolean = false,
    val showReportLoading:Boolean=false,
    val showBackground: Boolean = true,
    val showWordMissingView: Boolean = false,
    val showMeaningView: Boolean = false,
    val showErrorEvent: Event<Boolean>? = null,
    val showMeaningEvent: Event<List<WordDefinition>>? = null,

)
