// Stand-in for org.webrtc.RtpSender of the WebRTC Android library (not served; the media engine cannot run here):
// what a peer connection sends on one media section; its track can be swapped.
package org.webrtc;

public class RtpSender {
    private MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public boolean setTrack(MediaStreamTrack track, boolean takeOwnership) {
        this.track = track;
        return true;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
