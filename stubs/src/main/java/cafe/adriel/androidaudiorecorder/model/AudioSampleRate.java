// Stand-in for AndroidAudioRecorder's AudioSampleRate (com.github.adrielcafe:AndroidAudioRecorder, not served).
package cafe.adriel.androidaudiorecorder.model;

/**
 * Only HZ_48000 here; the library's enum has more rates.
 */
public enum AudioSampleRate {
    HZ_48000(48000);

    private final int sampleRate;

    AudioSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }
}
