// Stand-in for org.webrtc.RendererCommon of the WebRTC Android library (not served; the media engine cannot run
// here): the scaling types and renderer events that a SurfaceViewRenderer takes.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    /** Told about the first frame and size changes; no frame ever arrives here. */
    public interface RendererEvents {
    }
}
