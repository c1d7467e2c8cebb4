/*
 * Holds the result screen's display flags, which ResultViewModel copies and replaces whenever the
 * loading, layout or error state changes.
 */
package com.talveren.app.presentation.result

import com.talveren.app.presentation.common.Event

data class ResultViewState(
    val showLoading: Boolean = false,
    val showCurrentUnitData: Boolean = false,
    val showError: Event<Boolean>? = null,
    val showLayout: Boolean = true,
    val navigateToNextEvent: Event<Boolean>? = null
)
