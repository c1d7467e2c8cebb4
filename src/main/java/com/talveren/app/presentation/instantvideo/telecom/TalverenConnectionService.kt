/*
 * Answers the Android telecom framework's connection requests by passing them to the running
 * VideoCallService2 instance. Incoming and outgoing requests get a connection that the instance
 * creates, and failed requests trigger its cleanup. Every callback assumes that instance already
 * exists and throws a NullPointerException if it does not.
 */
package com.talveren.app.presentation.instantvideo.telecom

import android.os.Build
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccountHandle
import androidx.annotation.RequiresApi
import app.telecom.VideoCallService2

@RequiresApi(Build.VERSION_CODES.O)
class TalverenConnectionService : ConnectionService() {

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection {
        val videoCallService = VideoCallService2.instance!!
        val connection = videoCallService.createConnection(isOutgoing = false)
        // Copies the requested video state onto the incoming connection, while outgoing
        // connections keep whatever state createConnection gave them.
        connection.videoState = request!!.videoState
        return connection
    }

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {
        // A failed incoming request only resets call state, while a failed outgoing one goes
        // through onCallEnded instead.
        VideoCallService2.instance!!.clearCallState()
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ): Connection {
        val videoCallService = VideoCallService2.instance!!
        return videoCallService.createConnection(isOutgoing = true)
    }

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest?
    ) {
        VideoCallService2.instance!!.onCallEnded()
    }
}
