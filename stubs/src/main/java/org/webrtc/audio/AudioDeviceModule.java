// Stand-in for org.webrtc.audio.AudioDeviceModule of the WebRTC Android library (not served; the media engine
// cannot run here): the audio input and output of a call, released when the call ends.
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
