/*
 * Passes a packet only when its code is 7 and its data's event is "callRequest"; null data fails.
 */
package com.talveren.app.data.repositories

import app.call.data.CallRequestData
import app.call.data.Packet

internal object CallRequestFilter: (Packet<CallRequestData>) -> Boolean {
    override fun invoke(packet: Packet<CallRequestData>): Boolean {
        return packet.packetCode == 7 && packet.packetData?.event == "callRequest"
    }

}
