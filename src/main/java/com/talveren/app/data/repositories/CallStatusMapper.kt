/*
 * Turns a call-request packet into a CallStatus holding the call id and connect flag; missing data
 * gives an empty callId and shouldConnect false.
 */
package com.talveren.app.data.repositories

import app.call.data.CallRequestData
import app.call.data.Packet
import com.talveren.app.domain.entities.instantvideo.CallStatus

internal object CallStatusMapper: (Packet<CallRequestData>) -> CallStatus {
    override fun invoke(packet: Packet<CallRequestData>): CallStatus {
        val callRequestData = packet.packetData?.data
        return CallStatus(
            callId = callRequestData?.call?.id ?: "",
            shouldConnect = callRequestData?.connect ?: false
        )
    }

}
