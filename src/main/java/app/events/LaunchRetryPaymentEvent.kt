package app.events

import com.talveren.app.presentation.model.TransactionItemPresentation

/**
 * Has the same three nullable booking fields as BookingSessionData and adds a required
 * TransactionItemPresentation, but as a data class.
 */
data class LaunchRetryPaymentEvent(
    val bookingDate: String?,
    val bookingTime: String?,
    val sessionTime: Long?,
    val transactionItem: TransactionItemPresentation
)
