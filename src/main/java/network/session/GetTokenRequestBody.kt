/*
 * Gson request body asking for a token for one session, with optional role and data.
 */
package network.session

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * sessionId is required and is sent under the key session.
 */
data class GetTokenRequestBody(
    @Expose @SerializedName("session") private var sessionId: String,

    @Expose @SerializedName("role")
    private var role: String? = null,

    @Expose
    @SerializedName("data")
    private var data: String? = null

)
