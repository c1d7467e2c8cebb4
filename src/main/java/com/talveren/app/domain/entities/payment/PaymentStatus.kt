package com.talveren.app.domain.entities.payment

/** Overall payment status. */
enum class PaymentStatus {
    /**
     * Reordering these entries changes their ordinal values and compareTo results.
     */
    SUCCESS,
    FAILURE,
    PENDING
}
