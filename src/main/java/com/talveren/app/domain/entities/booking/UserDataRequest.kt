/*
 * Holds a nullable name, phone number and string-keyed contact details map.
 */
package com.talveren.app.domain.entities.booking

data class UserDataRequest(
	val name: String?,
	val phoneNumber: String?,
	val contactDetails: Map<String, String>?
)
