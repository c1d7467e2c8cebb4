package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * packetCode must always be given; packetData may be null.
 */
data class Packet<T>(
        @a_2 @c_2("t")
        val packetCode: Int,
        @a_2 @c_2("d")
        val packetData: PacketData<T>? = null,
)
