/*
 * Passes a packet only when its code is 7 and its data's event is "callFinished"; null data fails.
 */
package com.talveren.app.data.repositories

import app.call.data.NewCallData
import app.call.data.Packet

internal object CallFinishedFilter: (Packet<NewCallData>) -> Boolean {
    override fun invoke(packet: Packet<NewCallData>): Boolean {
        return packet.packetCode == 7 && packet.packetData?.event == "callFinished"
    }

}
