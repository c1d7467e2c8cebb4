// Stand-in for org.webrtc.SoftwareVideoEncoderFactory of the WebRTC Android library (not served; the media engine
// cannot run here): the software video encoders a factory is built with; it names the codec the offers carry.
package org.webrtc;

public class SoftwareVideoEncoderFactory {
    String codec() {
        return "VP8";
    }
}
