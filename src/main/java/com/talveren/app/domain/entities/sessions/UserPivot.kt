/*
 * Pairs a user id with a session id; either may be null.
 */
package com.talveren.app.domain.entities.sessions

data class UserPivot(
    val userId: Int?,
    val sessionId: Int?
)
