// Stand-in for org.webrtc.ScreenCapturerAndroid of the WebRTC Android library (not served; the media engine cannot
// run here): a screen capturer made from the MediaProjection permission result. It produces no frames.
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Reports start and stop to the observer and calls the callback's onStop itself; unlike WebRTC, it
 * opens no MediaProjection, so no frames arrive.
 */
public class ScreenCapturerAndroid implements VideoCapturer {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private CapturerObserver observer;
    private boolean started;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer == null) throw new IllegalStateException("Capturer not initialized");
        started = true;
        observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        if (!started) return;
        started = false;
        observer.onCapturerStopped();
        mediaProjectionCallback.onStop();
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
