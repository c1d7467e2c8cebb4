package app.call.data

import j8.a_2
import j8.c_2

/**
 * packetCode must always be given; packetData may be null.
 */
data class Packet<T>(
        @a_2 @c_2("t")
        val packetCode: Int,
        @a_2 @c_2("d")
        val packetData: PacketData<T>? = null,
)
