/*
 * Holds the immutable flags the fragment renders; the view model changes them only through copy,
 * which keeps the other fields.
 */
package app.laugh

import com.talveren.app.presentation.common.Event

data class LearnViewState(
    val showLoading: Boolean = false,
    val showEmptyLayout: Boolean = false,
    val showLearnHistoryLoading: Boolean = false,
    val showError :Boolean = false,
    val showLearnError: Event<Boolean>? = null,
    val nextSessionEvent: Event<Unit>? = null,
)
