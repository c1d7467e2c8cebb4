/*
 * Records mono 16-bit PCM from the microphone at 16 kHz on a background thread and marks off
 * utterances with a simple loudness check. An utterance starts at the first loud buffer and every
 * buffer is forwarded until it ends, after 2 seconds without loud audio or 60 seconds in total.
 * stop and the capture loop share the recorder, buffer and timing fields under one lock.
 */
package app.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

public class VoiceRecorder {
    private static final int[] SAMPLE_RATES = {16000};
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Compared against each sample's approximate magnitude on the 0 to 32767 scale of 16-bit
     * audio.
     */
    private static final int AMPLITUDE_THRESHOLD = 1500;
    private static final int SPEECH_TIMEOUT_MILLIS = 2000;
    private static final int MAX_SPEECH_LENGTH_MILLIS = 60 * 1000;

    private final VoiceRecorderCallback callback;
    private AudioRecord recorder;
    private Thread thread;
    /**
     * Reused for every read, so the array passed to onVoiceData is overwritten by the next read; a
     * callback that keeps the data must copy it.
     */
    private byte[] buffer;
    private final Object lock = new Object();
    /**
     * Long.MAX_VALUE means no utterance is in progress; endUtterance restores this value, which
     * makes a second call a no-op.
     */
    private long lastVoiceTime = Long.MAX_VALUE;
    private long utteranceStartTime;

    public static abstract class VoiceRecorderCallback {
        public void onVoiceStart() {
        }

        public void onVoiceData(byte[] data, int size) {
        }

        public void onVoiceEnd() {
        }
    }

    public VoiceRecorder(@NonNull VoiceRecorderCallback callback) {
        this.callback = callback;
    }

    private AudioRecord createAudioRecord() {
        for (int sampleRate : SAMPLE_RATES) {
            int sizeInBytes = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, ENCODING);

            if (sizeInBytes == AudioRecord.ERROR_BAD_VALUE) {
                continue;
            }

            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRate, CHANNEL, ENCODING, sizeInBytes);

            // A failed record is released before the next rate is tried; if every rate fails, the
            // method returns null and start2 throws.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                buffer = new byte[sizeInBytes];
                return audioRecord;
            } else {
                audioRecord.release();
            }
        }
        return null;
    }

    public void endUtterance() {
        if (lastVoiceTime != Long.MAX_VALUE) {
            lastVoiceTime = Long.MAX_VALUE;
            callback.onVoiceEnd();
        }
    }

    public int getSampleRate() {
        if (recorder != null) {
            return recorder.getSampleRate();
        }
        return 0;
    }

    public void start2() {
        // Stopping first means a second start2 tears down the previous recorder and thread instead
        // of leaving them running.
        stop();

        recorder = createAudioRecord();
        if (recorder == null) {
            throw new RuntimeException("Cannot instantiate VoiceRecorder");
        }

        recorder.startRecording();
        thread = new Thread(new CaptureLoop());
        thread.start();
    }

    public void stop() {
        // Waiting for the lock lets the capture loop finish its current read before the recorder
        // is released. The interrupt is set before the lock is freed, so the loop's next pass sees
        // it and exits without touching the nulled recorder.
        synchronized (lock) {
            endUtterance();
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            buffer = null;
        }
    }

    private class CaptureLoop implements Runnable {
        @Override
        public void run() {
            for (; ; ) {
                synchronized (lock) {
                    if (Thread.currentThread().isInterrupted()) break;
                    int size = recorder.read(buffer, 0, buffer.length);
                    long now = System.currentTimeMillis();
                    if (hasSpeech(buffer, size)) {
                        if (lastVoiceTime == Long.MAX_VALUE) {
                            utteranceStartTime = now;
                            callback.onVoiceStart();
                        }
                        callback.onVoiceData(buffer, size);
                        lastVoiceTime = now;
                        // Caps an utterance at 60000 ms from its first loud buffer even while
                        // speech continues; the next loud buffer then starts a new utterance.
                        if (now - utteranceStartTime > MAX_SPEECH_LENGTH_MILLIS) {
                            endUtterance();
                        }
                    } else if (lastVoiceTime != Long.MAX_VALUE) {
                        callback.onVoiceData(buffer, size);
                        if (now - lastVoiceTime > SPEECH_TIMEOUT_MILLIS) {
                            endUtterance();
                        }
                    }
                }
            }
        }

        // Treats the buffer as 16-bit little-endian samples and checks for any loud one
        private boolean hasSpeech(byte[] buffer, int length) {
            // Only the high byte's size decides the result: a high byte of magnitude 6 gives 6 <<
            // 8 = 1536, above 1500, while 5 gives at most 1280 + 128 = 1408. A trailing odd byte
            // or a non-positive length is never read.
            for (int i = 0; i < length - 1; i += 2) {
                int s = buffer[i + 1];
                if (s < 0) s *= -1;
                s <<= 8;
                s += Math.abs(buffer[i]);
                if (s > AMPLITUDE_THRESHOLD) {
                    return true;
                }
            }
            return false;
        }
    }
}
