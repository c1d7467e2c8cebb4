// Stand-in for org.webrtc.SoftwareVideoDecoderFactory of the WebRTC Android library (not served; the media engine
// cannot run here): the software video decoders a factory is built with. Nothing is decoded here.
package org.webrtc;

public class SoftwareVideoDecoderFactory {
}
