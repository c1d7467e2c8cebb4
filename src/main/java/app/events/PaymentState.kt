/*
 * Lists three payment states in ordinal order: FREE, PAID, PENDING_CALL.
 */
package app.events

enum class PaymentState{
    FREE,
    PAID,
    PENDING_CALL
}
