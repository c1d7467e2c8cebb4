/*
 * Holds a user's details as nullable fields and links that user to a session through a UserPivot
 * carrying both ids.
 */
package com.talveren.app.domain.entities.sessions

data class SessionUser(
    val id: Int?,
    val uuid: String?,
    val name: String?,
    val avatar: String?,
    val username: String?,
    val email: String?,
    val phone: String?,
    val provider: String?,
    val providerId: String?,
    val state: Int?,
    val createdAt: String?,
    val updatedAt: String?,
    val userPivot: UserPivot?
)
