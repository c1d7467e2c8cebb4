/*
 * Inner body of a Packet, holding routing strings plus a typed data value.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because T is erased at runtime, parsing data into T needs a Gson TypeToken for the full Packet
 * type.
 */
data class PacketData<T>(
        @Expose @SerializedName("channel")
        val channel: String? = null,
        @Expose @SerializedName("topic")
        val topic: String? = null,
        @Expose @SerializedName("event")
        val event: String? = null,
        @Expose @SerializedName("message")
        val message: String? = null,
        @Expose @SerializedName("data")
    val data: T? = null
)
