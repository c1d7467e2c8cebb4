/*
 * Passes a packet only when its code is 7 and its data's event is "callAccepted"; null data fails.
 */
package com.talveren.app.data.repositories

import app.call.data.CallAcceptedData
import app.call.data.Packet

internal object CallAcceptedFilter: (Packet<CallAcceptedData>) -> Boolean {
    override fun invoke(packet: Packet<CallAcceptedData>): Boolean {
        return packet.packetCode == 7 && packet.packetData?.event == "callAccepted"
    }

}
