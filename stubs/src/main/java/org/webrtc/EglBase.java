// Stand-in for org.webrtc.EglBase of the WebRTC Android library (not served by any registry; the media engine
// cannot run here): the shared rendering context that renderers and capture helpers are given. No EGL is made.
package org.webrtc;

public class EglBase {
    /** The context handed to renderers and texture helpers. */
    public interface Context {
    }

    private final Context context = new Context() {
    };
    private boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        if (released) throw new IllegalStateException("EglBase released");
        return context;
    }

    public void release() {
        released = true;
    }
}
