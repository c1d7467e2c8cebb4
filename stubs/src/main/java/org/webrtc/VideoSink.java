// Stand-in for org.webrtc.VideoSink of the WebRTC Android library (not served; the media engine cannot run here):
// what a video track is drawn into. Tracks here carry no frames, so a sink is only attached and detached.
package org.webrtc;

public interface VideoSink {
}
