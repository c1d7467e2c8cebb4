/*
 * Holds the local user's media: it builds an audio track and a camera video track from the
 * session's PeerConnectionFactory, renders the video into videoView, and swaps the video source
 * between front camera, back camera and screen capture. Each swap follows the same order: release
 * the current capturers, create a fresh SurfaceTextureHelper and VideoSource, start capture, move
 * the videoView sink from the old track to the new one, and hand the new track to videoSender.
 * initVideoView must run before publishTracks or any swap, because they all use videoView.
 * frontFacing is shared state that records which camera is live and decides mirroring.
 */
package com.talveren.webrtc

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjection
import android.os.Build
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnectionFactory
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SurfaceTextureHelper
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource

/**
 * Passes a null connectionId to Participant and keeps the Android context for camera enumeration,
 * capturer initialisation and view creation.
 */
class LocalParticipant(
    participantName: String,
    appUserId: String,
    imageUrl: String?,
    session: WebRtcSession,
    context: Context
)
    : Participant(participantName, session, null, appUserId, imageUrl) {
    /**
     * The camera capturer currently producing frames; null while screen sharing or after release.
     */
    private var videoCapturer: VideoCapturer? = null
    /**
     * Recreated on "CaptureThread" before every capture start, because releaseCapturers disposes
     * the previous one.
     */
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private val context: Context
    private val pendingCandidates = ArrayList<IceCandidate>()
    /**
     * True when the live camera faces the user; it drives setMirror and tells switchCamera which
     * direction to go.
     */
    private var frontFacing = true
    /**
     * When null, the source swaps below only change the local preview, since there is no sender to
     * receive the new track.
     */
    private var videoSender: org.webrtc.RtpSender? = null;
    private var audioSender: org.webrtc.RtpSender? = null;

    private var screenCapturer: ScreenCapturerAndroid? = null

    /**
     * Makes two passes, front cameras first and back cameras second, and returns the first device
     * whose createCapturer is non-null, setting frontFacing to match. For example, with devices
     * [back0, front1] it picks front1 and sets frontFacing to true. It returns null only when no
     * device yields a capturer.
     */
    private fun createCameraCapturer(): VideoCapturer? {
        // Uses Camera2 on API 22 and above, and Camera1 on API 21 and below.
        val enumerator: CameraEnumerator = if (Build.VERSION.SDK_INT > 21) {
            Camera2Enumerator(context)
        } else {
            Camera1Enumerator(false)
        }
        val deviceNames = enumerator.deviceNames
        for (deviceName in deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null)
                if (videoCapturer != null) {
                    frontFacing = true
                    return videoCapturer
                }
            }
        }
        for (deviceName in deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                videoCapturer = enumerator.createCapturer(deviceName, null)
                if (videoCapturer != null) {
                    frontFacing = false
                    return videoCapturer
                }
            }
        }
        return null
    }

    /**
     * Uses default constraints and track id "101"; it returns true unless the factory throws.
     */
    private fun addAudioTrack(peerConnectionFactory: PeerConnectionFactory): Boolean {
        val audioSource = peerConnectionFactory.createAudioSource(MediaConstraints())
        audioTrack = peerConnectionFactory.createAudioTrack(
            "101",
            audioSource
        )
        return true
    }

    /**
     * Returns false when no camera capturer can be made; the texture helper is created before that
     * check.
     */
    private fun addVideoTrack(peerConnectionFactory: PeerConnectionFactory): Boolean {
        val rootEglBase = session.eglBase
        surfaceTextureHelper =
            SurfaceTextureHelper.create("CaptureThread", rootEglBase.eglBaseContext)
        val capturer = createCameraCapturer()
        val videoSource: VideoSource

        if (capturer == null) {
            return false
        }
        videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast)
        capturer.initialize(
            surfaceTextureHelper, context,
            videoSource.capturerObserver
        )

        // Starts capture at width 720, height 1280 and 30 fps.
        capturer.startCapture(720, 1280, 30)
        videoCapturer = capturer
        // Mirrors the preview only for a front camera.
        videoView.setMirror(frontFacing)
        videoTrack = peerConnectionFactory.createVideoTrack(
            "100", videoSource
        )
        if (videoTrack != null) {
            videoTrack!!.addSink(videoView)
        }
        return true
    }

    /**
     * Sets mirroring to true to match the initial frontFacing value, and places the surface on top
     * so the local preview draws over other views.
     */
    fun initVideoView() {
        videoView = SurfaceViewRenderer(context)

        val rootEglBase= session.eglBase
        videoView.init(rootEglBase.eglBaseContext, null)
        videoView.setMirror(true)
        videoView.setEnableHardwareScaler(true)
        videoView.setZOrderMediaOverlay(true);
        videoView.setZOrderOnTop(true);
    }


    fun setAudioSender(audioSender: org.webrtc.RtpSender?) {
        this.audioSender = audioSender
    }

    fun setVideoSender(videoSender: org.webrtc.RtpSender?) {
        this.videoSender = videoSender
    }

    /**
     * Takes the Intent returned from the MediaProjection permission request. Any exception is
     * printed and swallowed, so the caller receives no failure signal.
     */
    fun startScreenShare(mediaProjectionPermissionResultData: Intent) {
        try {
             val rootEglBase= session.eglBase
            val peerConnectionFactory = session.peerConnectionFactory
            // Stops the camera before the screen capturer takes over the capture thread.
            releaseCapturers()
            surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", rootEglBase.eglBaseContext)
            val capturer = ScreenCapturerAndroid(
                mediaProjectionPermissionResultData, ProjectionCallback()
            )
            val videoSource =
                peerConnectionFactory.createVideoSource(capturer.isScreencast)
            capturer.initialize(
                surfaceTextureHelper, context, videoSource.capturerObserver
            )

            capturer.startCapture(720, 1280, 30)
            screenCapturer = capturer
            // Detaches the old track first so videoView never receives frames from two tracks at
            // once.
            if (videoTrack != null) {
                videoTrack!!.removeSink(videoView);
            }
            val sharingVideoTrack = peerConnectionFactory.createVideoTrack(
                "100",
                videoSource
            )

            if (videoSender != null){
                // Passing false for takeOwnership means the sender does not dispose the track when
                // it is replaced later.
                videoSender!!.setTrack(sharingVideoTrack, false)
            }

            if (sharingVideoTrack != null) sharingVideoTrack.addSink(videoView);
            // Screen content is never mirrored.
            videoView.setMirror(false)
            videoTrack = sharingVideoTrack
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * adds audio and video track in media stream and attach to viewRenderer
     */
    fun publishTracks(onlyAudio: Boolean): Boolean {
        try {
            val peerConnectionFactory = session.peerConnectionFactory
            audioOn = addAudioTrack(peerConnectionFactory)
            if (!onlyAudio) videoOn = addVideoTrack(peerConnectionFactory)
            if (onlyAudio)
                return audioOn
            else
            return audioOn && videoOn

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return onlyAudio && audioOn
    }

    /**
     * Stops screen capture and reopens a camera at 480x640. Because createCameraCapturer prefers
     * front cameras, the front camera comes back even if the back one was live before sharing, and
     * frontFacing is updated to match.
     */
    fun stopScreenShare() {

        screenCapturer?.stopCapture();
        screenCapturer?.dispose();
        screenCapturer = null;

         val rootEglBase= session.eglBase

        val peerConnectionFactory = session.peerConnectionFactory
        releaseCapturers()
        surfaceTextureHelper =
            SurfaceTextureHelper.create("CaptureThread", rootEglBase.eglBaseContext)
        val capturer = createCameraCapturer()

        val videoSource = peerConnectionFactory.createVideoSource(capturer!!.isScreencast)
        capturer.initialize(
            surfaceTextureHelper, context,
            videoSource.capturerObserver
        )
        capturer.startCapture(480, 640, 30)

        if (videoTrack != null) {
            videoTrack!!.removeSink(videoView)
        }
        videoTrack = peerConnectionFactory.createVideoTrack("100", videoSource)
        if (videoTrack != null) {
            videoTrack!!.addSink(videoView)
        }

        if (videoSender != null){
            videoSender!!.setTrack(videoTrack, false)
        }

        videoView.setMirror(frontFacing)
    }

    /** Stops and releases the camera and screen capturers and their texture helper before a new capturer starts. */
    private fun releaseCapturers() {
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
        screenCapturer?.stopCapture()
        screenCapturer?.dispose()
        screenCapturer = null
        surfaceTextureHelper?.dispose()
    }

    /**
     * switch between front and back cameras
     */
    fun switchCamera() {
        try {
            val enumerator: CameraEnumerator = if (Build.VERSION.SDK_INT > 21) {
                Camera2Enumerator(context)
            } else {
                Camera1Enumerator(false)
            }
            val deviceNames = enumerator.deviceNames
            var newCapturer: VideoCapturer? = null
            if (frontFacing) {
                for (deviceName in deviceNames) {
                    if (!enumerator.isFrontFacing(deviceName)) {
                        newCapturer = enumerator.createCapturer(deviceName, null)
                    }
                }
            } else {
                for (deviceName in deviceNames) {
                    if (enumerator.isFrontFacing(deviceName)) {
                        newCapturer = enumerator.createCapturer(deviceName, null)
                    }
                }
            }
            if (newCapturer != null) {
                // Flipped before the swap so that the setMirror call at the end uses the new
                // direction.
                frontFacing = !frontFacing
                val rootEglBase= session.eglBase
                val peerConnectionFactory = session.peerConnectionFactory
                releaseCapturers()
                surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", rootEglBase.eglBaseContext)
                val videoSource = peerConnectionFactory.createVideoSource(newCapturer.isScreencast)
                newCapturer.initialize(
                    surfaceTextureHelper, context, videoSource.capturerObserver
                )
                newCapturer.startCapture(480, 640, 30)

                if (videoTrack != null) {
                    videoTrack!!.removeSink(videoView)
                }

                videoTrack = peerConnectionFactory.createVideoTrack("100", videoSource)
                if (videoTrack != null) {
                    videoTrack!!.addSink(videoView)
                }

                if (videoSender != null){
                    videoSender!!.setTrack(videoTrack, false)
                }

                videoCapturer = newCapturer
                videoView.setMirror(frontFacing)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * release resources
     */
    public override fun dispose() {
        super.dispose()
        if (videoTrack != null) {
            videoTrack!!.removeSink(videoView)
            if (videoCapturer != null) videoCapturer!!.dispose()
            videoCapturer = null
        }
        if (audioTrack != null) audioTrack!!.dispose()
        audioTrack = null
        if (screenCapturer != null){
            screenCapturer!!.stopCapture();
            screenCapturer!!.dispose();
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper!!.dispose()
            surfaceTextureHelper = null
        }
        videoView.release()
    }

    /**
     * Passed to ScreenCapturerAndroid; its onStop only defers to the base callback.
     */
    private class ProjectionCallback internal constructor() : MediaProjection.Callback() {
        override fun onStop() {
            super.onStop()
        }
    }

    init {
        // Keeps the context used for camera enumeration and view creation.
        this.context = context!!
    }
}
