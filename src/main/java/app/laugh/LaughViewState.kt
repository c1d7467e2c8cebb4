/*
 * Holds the immutable flags the fragment reads; the view model updates them through copy.
 */
package app.laugh

import com.talveren.app.presentation.common.Event

data class LaughViewState(
    val showLoading: Boolean = false,
    val showEmptyLayout: Boolean = false,
    val showLaughListHistoryLoading: Boolean = false,
    val showError: Boolean = false,
    val showlaughDataError: Event<Boolean>? = null,
    val nextSessionEvent: Event<Unit>? = null
)
