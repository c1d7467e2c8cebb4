/*
 * Declares a Retrofit interface with two POST endpoints, each sending a JSON request body and
 * returning an unexecuted Call of raw Gson JsonObject.
 */
package com.talveren.app.data.remote.webrtc

import com.google.gson.JsonObject
import network.session.CreateSessionRequestBody
import network.session.GetTokenRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface WebRTCApi {
    @POST("api/sessions")
    fun createSession(
        @Body requestBody: CreateSessionRequestBody
    ): Call<JsonObject>

    @POST("api/tokens")
    fun getToken(
        @Body requestBody: GetTokenRequestBody
    ): Call<JsonObject>
}
