/*
 * Passes a packet only when its code is 7 and its data's event is "callAborted"; null data fails.
 */
package com.talveren.app.data.repositories

import app.call.data.CallAbortedData2
import app.call.data.Packet

internal object CallAbortedFilter: (Packet<CallAbortedData2>) -> Boolean {
    override fun invoke(packet: Packet<CallAbortedData2>): Boolean {
        return packet.packetCode == 7 && packet.packetData?.event == "callAborted"
    }

}
