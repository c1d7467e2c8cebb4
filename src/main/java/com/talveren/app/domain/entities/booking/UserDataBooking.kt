/*
 * Holds a name and an email, either of which may be null.
 */
package com.talveren.app.domain.entities.booking

data class UserDataBooking(
	val name: String?,
	val email: String?
)
