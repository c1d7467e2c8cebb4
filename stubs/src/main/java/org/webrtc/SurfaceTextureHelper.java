// Stand-in for org.webrtc.SurfaceTextureHelper of the WebRTC Android library (not served; the media engine cannot
// run here): the named capture thread and texture a capturer draws into. Nothing is drawn here.
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;
    private boolean disposed;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
        disposed = true;
    }
}
