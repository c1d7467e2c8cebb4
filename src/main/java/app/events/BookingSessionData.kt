/*
 * Plain class holding three nullable booking values, so instances compare by identity, not by
 * content.
 */
package app.events

class BookingSessionData(
    val bookingDate: String?,
    val bookingTime: String?,
    val sessionTime: Long?
)
