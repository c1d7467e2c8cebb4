// Stand-in for org.webrtc.PeerConnectionFactory of the WebRTC Android library (not served; the media engine cannot
// run here): the process-wide initialization, and a factory that makes peer connections, sources and tracks. Its
// peer connections answer on one signalling thread of the factory, as the library's do.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnectionFactory {
    private static volatile InitializationOptions initialized;
    private static final AtomicInteger threads = new AtomicInteger();

    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableInternalTracer;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enable) {
                enableInternalTracer = enable;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableInternalTracer);
            }
        }
    }

    /**
     * Empty in this stub; the library's Options carries network-ignore and encryption settings,
     * none of which apply here.
     */
    public static class Options {
    }

    public static class Builder {
        private Options options = new Options();
        private SoftwareVideoEncoderFactory encoderFactory = new SoftwareVideoEncoderFactory();
        private SoftwareVideoDecoderFactory decoderFactory = new SoftwareVideoDecoderFactory();

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setVideoEncoderFactory(SoftwareVideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(SoftwareVideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        /** Accepted as the library does; no audio is recorded or played here, so nothing reads the module. */
        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initialized == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(this);
        }
    }

    final Options options;
    final String videoCodec;
    final ExecutorService signalingThread;
    private final AtomicInteger trackIds = new AtomicInteger();
    private boolean disposed;

    private PeerConnectionFactory(Builder builder) {
        options = builder.options;
        videoCodec = builder.encoderFactory.codec();
        signalingThread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "webrtc-signaling-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Only records the options so that createPeerConnectionFactory can check them; the library
     * loads and starts its native code here.
     */
    public static void initialize(InitializationOptions options) {
        initialized = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkAlive();
        return new PeerConnection(this, rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkAlive();
        return new AudioSource(constraints);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkAlive();
        // The source is ignored and the track carries no audio, just as the video track below
        // carries no frames.
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkAlive();
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkAlive();
        return new VideoTrack(id);
    }

    public void dispose() {
        disposed = true;
        signalingThread.shutdown();
    }

    /** A fresh id for a track that a remote peer sends. */
    String nextRemoteTrackId(String kind) {
        return kind + "-remote-" + trackIds.incrementAndGet();
    }

    private void checkAlive() {
        if (disposed) throw new IllegalStateException("PeerConnectionFactory has been disposed.");
    }
}
