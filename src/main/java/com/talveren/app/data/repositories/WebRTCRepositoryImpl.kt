/*
 * Sends two WebRTC session requests synchronously through CallExecutor. getToken posts a session
 * id, role and user data and pulls the token string out of the JSON body. initSession creates a
 * session with recording mode ALWAYS. Exceptions raised while reading either response are printed
 * and turned into null.
 */
package com.talveren.app.data.repositories

import com.google.gson.JsonObject
import com.talveren.app.data.remote.webrtc.WebRTCApi
import com.talveren.app.domain.repositories.WebRTCRepository
import app.util.CallExecutor
import network.session.CreateSessionRequestBody
import network.session.GetTokenRequestBody
import javax.inject.Inject

class WebRTCRepositoryImpl @Inject constructor(
    private val webRTCApi: WebRTCApi
) : WebRTCRepository {

    /**
     * The request body carries sessionId, userRole and userData (the connection's client data).
     */
    override fun getToken(sessionId: String, userRole: String, userData: String): String? {
        val response = CallExecutor(
            webRTCApi.getToken(
            GetTokenRequestBody(
                sessionId,
                userRole,
                userData
            )
            )
        ).execute()
        try {
            // Null when execute gave no response or the body is not a JsonObject. A non-successful
            // response also yields null.
            val data = response?.body() as? JsonObject
            if (data != null && response.isSuccessful)
                // A missing token field, or one holding an object or array, throws inside the try
                // and ends in null.
                return data.get("token").asString
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun initSession(sessionId: String): String? {
        val response = CallExecutor(
            webRTCApi.createSession(
            CreateSessionRequestBody(
                sessionId = sessionId,
                recordingMode = "ALWAYS"
            )
            )
        ).execute()
        try {
            // A 409 answer is accepted as well as a 200
            if (response?.code() == 200 || response?.code() == 409)
                // Returns the caller's own session id; nothing is read from the response body.
                return sessionId
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
