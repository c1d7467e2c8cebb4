// Stand-in for org.webrtc.audio.JavaAudioDeviceModule of the WebRTC Android library (not served; the media engine
// cannot run here): the builder of an audio device module with the hardware echo canceller and noise suppressor
// switched on or off. No audio is recorded or played.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    final boolean hardwareAcousticEchoCanceler;
    final boolean hardwareNoiseSuppressor;
    private boolean released;

    private JavaAudioDeviceModule(Builder builder) {
        hardwareAcousticEchoCanceler = builder.useHardwareAcousticEchoCanceler;
        hardwareNoiseSuppressor = builder.useHardwareNoiseSuppressor;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void release() {
        released = true;
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean use) {
            useHardwareAcousticEchoCanceler = use;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean use) {
            useHardwareNoiseSuppressor = use;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }
}
