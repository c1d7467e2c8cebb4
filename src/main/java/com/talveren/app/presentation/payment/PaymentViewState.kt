/*
 * Holds the payment screen flags, and its defaults show the spinner with the layout hidden.
 */
package com.talveren.app.presentation.payment

import com.talveren.app.presentation.common.Event

data class PaymentViewState(
    val showLoading: Boolean = true,
    val showLayout: Boolean = false,
    val showError: Event<Boolean>? = null
)
