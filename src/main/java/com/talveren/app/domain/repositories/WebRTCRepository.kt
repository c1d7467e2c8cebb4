/*
 * Declares creating a session by id and getting a token for a role and user data; both results are
 * nullable.
 */
package com.talveren.app.domain.repositories

interface WebRTCRepository {

    fun initSession(sessionId: String): String?

    fun getToken(sessionId: String, userRole: String, userData: String): String?
}
