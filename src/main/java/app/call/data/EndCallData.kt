/*
 * Message that names the call being ended, the user, and a free-text reason sent as
 * "reason_to_end".
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so absent keys parse without errors.
 */
data class EndCallData(
        @Expose @SerializedName("call_id")
        val callId: String? = null,
        @Expose @SerializedName("user_id")
        val userId: String? = null,
        @Expose @SerializedName("reason_to_end")
        val reasonToEnd: String? = null
)
