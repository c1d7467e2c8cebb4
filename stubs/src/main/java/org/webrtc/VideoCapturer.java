// Stand-in for org.webrtc.VideoCapturer of the WebRTC Android library (not served; the media engine cannot run
// here): a camera or screen source that is initialized, started at a size and frame rate, stopped and disposed.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
