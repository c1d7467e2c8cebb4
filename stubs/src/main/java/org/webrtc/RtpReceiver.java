// Stand-in for org.webrtc.RtpReceiver of the WebRTC Android library (not served; the media engine cannot run here):
// what a peer connection receives on one media section: the remote track.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
