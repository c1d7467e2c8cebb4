// Stand-in for org.webrtc.CameraEnumerator of the WebRTC Android library (not served; the media engine cannot run
// here): lists the device's cameras and makes a capturer for one.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
