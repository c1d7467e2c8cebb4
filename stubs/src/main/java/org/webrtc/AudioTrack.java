// Stand-in for org.webrtc.AudioTrack of the WebRTC Android library (not served; the media engine cannot run here):
// an audio track that carries no sound.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
