/*
 * Holds one utterance of PCM in memory and sends it in a single StreamingRecognize call. A client
 * binds, gets the instance with from, and adds a listener. It then calls startRecognizing, then
 * recognize for each recorded buffer, then finishRecognizing with the sample rate. Bytes sent
 * outside that window are dropped. The channel lives from onCreate to onDestroy and is shared by
 * every call. Responses go to the listeners, and failures go out as a SpeechApiErrorEvent.
 */
package com.talveren.app.presentation.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.events.SpeechApiErrorEvent
import app.speech.SpeechGrpc
import com.google.cloud.speech.v1p1beta1.RecognitionConfig
import com.google.cloud.speech.v1p1beta1.StreamingRecognitionConfig
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeRequest
import com.google.cloud.speech.v1p1beta1.StreamingRecognizeResponse
import com.google.protobuf.ByteString
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.stub.StreamObserver
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The Rhythm bot's speech-to-text, a bound service: the learner's recorded PCM (VoiceRecorder) is
 * gathered from [startRecognizing] to [finishRecognizing] and then sent to Google Cloud Speech
 * (StreamingRecognize over gRPC, SpeechGrpc) as one stream at the recorder's sample rate; each
 * transcript comes back to the [SpeechListener]s. The setting `talveren.speech` (system property,
 * or the environment variable TALVEREN_SPEECH) names another host:port, spoken to in plaintext.
 */
class SpeechService : Service() {

    interface SpeechListener {
        fun onSpeechRecognized(text: String?, isFinal: Boolean)
    }

    private inner class SpeechBinder : Binder() {
        val service: SpeechService get() = this@SpeechService
    }

    private val binder = SpeechBinder()
    /**
     * Responses can arrive on gRPC threads while listeners are added or removed. Iterating over a
     * snapshot avoids ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<SpeechListener>()
    private var channel: ManagedChannel? = null
    /**
     * Null outside an utterance, which is what makes recognize and finishRecognizing no-ops then.
     */
    private var audio: ByteArrayOutputStream? = null

    override fun onCreate() {
        super.onCreate()
        val target = System.getProperty(PROPERTY) ?: System.getenv(ENVIRONMENT_VARIABLE)
        // With no setting, the default host and port are used over gRPC's default TLS.
        channel = if (target.isNullOrBlank()) {
            ManagedChannelBuilder.forAddress(HOST, PORT).build()
        } else {
            ManagedChannelBuilder.forTarget(target).usePlaintext().build()
        }
    }

    override fun onBind(intent: Intent): IBinder = binder

    override fun onDestroy() {
        channel?.shutdownNow()
        super.onDestroy()
    }

    fun addListener(listener: SpeechListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: SpeechListener) {
        listeners.remove(listener)
    }

    /** An utterance begins. */
    fun startRecognizing() {
        audio = ByteArrayOutputStream()
    }

    fun recognize(data: ByteArray, size: Int) {
        audio?.write(data, 0, size)
    }

    /** The utterance ended: its audio goes to Cloud Speech, and the transcript to the listeners. */
    fun finishRecognizing(sampleRate: Int) {
        // The buffer is cleared first, so a second finishRecognizing without a new start sends
        // nothing.
        val recorded = audio ?: return
        audio = null
        val requests = SpeechGrpc.newStub(channel ?: return).streamingRecognize(responseObserver)
        val config = RecognitionConfig.newBuilder()
            .setEncoding(RecognitionConfig.AudioEncoding.LINEAR16)
            .setSampleRateHertz(sampleRate)
            .setLanguageCode(Locale.US.toLanguageTag())
        // The config request has to be the stream's first message. singleUtterance lets the server
        // end recognition at the first pause.
        requests.onNext(
            StreamingRecognizeRequest.newBuilder()
                .setStreamingConfig(StreamingRecognitionConfig.newBuilder().setConfig(config).setSingleUtterance(true))
                .build()
        )
        val bytes = recorded.toByteArray()
        // For example, 40 000 bytes become chunks of 16 384, 16 384 and 7 232 at offsets 0, 16 384
        // and 32 768. Empty audio sends only the config.
        for (at in bytes.indices step CHUNK) {
            requests.onNext(StreamingRecognizeRequest.newBuilder().setAudioContent(ByteString.copyFrom(bytes, at, minOf(CHUNK, bytes.size - at))).build())
        }
        requests.onCompleted()
    }

    private val responseObserver = object : StreamObserver<StreamingRecognizeResponse> {
        override fun onNext(response: StreamingRecognizeResponse) {
            // Only the first result and its first alternative are used. A response without results
            // is skipped, and the transcript may be null.
            val result = response.resultsList.firstOrNull() ?: return
            val text = result.alternativesList.firstOrNull()?.transcript
            listeners.forEach { it.onSpeechRecognized(text, result.isFinal) }
        }

        override fun onError(t: Throwable) {
            Timber.e(t, "Speech recognition failed")
            EventBus.getDefault().post(SpeechApiErrorEvent())
        }

        override fun onCompleted() = Unit
    }

    companion object {
        const val PROPERTY = "talveren.speech"
        const val ENVIRONMENT_VARIABLE = "TALVEREN_SPEECH"
        private const val HOST = "speech.googleapis.com"
        private const val PORT = 443
        private const val CHUNK = 16 * 1024

        /**
         * Works only for this service's binder; any other IBinder fails the cast with
         * ClassCastException.
         */
        fun from(binder: IBinder): SpeechService = (binder as SpeechBinder).service
    }
}
