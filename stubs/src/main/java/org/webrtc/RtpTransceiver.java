// Stand-in for org.webrtc.RtpTransceiver of the WebRTC Android library (not served; the media engine cannot run
// here): one media section of a peer connection (audio or video), its sender, receiver and direction.
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV("sendrecv"), SEND_ONLY("sendonly"), RECV_ONLY("recvonly"), INACTIVE("inactive");

        final String sdp;

        RtpTransceiverDirection(String sdp) {
            this.sdp = sdp;
        }
    }

    final String kind;
    final String mid;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private RtpTransceiverDirection direction;

    RtpTransceiver(String kind, String mid, MediaStreamTrack track, RtpTransceiverDirection direction, String remoteTrackId) {
        this.kind = kind;
        this.mid = mid;
        this.sender = new RtpSender(track);
        this.receiver = new RtpReceiver(MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind) ? new AudioTrack(remoteTrackId) : new VideoTrack(remoteTrackId));
        this.direction = direction;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    public void setDirection(RtpTransceiverDirection direction) {
        this.direction = direction;
    }
}
