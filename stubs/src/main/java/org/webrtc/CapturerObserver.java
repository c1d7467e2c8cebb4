// Stand-in for org.webrtc.CapturerObserver of the WebRTC Android library (not served; the media engine cannot run
// here): how a capturer tells its video source that capture started or stopped. No frames are delivered.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
