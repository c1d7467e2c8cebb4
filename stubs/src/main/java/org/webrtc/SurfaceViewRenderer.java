// Stand-in for org.webrtc.SurfaceViewRenderer of the WebRTC Android library (not served; the media engine cannot
// run here): a SurfaceView that a video track is attached to. It keeps its settings and shows nothing.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private EglBase.Context eglContext;
    private boolean mirror;
    private boolean hardwareScaler;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (eglContext != null) throw new IllegalStateException("SurfaceViewRenderer already initialized");
        eglContext = sharedContext;
    }

    public void release() {
        eglContext = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setEnableHardwareScaler(boolean enabled) {
        hardwareScaler = enabled;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        requestLayout();
    }
}
