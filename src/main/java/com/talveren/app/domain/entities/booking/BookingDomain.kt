/*
 * Wraps one booking record: its user and booking details, identifiers and string timestamps.
 */
package com.talveren.app.domain.entities.booking

/**
 * Only isActive is non-null; every other field may be absent.
 */
data class BookingDomain(
    val type: String?,
    val isActive : Boolean,
    val id: String?,
    val userId: String?,
    val userData: UserDataBooking?,
    val bookingData: BookingData?,
    val bookingId: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val v: Int?
)
