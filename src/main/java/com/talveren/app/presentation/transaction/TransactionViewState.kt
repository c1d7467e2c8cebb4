/*
 * Holds the transaction screen's display state as an immutable data class whose defaults show
 * nothing: no loading, error, empty layout or pending events.
 */
package com.talveren.app.presentation.transaction

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class TransactionViewState (
    val showLoading: Boolean = false,
    val showError: Boolean = false,
    val showEmptylayout: Boolean = false,
    val navigationEvent: Event<Screen>? = null,
    val showTransactionHistoryLoading: Boolean = false,
    val showTransactionError: Event<Boolean>? = null
)
