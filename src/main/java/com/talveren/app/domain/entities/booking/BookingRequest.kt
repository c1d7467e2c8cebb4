/*
 * Groups non-null user and booking data with two nullable user ids.
 */
package com.talveren.app.domain.entities.booking

data class BookingRequest(
	val userId: String?,
	val verifiedUserId: String?,
	val userData: UserDataRequest,
	val bookingData: BookingDataRequest
)
