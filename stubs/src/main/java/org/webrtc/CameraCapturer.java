// Part of the stand-in for the WebRTC Android library (not served; the media engine cannot run here): the capturer
// that both camera enumerators hand out. It follows a capturer's life cycle and produces no frames.
package org.webrtc;

import android.content.Context;

class CameraCapturer implements CameraVideoCapturer {
    final String deviceName;
    private CapturerObserver observer;
    private boolean started;
    private boolean disposed;

    CameraCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (observer == null || disposed) throw new IllegalStateException("Capturer not initialized");
        started = true;
        observer.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        if (started) observer.onCapturerStopped();
        started = false;
    }

    @Override
    public void dispose() {
        stopCapture();
        disposed = true;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
