package com.talveren.stub.server;

import com.google.cloud.speech.v1p1beta1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1p1beta1.StreamingRecognitionResult;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeResponse;
import com.google.protobuf.ByteString;

import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Cloud Speech (google.cloud.speech.v1p1beta1.Speech/StreamingRecognize), the Rhythm bot's
 * speech-to-text: a plaintext gRPC server on 127.0.0.1 that the app's SpeechService reaches when the setting
 * {@code talveren.speech} names it. Speech recognition itself cannot be had, so the audio is turned into text by a
 * rule that whoever records the audio controls: in the 16-bit little-endian mono PCM of the stream (at the config's
 * sample rate), every loud 100 ms frame spells one character, a tone of 20 Hz times the character's code (counted
 * by its zero crossings); quiet frames spell nothing. When the client half-closes, the text is sent back as one
 * final result.
 */
public final class CloudSpeech {
    static final MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> STREAMING_RECOGNIZE =
            MethodDescriptor.<StreamingRecognizeRequest, StreamingRecognizeResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                    .setFullMethodName(MethodDescriptor.generateFullMethodName("google.cloud.speech.v1p1beta1.Speech", "StreamingRecognize"))
                    .setRequestMarshaller(ProtoUtils.marshaller(StreamingRecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(StreamingRecognizeResponse.getDefaultInstance()))
                    .build();
    private static final int LOUD = 1000;
    private static final double HERTZ_PER_CODE = 20.0;

    private final Server server;

    private CloudSpeech(Server server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static CloudSpeech start(int port) {
        ServerServiceDefinition service = ServerServiceDefinition.builder("google.cloud.speech.v1p1beta1.Speech")
                .addMethod(STREAMING_RECOGNIZE, ServerCalls.asyncBidiStreamingCall(CloudSpeech::recognize))
                .build();
        try {
            return new CloudSpeech(NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
                    .addService(service).build().start());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** host:port, the value of the app's {@code talveren.speech} setting. */
    public String target() {
        return "127.0.0.1:" + server.getPort();
    }

    public void stop() throws InterruptedException {
        server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
    }

    private static StreamObserver<StreamingRecognizeRequest> recognize(StreamObserver<StreamingRecognizeResponse> responses) {
        return new StreamObserver<StreamingRecognizeRequest>() {
            private int sampleRate = 16000;
            private ByteString audio = ByteString.EMPTY;

            @Override
            public void onNext(StreamingRecognizeRequest request) {
                if (request.hasStreamingConfig() && request.getStreamingConfig().getConfig().getSampleRateHertz() > 0) {
                    sampleRate = request.getStreamingConfig().getConfig().getSampleRateHertz();
                }
                audio = audio.concat(request.getAudioContent());
            }

            @Override
            public void onError(Throwable t) {
                // the client gave up; nothing to answer
            }

            @Override
            public void onCompleted() {
                String text = transcribe(audio.toByteArray(), sampleRate);
                responses.onNext(StreamingRecognizeResponse.newBuilder().addResults(StreamingRecognitionResult.newBuilder()
                        .setIsFinal(true)
                        .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(text).setConfidence(1f)))
                        .build());
                responses.onCompleted();
            }
        };
    }

    /** The characters spelt by the loud 100 ms frames of the PCM, from its first loud sample. */
    static String transcribe(byte[] pcm, int sampleRate) {
        int count = pcm.length / 2;
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        int start = 0;
        while (start < count && Math.abs(samples[start]) <= LOUD) start++;
        int frame = sampleRate / 10;
        StringBuilder text = new StringBuilder();
        for (int at = start; at + frame <= count; at += frame) {
            int crossings = 0;
            int peak = 0;
            for (int i = at; i < at + frame; i++) {
                peak = Math.max(peak, Math.abs(samples[i]));
                if (i > at && (samples[i - 1] < 0) != (samples[i] < 0)) crossings++;
            }
            if (peak <= LOUD) continue;
            double hertz = crossings / 2.0 * 10;
            text.append((char) Math.round(hertz / HERTZ_PER_CODE));
        }
        return text.toString().trim();
    }
}
