// Stand-in for org.webrtc.CameraVideoCapturer of the WebRTC Android library (not served; the media engine cannot
// run here): a capturer for one camera of the device, named by its camera id.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /** Told about camera errors and openings; the code passes none. */
    interface CameraEventsHandler {
    }
}
