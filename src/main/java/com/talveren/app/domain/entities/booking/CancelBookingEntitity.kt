/*
 * Holds four nullable values: type, id, active flag and booking id.
 */
package com.talveren.app.domain.entities.booking

data class CancelBookingEntitity(
	val type: String?,
	val id: String?,
	val isActive: Boolean?,
	val bookingId: String?
)
