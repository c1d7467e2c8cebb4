// Stand-in for org.webrtc.PeerConnection of the WebRTC Android library (not served; the media engine cannot run
// here). It keeps the transceivers, writes a well-formed SDP offer from them (one media section each, BUNDLE,
// rtcp-mux, ICE credentials, a DTLS fingerprint, opus and the factory's video codec), moves through the signalling
// states, gathers loopback host candidates once its local description is set, and turns each media section that the
// remote description sends into a remote track reported by onAddTrack. No media, ICE checks or DTLS happen here.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    /** Told about signalling changes, local ICE candidates and remote tracks. */
    public interface Observer {
        /**
         * This observer has only three callbacks; the library's also reports ICE connection and
         * gathering states, data channels and renegotiation, none of which this stub produces.
         */
        void onSignalingChange(SignalingState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty()) throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /**
     * Only bundlePolicy, tcpCandidatePolicy and enableDtlsSrtp affect this stub; the ICE servers,
     * rtcp-mux, gathering, key type and SDP semantics are stored and ignored, unlike in the
     * library.
     */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;
        public boolean enableDtlsSrtp = true;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final SecureRandom random = new SecureRandom();

    private final PeerConnectionFactory factory;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final String iceUfrag = token(4);
    private final String icePwd = token(22);
    private final String fingerprint;
    private final long sessionId = Math.abs(random.nextLong() % 1000000000000L);
    private final String streamId = token(8);
    private int sessionVersion = 1;
    private SignalingState state = SignalingState.STABLE;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private MediaStream remoteStream;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.config = config;
        this.observer = observer;
        StringBuilder fp = new StringBuilder();
        // The fingerprint is 32 random bytes, not the digest of any certificate; the library
        // derives it from a DTLS certificate of the configured keyType.
        for (int i = 0; i < 32; i++) fp.append(i == 0 ? "" : ":").append(String.format(Locale.US, "%02X", random.nextInt(256)));
        fingerprint = fp.toString();
    }

    public synchronized RtpSender addTrack(MediaStreamTrack track) {
        checkOpen();
        if (track == null) throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        RtpTransceiver t = new RtpTransceiver(track.kind(), String.valueOf(transceivers.size()), track,
                RtpTransceiver.RtpTransceiverDirection.SEND_RECV, factory.nextRemoteTrackId(track.kind()));
        transceivers.add(t);
        return t.getSender();
    }

    public synchronized List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public synchronized SignalingState signalingState() {
        return state;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        factory.signalingThread.execute(() -> {
            String sdp;
            synchronized (this) {
                if (state == SignalingState.CLOSED) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                // offerToReceiveX adds a receive-only section of that kind when there is none.
                addReceiverIfAsked(constraints, "OfferToReceiveAudio", MediaStreamTrack.AUDIO_TRACK_KIND);
                addReceiverIfAsked(constraints, "OfferToReceiveVideo", MediaStreamTrack.VIDEO_TRACK_KIND);
                sdp = offer();
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.signalingThread.execute(() -> {
            List<IceCandidate> gathered;
            synchronized (this) {
                // Only offers, and only from STABLE, can be set locally here; the library also
                // sets local answers.
                String error = state == SignalingState.CLOSED ? "Called in wrong state: closed"
                        : sdp.type != SessionDescription.Type.OFFER ? "Only offers are made here, not " + sdp.type.canonicalForm()
                        : state != SignalingState.STABLE ? "Called in wrong state: " + state
                        : sdp.description == null || !sdp.description.startsWith("v=0") ? "Failed to parse SessionDescription." : null;
                if (error != null) {
                    sdpObserver.onSetFailure(error);
                    return;
                }
                localDescription = sdp;
                state = SignalingState.HAVE_LOCAL_OFFER;
                gathered = candidates(sdp.description);
            }
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            sdpObserver.onSetSuccess();
            // Candidates all arrive at once after onSetSuccess, unlike the library, which reports
            // them as gathering finds them.
            for (IceCandidate c : gathered) observer.onIceCandidate(c);
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        factory.signalingThread.execute(() -> {
            List<RtpReceiver> added = new ArrayList<>();
            MediaStream stream;
            synchronized (this) {
                // Only an answer to this side's offer is accepted; the library also takes remote
                // offers, which would move it to HAVE_REMOTE_OFFER.
                String error = state == SignalingState.CLOSED ? "Called in wrong state: closed"
                        : sdp.type != SessionDescription.Type.ANSWER ? "Only answers to this side's offers are taken, not " + sdp.type.canonicalForm()
                        : state != SignalingState.HAVE_LOCAL_OFFER ? "Called in wrong state: " + state
                        : sdp.description == null || !sdp.description.startsWith("v=0") ? "Failed to parse SessionDescription." : null;
                if (error != null) {
                    sdpObserver.onSetFailure(error);
                    return;
                }
                remoteDescription = sdp;
                state = SignalingState.STABLE;
                // All remote tracks join one stream, named by the first a=msid line or a random
                // id; the library groups them by each section's msid.
                if (remoteStream == null) remoteStream = new MediaStream(streamIdOf(sdp.description));
                stream = remoteStream;
                for (String[] section : sections(sdp.description)) {
                    RtpTransceiver t = byMid(section[1]);
                    boolean remoteSends = section[2].equals("sendrecv") || section[2].equals("sendonly");
                    boolean weReceive = t != null && (t.getDirection() == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                            || t.getDirection() == RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                    if (!remoteSends || !weReceive) continue;
                    MediaStreamTrack track = t.getReceiver().track();
                    if (track instanceof AudioTrack && !stream.audioTracks.contains(track)) stream.audioTracks.add((AudioTrack) track);
                    else if (track instanceof VideoTrack && !stream.videoTracks.contains(track)) stream.videoTracks.add((VideoTrack) track);
                    else continue;
                    added.add(t.getReceiver());
                }
            }
            observer.onSignalingChange(SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            for (RtpReceiver r : added) observer.onAddTrack(r, new MediaStream[]{stream});
        });
    }

    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (state == SignalingState.CLOSED || remoteDescription == null || candidate == null || candidate.sdp == null) return false;
        // The candidate is only stored; no connectivity check runs, so no media path ever forms.
        remoteCandidates.add(candidate);
        return true;
    }

    public void close() {
        synchronized (this) {
            if (state == SignalingState.CLOSED) return;
            state = SignalingState.CLOSED;
        }
        observer.onSignalingChange(SignalingState.CLOSED);
    }

    private void checkOpen() {
        if (state == SignalingState.CLOSED) throw new IllegalStateException("PeerConnection is closed.");
    }

    private void addReceiverIfAsked(MediaConstraints constraints, String key, String kind) {
        String asked = constraints == null ? null : constraints.get(key);
        // Unlike the library, which matches the capitalised key only, this also accepts the key
        // with a lowercase first letter, such as offerToReceiveVideo.
        if (asked == null) asked = constraints == null ? null : constraints.get(key.substring(0, 1).toLowerCase(Locale.US) + key.substring(1));
        if (!"true".equalsIgnoreCase(asked)) return;
        for (RtpTransceiver t : transceivers) if (t.kind.equals(kind)) return;
        transceivers.add(new RtpTransceiver(kind, String.valueOf(transceivers.size()), null,
                RtpTransceiver.RtpTransceiverDirection.RECV_ONLY, factory.nextRemoteTrackId(kind)));
    }

    private RtpTransceiver byMid(String mid) {
        for (RtpTransceiver t : transceivers) if (t.mid.equals(mid)) return t;
        return null;
    }

    private String offer() {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n");
        sb.append("s=-\r\nt=0 0\r\n");
        // This stub writes the BUNDLE group only under MAXBUNDLE; the library offers one under
        // every bundle policy.
        if (config.bundlePolicy == BundlePolicy.MAXBUNDLE && !transceivers.isEmpty()) {
            sb.append("a=group:BUNDLE");
            for (RtpTransceiver t : transceivers) sb.append(' ').append(t.mid);
            sb.append("\r\n");
        }
        sb.append("a=msid-semantic: WMS ").append(streamId).append("\r\n");
        for (RtpTransceiver t : transceivers) {
            boolean audio = MediaStreamTrack.AUDIO_TRACK_KIND.equals(t.kind);
            // One codec per section at a fixed payload type, opus on 111 or the factory's video
            // codec on 96; the library lists many.
            int payload = audio ? 111 : 96;
            sb.append("m=").append(t.kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\na=ice-pwd:").append(icePwd).append("\r\n");
            sb.append("a=ice-options:trickle\r\n");
            if (config.enableDtlsSrtp) {
                sb.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\na=setup:actpass\r\n");
            }
            sb.append("a=mid:").append(t.mid).append("\r\n");
            sb.append("a=").append(t.getDirection().sdp).append("\r\n");
            MediaStreamTrack track = t.getSender().track();
            boolean sends = t.getDirection() == RtpTransceiver.RtpTransceiverDirection.SEND_RECV
                    || t.getDirection() == RtpTransceiver.RtpTransceiverDirection.SEND_ONLY;
            if (track != null && sends) sb.append("a=msid:").append(streamId).append(' ').append(track.id()).append("\r\n");
            sb.append("a=rtcp-mux\r\n");
            if (audio) {
                sb.append("a=rtpmap:111 opus/48000/2\r\na=rtcp-fb:111 transport-cc\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n");
            } else {
                sb.append("a=rtpmap:96 ").append(factory.videoCodec).append("/90000\r\n");
                sb.append("a=rtcp-fb:96 goog-remb\r\na=rtcp-fb:96 transport-cc\r\na=rtcp-fb:96 ccm fir\r\n");
                sb.append("a=rtcp-fb:96 nack\r\na=rtcp-fb:96 nack pli\r\n");
            }
            if (track != null && sends) {
                long ssrc = random.nextInt() & 0xffffffffL;
                sb.append("a=ssrc:").append(ssrc).append(" cname:").append(streamId).append("\r\n");
            }
        }
        return sb.toString();
    }

    /** Loopback host candidates for the media sections of the description (one transport when bundled). */
    private List<IceCandidate> candidates(String sdp) {
        List<IceCandidate> out = new ArrayList<>();
        List<String[]> sections = sections(sdp);
        int count = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, sections.size()) : sections.size();
        for (int i = 0; i < count; i++) {
            String mid = sections.get(i)[1];
            // Loopback address only, UDP ports 49152 to 65534 and TCP port 9; the library gathers
            // from real interfaces and ICE servers.
            int port = 49152 + random.nextInt(16383);
            out.add(new IceCandidate(mid, i, "candidate:" + (1000000000L + random.nextInt(999999999)) + " 1 udp 2122260223 127.0.0.1 "
                    + port + " typ host generation 0 ufrag " + iceUfrag + " network-id 1"));
            if (config.tcpCandidatePolicy == TcpCandidatePolicy.ENABLED) {
                out.add(new IceCandidate(mid, i, "candidate:" + (1000000000L + random.nextInt(999999999)) + " 1 tcp 1518280447 127.0.0.1 9"
                        + " typ host tcptype active generation 0 ufrag " + iceUfrag + " network-id 1"));
            }
        }
        return out;
    }

    /** Each media section as {kind, mid, direction}; a section without a direction is sendrecv. */
    private static List<String[]> sections(String sdp) {
        List<String[]> out = new ArrayList<>();
        String[] current = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                current = new String[]{line.substring(2, line.indexOf(' ') > 0 ? line.indexOf(' ') : line.length()), String.valueOf(out.size()), "sendrecv"};
                out.add(current);
            } else if (current != null && line.startsWith("a=mid:")) {
                current[1] = line.substring(6).trim();
            } else if (current != null && (line.equals("a=sendrecv") || line.equals("a=sendonly") || line.equals("a=recvonly") || line.equals("a=inactive"))) {
                current[2] = line.substring(2);
            }
        }
        return out;
    }

    private static String streamIdOf(String sdp) {
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("a=msid:")) return line.substring(7).split(" ")[0];
        }
        return "remote-" + token(8);
    }

    private static String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}
