// Stand-in for AndroidAudioRecorder's AudioChannel (com.github.adrielcafe:AndroidAudioRecorder, not served).
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    /**
     * This stub offers only STEREO, unlike the library's AudioChannel, which also has MONO.
     */
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    private final int channelConfig;
    private final int channelCount;

    AudioChannel(int channelConfig, int channelCount) {
        this.channelConfig = channelConfig;
        this.channelCount = channelCount;
    }

    public int getChannel() {
        return channelConfig;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
