/*
 * Sets up the device audio for a WebRTC call. start first sets communication mode, asks for
 * transient audio focus and routes output to Bluetooth SCO, a wired headset or the speaker, then
 * turns on WebRTC's software echo cancelling, noise suppression and gain control. stop reverses
 * this: it gives up focus, stops SCO, restores MODE_NORMAL and releases audioDeviceModule.
 * focusRequest and focusChangeListener are kept as fields so that stop can abandon the same focus
 * that start requested. Nothing in the class builds a new module after stop releases it.
 */
package com.talveren.webrtc

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule
import org.webrtc.voiceengine.WebRtcAudioUtils

class WebRtcAudioSession(private val context: Context) {

    /**
     * Set only on Android O and later, when focus is requested; stop passes this same object back
     * to abandon focus.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Hardware echo cancelling and noise suppression are turned off; the WebRTC software versions
     * are turned on in enableWebRtcProcessing. WebRtcSession gives this module to its peer
     * connection factory.
     */
    val audioDeviceModule: AudioDeviceModule =
        JavaAudioDeviceModule.builder(context)
            .setUseHardwareAcousticEchoCanceler(false)
            .setUseHardwareNoiseSuppressor(false)
            .createAudioDeviceModule()

    // the same listener must be passed when abandoning focus on pre-O devices
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { /* no-op listener */ }

    /**
     * Transient gain asks other audio to yield for the length of the call. Delayed gain is off, so
     * a refused request is never granted later. The result of the request is not checked.
     */
    private fun requestAudioFocus(audioManager: AudioManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            audioManager.requestAudioFocus(
                focusChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        } else {
            val focusManager = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build()

            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(focusManager)
                .setAcceptsDelayedFocusGain(false)
                .setWillPauseWhenDucked(false)
                .setOnAudioFocusChangeListener {
                    // focus changes are ignored
                }
                .build()
            audioManager.requestAudioFocus(focusRequest!!)
        }
    }

    /**
     * Below M, the route comes from the legacy flags. A2DP on switches to SCO; a wired headset
     * turns the speaker off; otherwise audio goes to the speakerphone.
     */
    private fun configureAudioRouting() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        requestAudioFocus(audioManager)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (audioManager.isBluetoothA2dpOn) {
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            } else if (audioManager.isWiredHeadsetOn) {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
                audioManager.isSpeakerphoneOn = false
            } else {
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
                audioManager.isSpeakerphoneOn = true
            }
        } else {
            routeAudioDevice(audioManager)
        }
    }

    /**
     * Bluetooth beats wired, and wired beats the built-in speaker. For example, with wired
     * headphones and an A2DP device both connected, SCO is chosen. Only the speaker branch
     * switches the mode back to MODE_NORMAL.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun routeAudioDevice(audioManager: AudioManager) {

        val availableDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

        val btHeadset = availableDevices.find { it?.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
        val btA2dp = availableDevices.find { it?.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
        val wiredHeadset =
            availableDevices.find { it?.type == AudioDeviceInfo.TYPE_WIRED_HEADSET }
        val wiredHeadphones = availableDevices.find { it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES }

        when {
            btA2dp != null || btHeadset != null -> {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager.startBluetoothSco()
                audioManager.isSpeakerphoneOn = false
                audioManager.isBluetoothScoOn = true
            }
            wiredHeadset != null || wiredHeadphones != null -> {
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                audioManager.isSpeakerphoneOn = false
                audioManager.isBluetoothScoOn = false
                audioManager.stopBluetoothSco()
            }
            else -> {
                audioManager.mode = AudioManager.MODE_NORMAL
                audioManager.stopBluetoothSco()
                audioManager.isBluetoothScoOn = false
                audioManager.isSpeakerphoneOn = true
            }
        }
    }

    /**
     * These static setters turn on the software processing that replaces the hardware effects
     * disabled on audioDeviceModule.
     */
    private fun enableWebRtcProcessing() {
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true)
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true)
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true)
    }

    /**
     * Routing comes before processing; callers should pair each start with a stop.
     */
    fun start() {
        configureAudioRouting()
        enableWebRtcProcessing()
    }

    fun stop() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            audioManager.abandonAudioFocus(focusChangeListener)
        }
        // SCO is stopped only when it is on, for example after a Bluetooth route was chosen.
        if (audioManager.isBluetoothScoOn) {
            audioManager.stopBluetoothSco()
            audioManager.isBluetoothScoOn = false
        }
        audioManager.mode = AudioManager.MODE_NORMAL
        // The module is released here, so this session can't be started again afterwards.
        audioDeviceModule.release()
    }

}
