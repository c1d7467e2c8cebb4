// Stand-in for org.webrtc.AudioSource of the WebRTC Android library (not served; the media engine cannot run here):
// the microphone source an audio track is made from; it records nothing.
package org.webrtc;

public class AudioSource {
    final MediaConstraints constraints;

    AudioSource(MediaConstraints constraints) {
        this.constraints = constraints;
    }
}
