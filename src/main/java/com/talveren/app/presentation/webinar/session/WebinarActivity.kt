/*
 * Runs a landscape webinar screen on top of a bound WebinarService. The session comes from the
 * launch intent, a token is fetched through the view model, and the service is then started and
 * bound. Once bound, the activity joins the channel (or asks for permissions first) and observes
 * the service's LiveData for participants, chat, local video, media and connection state.
 * View-model UI state drives the call controls through the connected flag. Ending the call cleans
 * up and unbinds the service, opens feedback and finishes; pinch gestures scale the main video
 * renderer.
 */
package com.talveren.app.presentation.webinar.session

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.model.webinar.WebinarSession
import com.talveren.app.presentation.webinar.WebinarService
import com.talveren.app.presentation.webinar.feedback.FeedbackActivity
import com.talveren.webrtc.SessionListener

import participants.CallParticipant

import webinarsession.CallersAdapter
import webinarsession.ChatAdapter
import webinarsession.WebinarUiState
import webinarsession.WebinarViewModel

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.min

import kotlinx.android.synthetic.main.activity_webinar_landscape.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import org.webrtc.SurfaceViewRenderer

import timber.log.Timber

/**
 * Layout views are reached through Kotlin synthetic properties from activity_webinar_landscape, so
 * nothing here may touch them before setContentView in onCreate.
 */
class WebinarActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: WebinarViewModel

    /**
     * Created in init; onTouchEvent uses it, so touches must not reach the activity before init
     * runs.
     */
    lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Checked as a set before joining; if any one is missing, all three are requested together.
     */
    private val permissions =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )

    /**
     * Non-null only between onServiceConnected and an unbind or disconnect, so every service call
     * is null-safe and silently does nothing while unbound.
     */
    var service: WebinarService? = null
    var bound: Boolean = false

    private val callersAdapter = CallersAdapter()

    private val chatAdapter = ChatAdapter()


    /**
     * Pinch zoom factor for the main renderer, kept within 0.1 to 10 by the scale listener.
     */
    var zoomScale = 1.0f


    /**
     * Both callbacks keep service and bound consistent; observeServiceData runs on each successful
     * connection.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            service = (binder as? WebinarService.LocalBinder)?.getService()
            bound = service != null
            observeServiceData()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            bound = false
            service = null
        }
    }

    /**
     * A null participant or missing video view clears the container and shows the waiting widgets.
     * Otherwise the view is attached only when it is not already the first child, which avoids
     * re-adding it on every LiveData emission.
     */
    private fun updateMainContainer(participant: CallParticipant?) {
        val view = participant?.videoView
        if (view == null) {
            FrameMainContainer.removeAllViews()
            ProgressMainContainer.isVisible = true
            TvLeaveNotice.isVisible = true
            TvMainContainerName.isVisible = true
            viewModel.setMainContainerVisible(false)
        } else {
            val mainContainerChildCount = FrameMainContainer.childCount
            ProgressMainContainer.isVisible = false
            TvLeaveNotice.isVisible = false
            TvMainContainerName.isVisible = false
            Timber.d("mainContainerChildCount $mainContainerChildCount")
            if (mainContainerChildCount < 1 || FrameMainContainer.getChildAt(0) != view) {
                (view.parent as? ViewGroup)?.removeAllViews()
                Timber.d("FrameMainContainer adding View : $view")
                if (FrameMainContainer.childCount >= 1)
                    FrameMainContainer.removeAllViews()
                view.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
                FrameMainContainer.addView(view)
                viewModel.setMainContainerVisible(true)
            }
        }
    }

    /**
     * The error toast appears once per event, because getContentIfNotHandled yields content only
     * the first time.
     */
    private fun renderUiState(state: WebinarUiState) {
        state.errorEvent?.getContentIfNotHandled()?.let {
            toast(R.string.something_went_wrong)
        }
        setCommunicationEnabled(state.communicationEnabled)
        gVideoCall.isVisible = state.groupVisible
        lytCallerHolder.isVisible = state.overlayVisible
        lytOnlineStatus.isVisible = state.bannerVisible
    }


    /**
     * When permissions are granted, a missing session returns early and no observers are attached.
     * When permissions are missing, the request is sent and the observers below are still
     * attached, while joining waits for onPermissionsGranted.
     */
    private fun observeServiceData() {

        if (hasAllPermissions(permissions)) {
            val session = viewModel.session
            if (session == null) {
                toast(R.string.something_went_wrong)
                return
            }
            joinChannel(session.channelName)
        } else {
            requestPermissionsWithCode(permissions, 8976)
        }


        // Submissions are wrapped in synchronized blocks on each adapter. Observers are bound to
        // this activity's lifecycle.
        service?.getParticipants()?.observe(this) { list ->
            Timber.d("Video Caller list changed. ${list.size} callers $list")
            synchronized(callersAdapter) {
                callersAdapter.submitList(list)
                Timber.d("Video Callers count: ${callersAdapter.itemCount}")
            }
        }

        service?.getChatMessages()?.observe(this) {
            synchronized(chatAdapter) {
                chatAdapter.submitList(it)
                // With zero or one message no scroll is issued; otherwise the list moves to the
                // newest item.
                if (chatAdapter.itemCount > 1)
                    rcyChat.smoothScrollToPosition(chatAdapter.itemCount - 1)
            }
        }

        service?.getLocalUser()?.observe(this) {
            updateMainContainer(it)
        }

        service?.getMediaState()?.observe(this) {
            // Null media state is ignored; audioActive and videoActive are inverted because
            // updateMediaButtons takes muted flags.
            it ?: return@observe
            updateMediaButtons(
                audioMuted = !it.audioActive,
                videoMuted = !it.videoActive
            )
        }

        service?.getConnectionState()?.observe(this) { connectionState ->
            connectionState?.getContentIfNotHandled()?.let {
                onConnectionStateChanged(it)
            }
        }
    }


    /**
     * The session and token travel only in the start intent; the bind intent has no extras and
     * only attaches this activity's connection.
     */
    private fun startWebinarService(session: WebinarSession, token: String) {
        Timber.d("Start Webinar Service with $session")
        val serviceIntent = Intent(this, WebinarService::class.java)
        serviceIntent.putExtra("webinar_session_details", session)
        serviceIntent.putExtra("user_token", token)
        startService(serviceIntent)
        val intent = Intent(this, WebinarService::class.java)
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }


    /**
     * Only a SurfaceViewRenderer at child 0 is scaled; an empty container or any other view type
     * leaves the zoom unapplied until the next pinch.
     */
    @Synchronized
    private fun applyZoomToRenderer() {
        if (FrameMainContainer.childCount == 0) return
        val child = FrameMainContainer.getChildAt(0)
        val renderer = child as? SurfaceViewRenderer ?: return
        renderer.scaleX = zoomScale
        renderer.scaleY = zoomScale
    }

    /**
     * Mirrors the last communicationEnabled value from the UI state; it gates mic, chat and
     * raise-hand actions.
     */
    private var connected = false

    /**
     * On DISCONNECTED the service is cleaned up and unbound first, and the state is still
     * forwarded to the view model afterwards.
     */
    private fun onConnectionStateChanged(state: SessionListener.ConnectionState) {
        if (state == SessionListener.ConnectionState.DISCONNECTED) {
            leaveChannel()
        }
        viewModel.updateConnectionState(state)
    }


    /**
     * Muting goes through the service, so it does nothing when called from init before the service
     * is bound.
     */
    private fun hideCallControls() {
        buttonMic.isVisible = false
        buttonRaiseHand.isVisible = false
        service?.setAudioMuted(true)
        lytRaiseHand.isVisible = true
        // INVISIBLE rather than GONE keeps the chat row's layout space.
        editTextChat.visibility = View.INVISIBLE
        buttonSend.visibility = View.INVISIBLE
    }

    private fun showCallControls() {
        buttonMic.isVisible = true
        buttonRaiseHand.isVisible = true
        lytRaiseHand.isVisible = false
        editTextChat.isVisible = true
        buttonSend.isVisible = true
    }

    /**
     * Sets up gestures and lists, reads the session, starts the token fetch and wires the buttons.
     * A missing session extra returns before any observer or click handler is set.
     */
    private fun init() {
        scaleGestureDetector =
            ScaleGestureDetector(
                this,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        // Factors compound per gesture step. For example, 8 × 1.5 = 12 is clamped
                        // to 10, and 0.2 × 0.25 = 0.05 is raised to 0.1.
                        zoomScale *= scaleGestureDetector.scaleFactor
                        zoomScale = max(
                            0.1f,
                            min(zoomScale, 10.0f)
                        )
                        applyZoomToRenderer()
                        return true
                    }
                })

        rvCallersHolder.layoutManager = LinearLayoutManager(this)
        rvCallersHolder.adapter = callersAdapter
        rcyChat.layoutManager = LinearLayoutManager(this).apply {
            // stackFromEnd anchors chat messages to the bottom, like a conversation.
            stackFromEnd = true
        }
        rcyChat.adapter = chatAdapter

        val session = intent?.extras?.getParcelable<WebinarSession>("webinar_session_details")
        if (session == null) {
            toast(R.string.something_went_wrong)
            return
        }
        viewModel.session = session
        observeSession()
        // Observe the ViewModel's state
        viewModel.uiState.observe(this) { state ->
            state ?: return@observe
            renderUiState(state)
        }
        buttonRetry.onClick {
            observeSession()
        }
        buttonSend.onClick {
            sendMessage()
        }
        buttonEndCall.onClick {
            endCall()
        }
        buttonMic.onClick {
            toggleMic()
        }
        buttonSwitchCamera.onClick {
            switchCamera()
        }
        buttonVideo.onClick {
            toggleVideo()
        }
        buttonRaiseHand.onClick {
            raiseHand()
        }
        // Several IME actions are treated as send, so it works whatever action the keyboard shows.
        editTextChat.onEditorAction { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_GO
            ) {
                sendMessage()
            }
        }
        // The screen starts with controls hidden, which matches connected being false until the UI
        // state enables communication.
        hideCallControls()
    }

    // Hides the raise-hand button for a while, then shows it again only if communication is enabled
    private fun startRaiseHandTimer() {
        // The callback is posted on the looper of the calling thread and reads connected when it
        // fires, 8000 ms later.
        buttonRaiseHand.visibility = View.INVISIBLE
        Handler().postDelayed(
            {
                buttonRaiseHand.isVisible = connected
            }, 8000
        )
    }

    /**
     * Used at start and by the retry button; each non-null token emission starts and binds the
     * service again.
     */
    private fun observeSession() {
        val session = viewModel.session ?: return
        viewModel.fetchToken(session.channelName).observe(this) { token ->
            token ?: return@observe
            startWebinarService(session, token)
        }
    }

    /**
     * Exceptions thrown by the service join are logged and swallowed, so the screen stays open.
     */
    private fun joinChannel(channelName: String) {
        Timber.d("Init Agora")
        try {
            service?.joinChannel(channelName)
        } catch (e: Exception) {
            Timber.d("Join WebRTC Failed")
            Timber.e(e)
        }
    }


    private fun setCommunicationEnabled(enabled: Boolean) {
        // An unchanged value returns early, so repeated UI states do not toggle views or mute
        // audio again.
        if (connected == enabled) return
        connected = enabled
        if (enabled) {
            showCallControls()
        } else {
            hideCallControls()
        }
    }

    private fun sendMessage() {
        val message = editTextChat.text.toString()
        if (message.isEmpty()) {
            Timber.d("Message Empty or null")
            return
        }
        // The input is cleared before the connected check, so a message typed while not connected
        // is dropped after the toast.
        editTextChat.text.clear()
        if (!connected) {
            toast(R.string.text_not_able_to_communicate_teacher)
            return
        }
        service?.sendGroupMessage(message)
        try {
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager
            // The keyboard is hidden after a successful send; failures are only printed.
            imm?.hideSoftInputFromWindow(lytWebinarLandScape.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callback for the permission request in observeServiceData; it joins with the same channel
     * name used on the direct path.
     */
    override fun onPermissionsGranted(requestedPermissions: Array<String>, requestCode: Int) {
        val session = viewModel.session
        if (session == null) {
            toast(R.string.something_went_wrong)
            return
        }
        joinChannel(session.channelName)
    }

    /**
     * The isSelected flag on each button means muted. Active buttons get the accent tint, muted
     * ones get white, and toggleMic and toggleVideo read these flags back.
     */
    fun updateMediaButtons(audioMuted: Boolean, videoMuted: Boolean) {
        if (!videoMuted) {
            buttonVideo.isSelected = false
            buttonVideo.clearColorFilter()
            buttonVideo.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
            buttonVideo.imageResource = R.drawable.ic_call_video
        } else {
            buttonVideo.imageResource = R.drawable.ic_call_video_off
            buttonVideo.isSelected = true
            buttonVideo.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        }
        if (!audioMuted) {
            buttonMic.isSelected = false
            buttonMic.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorAccent))
            buttonMic.imageResource = R.drawable.ic_call_mic
        } else {
            buttonMic.imageResource = R.drawable.ic_call_mic_off
            buttonMic.isSelected = true
            buttonMic.backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
        }
    }

    fun leaveChannel() {
        // Service cleanup runs even when not bound. Resetting bound afterwards stops onDestroy
        // from unbinding a second time.
        service?.cleanupService()
        if (bound) {
            try {
                unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bound = false
            service = null
        }
    }

    /**
     * Back always ends the call and opens feedback rather than just closing the screen.
     */
    override fun onBackPressed() {
        endCall()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webinar_landscape)
        // This runs before init so the window flags apply before the content is wired.
        showOverLockscreen()
        init()
    }


    override fun onDestroy() {
        // Unbinding is guarded by bound and wrapped in a catch. No service cleanup happens here;
        // that is done only in leaveChannel.
        if (bound) {
            try {
                unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            bound = false
            service = null
        }
        super.onDestroy()
    }


    /**
     * Every touch reaching the activity is fed to the scale detector and reported as consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        return true
    }

    fun endCall() {
        leaveChannel()
        // The session is passed on to FeedbackActivity before this activity finishes.
        startActivity<FeedbackActivity>("webinar_session_details" to viewModel.session)
        finish()
    }

    fun toggleMic() {
        if (!connected) {
            toast(R.string.text_not_able_to_communicate_teacher)
            return
        }
        // A selected (muted) button requests unmuting and vice versa; the icon changes only when
        // the service's media state updates the buttons.
        service?.setAudioMuted(!buttonMic.isSelected)
    }

    /**
     * Unlike the mic and raise-hand actions, video toggling is not gated by connected.
     */
    fun toggleVideo() {
        service?.setVideoMuted(!buttonVideo.isSelected)
    }

    fun raiseHand() {
        if (!connected) {
            toast(R.string.text_not_able_to_communicate_teacher)
            return
        }
        service?.raiseHand()
        // The button is hidden right after the service call and reappears through
        // startRaiseHandTimer.
        startRaiseHandTimer()
    }

    fun switchCamera() {
        service?.switchCamera()
    }
}
