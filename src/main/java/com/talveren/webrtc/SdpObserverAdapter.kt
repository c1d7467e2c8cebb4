package com.talveren.webrtc

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * An SdpObserver that only logs under [tag]; callers override what they act on.
 */
open class SdpObserverAdapter(private val tag: String) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) {
        Log.d(tag, "onCreateSuccess: ${sdp.type}")
    }

    override fun onSetSuccess() {
        Log.d(tag, "onSetSuccess")
    }

    override fun onCreateFailure(error: String) {
        Log.e(tag, "onCreateFailure: $error")
    }

    override fun onSetFailure(error: String) {
        Log.e(tag, "onSetFailure: $error")
    }
}
