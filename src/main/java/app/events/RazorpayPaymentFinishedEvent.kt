/*
 * Reports success along with an optional payment id, error code and error response, each of which
 * defaults to null.
 */
package app.events

data class RazorpayPaymentFinishedEvent(
    val succeeded: Boolean,
    val paymentId: String? = null,
    val errorCode: Int? = null,
    val errorResponse: String? = null,
)
