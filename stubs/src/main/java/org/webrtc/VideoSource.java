// Stand-in for org.webrtc.VideoSource of the WebRTC Android library (not served; the media engine cannot run here):
// the source a capturer feeds and a video track is made from. It knows whether its capturer is running.
package org.webrtc;

public class VideoSource {
    final boolean isScreencast;
    private boolean capturing;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturing = success;
        }

        @Override
        public void onCapturerStopped() {
            capturing = false;
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
