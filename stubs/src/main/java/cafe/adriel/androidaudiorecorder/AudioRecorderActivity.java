// Stand-in for AndroidAudioRecorder's recorder screen (com.github.adrielcafe:AndroidAudioRecorder,
// not served): a record/stop button and a done button on the given colour. Recording reads 16-bit
// PCM from AudioRecord; done writes it as a WAV file to the given path and returns RESULT_OK (back
// returns RESULT_CANCELED). The app's manifest declares this activity.
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This stub's screen offers only record/stop and done, unlike the library's recorder screen, which
 * also has a timer, a visualizer and buttons to play back and restart the recording before it is
 * saved.
 */
public class AudioRecorderActivity extends Activity {
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    private volatile boolean recording;
    private Thread recorder;
    private String filePath;
    private AudioSource source;
    private AudioChannel channel;
    private AudioSampleRate sampleRate;
    private TextView status;
    private Button recordButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra(AndroidAudioRecorder.EXTRA_FILE_PATH);
        source = (AudioSource) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SOURCE);
        channel = (AudioChannel) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_CHANNEL);
        sampleRate = (AudioSampleRate) getIntent().getSerializableExtra(AndroidAudioRecorder.EXTRA_SAMPLE_RATE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getIntent().getIntExtra(AndroidAudioRecorder.EXTRA_COLOR, 0xFF444444));
        status = new TextView(this);
        status.setText("Ready");
        recordButton = new Button(this);
        recordButton.setText("Record");
        recordButton.setOnClickListener(v -> {
            if (recording) stopRecording();
            else startRecording();
        });
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishRecording());
        root.addView(status);
        root.addView(recordButton);
        root.addView(done);
        setContentView(root);
    }

    private void startRecording() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate.getSampleRate(), channel.getChannel(),
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(source.getSource(), sampleRate.getSampleRate(), channel.getChannel(),
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            status.setText("Microphone unavailable");
            return;
        }
        recording = true;
        status.setText("Recording");
        recordButton.setText("Stop");
        long bytesPerSecond = (long) sampleRate.getSampleRate() * channel.getChannelCount() * 2;
        recorder = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            long start = System.currentTimeMillis();
            long total = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    synchronized (pcm) {
                        pcm.write(buffer, 0, read);
                    }
                    total += read;
                }
                // Reads block at the microphone's pace; one that returns at once waits for real time.
                long ahead = total * 1000 / bytesPerSecond - (System.currentTimeMillis() - start);
                try {
                    if (ahead > 0 || read <= 0) Thread.sleep(Math.max(ahead, 10));
                } catch (InterruptedException e) {
                    break;
                }
            }
            audioRecord.stop();
            audioRecord.release();
        }, "AudioRecorder");
        recorder.start();
    }

    private void stopRecording() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recorder = null;
        }
        status.setText("Recorded " + pcm.size() + " bytes");
        recordButton.setText("Record");
    }

    private void finishRecording() {
        stopRecording();
        try {
            writeWav();
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void writeWav() throws IOException {
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        int channels = channel.getChannelCount();
        int rate = sampleRate.getSampleRate();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            out.write(header.array());
            out.write(data);
        }
    }

    @Override
    protected void onDestroy() {
        recording = false;
        super.onDestroy();
    }
}
