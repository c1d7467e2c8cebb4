/*
 * Generic envelope that holds a numeric packet code under "t" and a payload under "d".
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * packetCode has no default, and when "t" is missing Gson leaves it at 0.
 */
data class Packet<T>(
        @Expose @SerializedName("t")
        val packetCode: Int,
        @Expose @SerializedName("d")
        val packetData: PacketData<T>? = null,
)
