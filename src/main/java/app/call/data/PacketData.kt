package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Only data varies with T; the other fields are optional strings.
 */
data class PacketData<T>(
        @a_2 @c_2("channel")
        val channel: String? = null,
        @a_2 @c_2("topic")
        val topic: String? = null,
        @a_2 @c_2("event")
        val event: String? = null,
        @a_2 @c_2("message")
        val message: String? = null,
        @a_2 @c_2("data")
    val data: T? = null
)
