// Stand-in for org.webrtc.SdpObserver of the WebRTC Android library (not served; the media engine cannot run here):
// told when a session description is created or set.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
