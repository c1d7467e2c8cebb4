package app.call.data

import j8.a_2
import j8.c_2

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
