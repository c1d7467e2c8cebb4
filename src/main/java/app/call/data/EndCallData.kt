package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable, so an instance may carry no call ID.
 */
data class EndCallData(
        @a_2 @c_2("call_id")
        val callId: String? = null,
        @a_2 @c_2("user_id")
        val userId: String? = null,
        @a_2 @c_2("reason_to_end")
        val reasonToEnd: String? = null
)
