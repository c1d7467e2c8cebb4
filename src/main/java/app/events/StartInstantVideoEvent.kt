package app.events

/**
 * Wraps exactly one PaymentState value in a data class, so events with equal values compare equal.
 */
data class StartInstantVideoEvent(val instantVideoType: PaymentState)
