/*
 * Runs a call screen. It reads the incoming-call details from the launching intent and asks the
 * view model for a session token. With that token it starts and binds CallSessionService. Once
 * bound, the service's live data drive the screen: participant lists go to renderVideoMode, which
 * places video surfaces in the main and small frames or in two grid adapters depending on the call
 * type; timer data update the status text; and connection events can end the session. The view
 * model's VideoCallViewState drives the overlays, the dialogs and the final move to
 * FeedbackActivity. The sessionEnded, isServiceBound and callService fields link these paths, and
 * releaseService stops and unbinds the session before the feedback step is requested.
 */
package com.talveren.app.presentation.instantvideo.videocall

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talveren.app.R
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.presentation.instantvideo.feedback.FeedbackActivity
import com.talveren.app.presentation.model.video.IncomingCallDetails
import com.talveren.webrtc.SessionListener
import app.events.QuitVideoCallEvent
import javax.inject.Inject
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_video_call.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.webrtc.SurfaceViewRenderer
import participants.CallParticipant
import app.telecom.VideoCallService2
import timber.log.Timber
import app.util.MediaDateUtils.formatDurationClock

class VideoCallActivity : BaseActivity() {
    /**
     * Must be injected before onCreate reaches init(), because init writes incomingCallDetails
     * into it and starts observing its live data at once.
     */
    @Inject lateinit var viewModel: InstantVideoViewModel

    /**
     * Filled from the "incoming_call" extra in init and also copied to the view model;
     * loadSessionToken reads this field, while the service callback and onPermissionsGranted read
     * the view model's copy.
     */
    private var incomingCallDetails: IncomingCallDetails? = null
    /**
     * Created in init, which onCreate runs, so onTouchEvent finds it set.
     */
    lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Each dialog is created on first need and then reused, so repeated end events show the same
     * instance again.
     */
    private var sessionFinishingDialog: SessionFinishingDialog? = null
    private var endCallAlert: EndCallDialog? = null
    /**
     * Set once in init and later passed to the grid adapters, which are only built in
     * renderVideoMode after these values are known.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    private var countDownTimer: CountDownTimer? = null
    /**
     * Set when the join result emits; observeCallFinished treats null as a zero-length call.
     */
    private var sessionStartTime: Long? = null
    /**
     * Set to true by both end paths; onReturnToCall reads it to decide whether a delayed
     * connection error still applies.
     */
    private var sessionEnded = false
    /**
     * True only when the binder cast produced a service; it guards unbindService so that
     * releaseService and onDestroy don't unbind twice.
     */
    var isServiceBound = false
    var callService: CallSessionService? = null

    private val serviceConnection =
        object : ServiceConnection {
            override fun onServiceConnected(
                name: ComponentName?,
                service: IBinder?,
            ) {
                // A binder of another type casts to null, which leaves callService null and
                // isServiceBound false; the null-safe calls below then observe nothing.
                val binder = service as? CallSessionService.LocalBinder
                callService = binder?.getService()
                isServiceBound = callService != null
                setupServiceObservers()
                // Joining needs camera, microphone and phone-state permission; without them the
                // request goes out with code 8976, and BaseActivity's onPermissionsGranted later
                // joins with the same token rule.
                if (hasAllPermissions(requiredPermissions)) {
                    val incomingCallDetails =
                        viewModel.incomingCallDetails ?: run {
                            toast(R.string.something_went_wrong)
                            return
                        }
                    // The token prefers the class session id as a string and falls back to callId,
                    // so a classesSessionId of 42 gives "42" whatever callId holds.
                    val token = incomingCallDetails.classesSessionId?.toString()
                        ?: incomingCallDetails.callId

                    initAgora(token)
                } else {
                    requestPermissionsWithCode(requiredPermissions, 8976)
                }

                // On each participant update, the layout mode is read from the service at that
                // moment; if the service reference is gone it falls back to SINGLE.
                callService
                    ?.usersLive
                    ?.observe(this@VideoCallActivity) {
                        renderVideoMode(it, this@VideoCallActivity.callService?.state ?: CallType.SINGLE)
                    }
            }

            // Android calls this only when the service connection is lost, not on an explicit
            // unbind, so releaseService does not go through here.
            override fun onServiceDisconnected(name: ComponentName?) {
                isServiceBound = false
                callService = null
            }
        }

    private fun setupServiceObservers() {
        // This stream carries Event<Boolean> values whose content is the finished-by-user flag, so
        // every emission is treated as the end of the call.
        callService?.connectionStateLive?.observe(this) {
            onCallEndedEvent(it)
        }

        observeCallTime()

        // This stream carries ConnectionState events, which go through the one-shot Event wrapper.
        callService?.joinEventsLive?.observe(this) {
            onConnectionStateEvent(it)
        }

        // Brings the share button in line with the service's callActive flag when binding, so an
        // already active share shows the stop icon on a red tint.
        if (callService?.callActive == true) {
            buttonShareScreen.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        com.talveren.app.R.color.darkRed,
                    ),
                )
            buttonShareScreen.setImageResource(com.talveren.app.R.drawable.ic_screen_share_stop)
        } else {
            buttonShareScreen.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        com.talveren.app.R.color.colorAccent,
                    ),
                )
            buttonShareScreen.setImageResource(
                com.talveren.app.R.drawable.ic_screen_share_start,
            )
        }
    }

    private fun onConnectionStateEvent(event: Event<SessionListener.ConnectionState>?) {
        // getContentIfNotHandled yields the content only once, so an event that is delivered again
        // after a lifecycle restart does nothing.
        event?.getContentIfNotHandled()?.let {
            onConnectionStateChanged(it)
        }
    }

    /**
     * Remote or local end path: it marks the session ended, shows the finishing dialog, stops and
     * unbinds the service, and asks the view model to show the blocked state after one second. The
     * flag is also passed on to VideoCallService2.
     */
    private fun onCallEndedEvent(event: Event<Boolean>?) {
        val finishedByUser = event?.getContentIfNotHandled()
        if (finishedByUser != null) {
            sessionEnded = true
            if (sessionFinishingDialog == null) {
                sessionFinishingDialog = SessionFinishingDialog(this)
            }

            sessionFinishingDialog?.show()
            releaseService()
            Handler().postDelayed({
                onCallFinishedUpdated()
            }, 1000)
            VideoCallService2.instance?.callFinished(finishedByUser)
        }
    }

    /**
     * Checked by the service callback and requested together with code 8976 when any of them is
     * missing.
     */
    private val requiredPermissions =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
        )
    /**
     * renderVideoMode's parameter of the same name shadows this field; setUserMuted reads this
     * field, which this class only ever holds as SINGLE.
     */
    private var callType: CallType = CallType.SINGLE
    private var gridAdapter: VideoGridAdapter? = null
    private var surfaceAdapter: SurfaceGridAdapter? = null
    private var staggeredLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Zoom factor for the main video, changed cumulatively by pinch gestures and kept between 0.1
     * and 10.
     */
    var pinchScale = 1f

    /**
     * Acts only when the first child of the main frame is a SurfaceView. A matching tag hides or
     * shows that surface, and in SINGLE mode the small profile overlay takes the opposite
     * visibility, so muted=true leaves the profile VISIBLE and the surface GONE.
     */
    private fun setUserMuted(
        uid: Int,
        muted: Boolean,
    ) {
        Timber.d("UID: $uid, muted : $muted")
        val childView = frameMainContainer.getChildAt(0) ?: return

        if (childView is SurfaceView) {
            val tag = childView.tag
            if (tag != null && tag as Int == uid) {
                childView.visibility = if (muted) View.GONE else View.VISIBLE
            }
            if (callType == CallType.SINGLE) {
                rlOneOnOneSmallProfile.visibility =
                    if (muted) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                childView.visibility = if (muted) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Places surfaces according to the call type. SINGLE moves individual surfaces between the
     * main and small frames; GROUP puts everyone in the grid; LARGE_GROUP splits participants
     * between the grid and a horizontal strip.
     */
    private fun renderVideoMode(
        users: ArrayList<CallParticipant>,
        callType: CallType,
    ) {
        Timber.d("renderVideoMode $callType")
        Timber.d("Users : $users")
        when (callType) {
            CallType.SINGLE -> {
                // uid 22341 belongs to the screen-sharing stream
                val remoteUser: CallParticipant? = users.firstOrNull { it.id != 22341 && !it.isLocal }
                val remoteUserSurface = remoteUser?.videoView
                val localUser: CallParticipant? = users.firstOrNull { it.id != 22341 && it.isLocal }
                val localUserSurface = localUser?.videoView
                val screenSharingUser: CallParticipant? = users.firstOrNull { it.id == 22341 }
                val screenSurface = screenSharingUser?.videoView
                val isScreenSharingLocal = screenSharingUser?.isScreenSharingLocal ?: false

                Timber.d(
                    "RemoteSurface : ${remoteUserSurface != null}\n" +
                        "localUserSurface : ${localUserSurface != null}\n" +
                        "screenSharingUser : ${screenSharingUser != null}\n" +
                        "isScreenSharingLocal : $isScreenSharingLocal",
                )

                // While a screen is shared, a local share shows the remote user in the main frame
                // (only if that frame is empty) and the shared screen as the small preview. A
                // remote share shows the shared screen in the main frame and the local camera in
                // the small frame (only if that frame is empty).
                if (screenSurface != null) {
                    Timber.d("Screensharing user is not null")
                    if (isScreenSharingLocal) {
                        if (remoteUserSurface != null) {
                            if (frameMainContainer.childCount == 0) {
                                setMainContainerView(remoteUserSurface)
                            }
                        }
                        if (frameSmallContainer.childCount == 0) {
                            setSmallContainerView(screenSurface)
                        } else {
                            if (frameSmallContainer.getChildAt(0) != screenSurface) {
                                setSmallContainerView(screenSurface)
                            }
                        }
                    } else {
                        if (localUserSurface != null) {
                            if (frameSmallContainer.childCount == 0) {
                                setSmallContainerView(localUserSurface)
                            }
                        }

                        if (frameMainContainer.childCount == 0) {
                            setMainContainerView(screenSurface)
                        } else {
                            if (frameMainContainer.getChildAt(0) != screenSurface) {
                                setMainContainerView(screenSurface)
                            }
                        }
                    }
                } else {
                    // Without screen sharing, the remote surface takes the main frame and the
                    // local surface takes the small frame; each is replaced only when a different
                    // surface is showing there.
                    val surfaceView = frameMainContainer.getChildAt(0)

                    Timber.d("Main child at 0 : $surfaceView\n RemoteUserSurface: $remoteUserSurface")

                    Timber.d("Screensharing user is null")
                    if (frameMainContainer.childCount == 0) {
                        Timber.d("Frame main container childcount 0")
                        if (remoteUserSurface != null) {
                            setMainContainerView(remoteUserSurface)
                        }
                    } else {
                        if (surfaceView != remoteUserSurface) {
                            Timber.d("Frame main container 0 child is different than remoteUserSurface")
                            if (remoteUserSurface != null) {
                                setMainContainerView(remoteUserSurface)
                            }
                        } else {
                            Timber.d("Frame main container count > 0 && child at 0 == remoteUserSurface")
                        }
                    }

                    if (frameSmallContainer.childCount == 0) {
                        if (localUserSurface != null) {
                            setSmallContainerView(localUserSurface)
                        }
                    } else {
                        if (frameSmallContainer.getChildAt(0) != localUserSurface && localUserSurface != null) {
                            setSmallContainerView(localUserSurface)
                        }
                    }
                }
                // Passes the remote user's mute flag to setUserMuted; a null remote user skips
                // both branches.
                if (remoteUser?.muted == true) {
                    setUserMuted(remoteUser.id, true)
                } else if (remoteUser?.muted == false) {
                    setUserMuted(remoteUser.id, false)
                }

                // When a remote screen share is shown but the profile overlay is still visible,
                // the unmuted path is forced so the overlay hides; the id falls back to 0 when
                // there is no remote user.
                if (screenSurface != null) {
                    if (isScreenSharingLocal == false &&
                        rlOneOnOneSmallProfile.visibility == View.VISIBLE
                    ) {
                        setUserMuted(remoteUser?.id ?: 0, false)
                    }
                }

                // With no remote participant the main frame is emptied, so the surface of someone
                // who left doesn't stay on screen.
                if (remoteUser == null) {
                    frameMainContainer.removeAllViews()
                }
                gridAdapter?.layoutMode = callType
            }

            CallType.GROUP -> {
                // The adapter and layout manager are built once; the layout manager is attached
                // only when updateSpanCount runs just below.
                if (gridAdapter == null) {
                    staggeredLayoutManager =
                        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                    gridAdapter = VideoGridAdapter(screenWidth, screenHeight)
                    rvUserGrid.adapter = gridAdapter
                }
                gridAdapter?.layoutMode = callType
                // The strip is emptied, the grid shows every participant, and both frames are
                // cleared, because in this mode the grid alone shows video.
                surfaceAdapter?.callers = emptyList()
                surfaceAdapter?.notifyDataSetChanged()
                gridAdapter?.callers = users
                gridAdapter?.notifyDataSetChanged()
                updateSpanCount(users)
                frameSmallContainer.removeAllViews()
                frameMainContainer.removeAllViews()
            }

            CallType.LARGE_GROUP -> {
                if (gridAdapter == null) {
                    staggeredLayoutManager =
                        StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                    gridAdapter = VideoGridAdapter(screenWidth, screenHeight)
                    rvUserGrid.adapter = gridAdapter
                }
                if (surfaceAdapter == null) {
                    surfaceAdapter =
                        SurfaceGridAdapter(screenWidth, screenHeight)
                    rvUserAdditionalGrid.apply {
                        layoutManager = LinearLayoutManager(this@VideoCallActivity).apply {
                            orientation = RecyclerView.HORIZONTAL
                        }
                    }
                    rvUserAdditionalGrid.adapter = surfaceAdapter
                }
                gridAdapter?.layoutMode = callType
                // The first four participants go to the grid and the rest to the horizontal strip;
                // with 7 users, the grid shows indices 0–3 and the strip 4–6. Both are subList
                // views of the same users list.
                gridAdapter?.callers = users.subList(0, 4)
                gridAdapter?.notifyDataSetChanged()
                surfaceAdapter?.callers = users.subList(4, users.size)
                surfaceAdapter?.notifyDataSetChanged()
                updateSpanCount(users)
                frameSmallContainer.removeAllViews()
                frameMainContainer.removeAllViews()
            }
        }
    }

    /**
     * Fewer than three users use one column and three or more use two, so 2 users are stacked and
     * 3 users share two columns. Setting the layout manager on each call attaches it the first
     * time.
     */
    private fun updateSpanCount(users: ArrayList<CallParticipant>) {
        val spanCount = if (users.size < 3) 1 else 2
        staggeredLayoutManager?.spanCount = spanCount
        rvUserGrid.layoutManager = staggeredLayoutManager
    }

    /**
     * The whole state is skipped unless the activity is resumed; one-shot events in a skipped
     * state are not consumed here.
     */
    private fun renderState(state: VideoCallViewState) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            llProgress.isVisible = state.showLoading
            rlRetry.isVisible = state.showConnectionFailedScreen
            rlAutoReconnecting.isVisible = state.showAutoReconnecting

            // Setting the click listener on every render replaces the previous one, so Retry
            // always runs a single token load.
            buttonRetry.onClick { loadSessionToken() }

            if (state.showError?.getContentIfNotHandled() != null) {
                toast(R.string.something_went_wrong)
            }

            if (state.showReasonToQuitDialog?.getContentIfNotHandled() == true) {
                if (endCallAlert == null) {
                    endCallAlert = EndCallDialog(this)
                }
                endCallAlert?.show()
            }

            // View-model end path: the same dialog and release steps as onCallEndedEvent, but
            // after one second the finished call is reported with its duration.
            state.showEndProgress?.getContentIfNotHandled()?.let { call ->
                sessionEnded = true
                if (sessionFinishingDialog == null) {
                    sessionFinishingDialog = SessionFinishingDialog(this)
                }

                sessionFinishingDialog?.show()
                releaseService()
                Handler().postDelayed({
                    observeCallFinished(call)
                }, 1000)
            }

            // The two flags report to VideoCallService2 whether the user or the remote side ended
            // the call.
            if (state.callAbortedByUser?.getContentIfNotHandled() == true) {
                VideoCallService2.instance?.callFinished(true)
            }
            if (state.callFinishedRemotely?.getContentIfNotHandled() == true) {
                VideoCallService2.instance?.callFinished(false)
            }
            // Opens feedback with the call details under "incoming_call" and closes this screen.
            if (state.finishSession?.getContentIfNotHandled() == true) {
                startActivity<FeedbackActivity>(
                    "incoming_call" to viewModel.incomingCallDetails,
                )
                finish()
            }
        }
    }

    private fun observeCallFinished(call: Call) {
        // Duration is now minus the moment the join completed. For example, a start of 1,000,000
        // and a now of 1,600,000 reports 600,000 ms. If the join never reported, the duration is
        // reported as zero.
        val now = System.currentTimeMillis()
        // Each emission of the update result leads to onCallFinishedUpdated.
        viewModel.updateAfterCallFinished(call, now - (sessionStartTime ?: now))
            .observe(this) {
                onCallFinishedUpdated()
            }
    }

    /**
     * Shared final step of both end paths: the view model moves on to its blocked state.
     */
    private fun onCallFinishedUpdated() {
        viewModel.showCallBlocked()
    }

    /**
     * Does nothing if the view is already the small frame's child. Otherwise the view's current
     * parent is emptied completely, which also removes any other child of that parent, because
     * Android refuses to add a view that still has a parent.
     */
    private fun setSmallContainerView(view: SurfaceView) {
        val smallContainerChildCount = frameSmallContainer.childCount
        Timber.d("smallContainerChildren : $smallContainerChildCount")

        if (smallContainerChildCount >= 1) {
            if (frameSmallContainer.getChildAt(0) == view) {
                return
            }
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }

        val smallContainer = frameSmallContainer
        Timber.d("frameSmallContainer adding View : $view")
        if (smallContainer.childCount >= 1) {
            smallContainer.removeAllViews()
        }
        smallContainer.addView(view)
    }

    private fun setMainContainerView(view: SurfaceView) {
        val mainContainerChildCount = frameMainContainer.childCount
        Timber.d("mainContainerChildCount $mainContainerChildCount")

        // Works like setSmallContainerView, but the surface also gets centered WRAP_CONTENT layout
        // params inside the main frame.
        if (mainContainerChildCount >= 1) {
            if (frameMainContainer.getChildAt(0) == view) {
                return
            }
        }
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeAllViews()
        }

        val container = frameMainContainer
        Timber.d("FrameMainContainer adding View : $view")
        if (container.childCount >= 1) {
            container.removeAllViews()
        }
        view.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            )
        container.addView(view)
    }

    /**
     * Starting the service passes it the call details and token as extras and keeps it running
     * apart from the binding. The bind intent carries no extras and creates the service if needed;
     * the result arrives in serviceConnection.
     */
    private fun startCallService(
        incomingCallDetails: IncomingCallDetails,
        userToken: String,
    ) {
        val intent =
            Intent(this, CallSessionService::class.java).apply {
                putExtra("call_details", incomingCallDetails)
                putExtra("user_token", userToken)
            }

        startService(intent)

        bindService(Intent(this, CallSessionService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun observeCallTime() {
        callService?.callDetailsLive?.observe(this) {
            updateCallTimerText(it)
        }
    }

    /**
     * A finished session hides the status; a started one shows the time left; a pending one shows
     * a countdown to the start. A null time leaves the text unchanged.
     */
    private fun updateCallTimerText(time: SessionTime?) {
        if (time?.sessionFinished == true) {
            tvCallStatus.visibility = View.GONE
        } else if (time?.hasSessionStarted == true) {
            tvCallStatus.visibility = View.VISIBLE
            tvCallStatus.text = getString(R.string.x_left, formatDurationClock(time.timeToFinish))
        } else if (time?.hasSessionStarted == false) {
            tvCallStatus.visibility = View.VISIBLE
            tvCallStatus.text = getString(R.string.starts_in, formatDurationClock(time.timeToStart))
        }
    }

    /**
     * Applies the zoom only when the main frame's first child is a SurfaceViewRenderer; other
     * surfaces ignore pinches.
     */
    @Synchronized
    private fun applyPinchScale() {
        val mainChildCount = frameMainContainer.childCount
        if (mainChildCount == 0) return
        val firstChild = frameMainContainer.getChildAt(0)
        if (firstChild is SurfaceViewRenderer) {
            firstChild.scaleX = pinchScale
            firstChild.scaleY = pinchScale
        }
    }

    /**
     * On DISCONNECTED, the service is released and both frames are emptied before the view model
     * hears the state; every other state is only passed on.
     */
    private fun onConnectionStateChanged(state: SessionListener.ConnectionState) {
        if (state == SessionListener.ConnectionState.DISCONNECTED) {
            releaseService()
            frameMainContainer.removeAllViews()
            frameSmallContainer.removeAllViews()
        }
        viewModel.onConnectionStateChanged(state)
    }

    private fun init() {
        scaleGestureDetector =
            ScaleGestureDetector(
                this,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // The scale builds up over gestures and is clamped: 2 × 1.5 gives 3, while 8 ×
                    // 1.5 = 12 is capped at 10.
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        pinchScale *= scaleGestureDetector.scaleFactor

                        pinchScale = max(0.1f, Math.min(pinchScale, 10.0f))
                        applyPinchScale()

                        return true
                    }
                },
            )

        incomingCallDetails = intent?.extras?.getParcelable("incoming_call")
        viewModel.incomingCallDetails = incomingCallDetails

        // Without call details, init returns here, so no buttons, observers or token load are set
        // up.
        if (viewModel.incomingCallDetails == null) {
            toast(R.string.something_went_wrong)
            return
        }

        // Both a null name and the literal text "null" show as "User".
        tvCallerName.text =
            if (incomingCallDetails?.callerName != "null" && incomingCallDetails?.callerName != null) {
                incomingCallDetails?.callerName
            } else {
                "User"
            }
        incomingCallDetails?.callerImage?.let {
            imageCaller.loadPostImage(
                it,
                R.drawable.ic_profile_placeholder_post,
                R.drawable.ic_profile_placeholder_post,
            )
        }

        buttonEndCall.onClick { endCall() }

        buttonMic.onClick { toggleMic() }
        buttonSwitchCamera.onClick { switchCamera() }
        buttonVideo.onClick { toggleVideo() }
        buttonShareScreen.onClick { toggleScreenShare() }

        buttonShareScreen.isSelected = false

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        screenWidth = displayMetrics.widthPixels

        // Height is the display height minus 25dp; at density 3 that is 75 px, so 2400 becomes
        // 2325.
        screenHeight =
            displayMetrics.heightPixels -
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25f,
                    displayMetrics,
                ).toInt()

        viewModel.callState.observe(this) { state ->
            renderState(state)
        }

        // The join moment is recorded for the duration calculation; a later emission overwrites
        // it.
        viewModel.joinIncomingCall().observe(this) {
            sessionStartTime = System.currentTimeMillis()
        }

        // initAgora later reads viewModel.userSummary; if it is still null then, the share button
        // keeps whatever visibility it had.
        viewModel.loadUserSummary().observe(this) {
        }

        loadSessionToken()
    }

    /**
     * Also wired to the Retry button. Each call observes a new fetch; a non-null token starts and
     * binds the service, and a null one is ignored.
     */
    private fun loadSessionToken() {
        val incomingCallDetails = this.incomingCallDetails ?: return
        val token = incomingCallDetails.classesSessionId?.toString() ?: incomingCallDetails.callId

        viewModel.fetchSessionToken(token)
            .observe(this) {
                it?.let {
                    startCallService(incomingCallDetails, it)
                }
            }
    }

    /**
     * Joins the channel, hides the camera controls for "audio" calls, and shows the share button
     * only when the user is marked as a live teacher. Any exception is logged and the screen stays
     * as it is.
     */
    private fun initAgora(token: String) {
        Timber.d("Init Agora")
        try {
            callService?.joinChannel(token)

            if (incomingCallDetails?.callType == "audio") {
                hideVideoControls()
            }
            val userSummary = viewModel.userSummary
            if (userSummary?.isLiveTeacher == true) {
                buttonShareScreen.visibility = View.VISIBLE
            } else if (userSummary?.isLiveTeacher == false) {
                buttonShareScreen.visibility = View.GONE
            }
        } catch (ex: Exception) {
            Timber.w("InitAgora Failed")
            Timber.e(ex)
        }
    }

    fun hideVideoControls() {
        buttonVideo.isVisible = false
        buttonSwitchCamera.isVisible = false
    }

    /**
     * Hands ending the call to the view model's showCameraOff.
     */
    fun endCall() {
        viewModel.showCameraOff()
    }

    /**
     * Toggles the selected state: selected means a white tint with the mic-off icon. The new
     * isSelected value is then passed to setMicEnabled.
     */
    fun toggleMic() {
        with(buttonMic) {
            if (isSelected) {
                isSelected = false
                backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@VideoCallActivity,
                            com.talveren.app.R.color.colorAccent,
                        ),
                    )
                setImageResource(com.talveren.app.R.drawable.ic_call_mic)
            } else {
                setImageResource(com.talveren.app.R.drawable.ic_call_mic_off)
                isSelected = true
                backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@VideoCallActivity,
                            R.color.white,
                        ),
                    )
            }
        }
        callService?.setMicEnabled(buttonMic.isSelected)
    }

    /**
     * Same toggle pattern as toggleMic; the resulting isSelected value goes to setFrontFacingCam.
     */
    fun toggleVideo() {
        with(buttonVideo) {
            if (isSelected) {
                isSelected = false
                clearColorFilter()
                backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@VideoCallActivity,
                            R.color.colorAccent,
                        ),
                    )
                setImageResource(com.talveren.app.R.drawable.ic_call_video)
            } else {
                setImageResource(com.talveren.app.R.drawable.ic_call_video_off)
                isSelected = true
                backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this@VideoCallActivity,
                            R.color.white,
                        ),
                    )
            }
        }
        callService?.setFrontFacingCam(buttonVideo.isSelected)
    }

    /**
     * The selected flag flips first. If callActive is exactly false, screen capture is requested.
     * Otherwise, including when the service is gone, the service's flipCamera runs, the button
     * goes back to the start icon, and callActive is set to false.
     */
    fun toggleScreenShare() {
        buttonShareScreen.isSelected = !buttonShareScreen.isSelected
        if (callService?.callActive == false) {
            requestScreenCapture()
        } else {
            callService?.flipCamera()
            buttonShareScreen.backgroundTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        com.talveren.app.R.color.colorAccent,
                    ),
                )
            buttonShareScreen.setImageResource(
                com.talveren.app.R.drawable.ic_screen_share_start,
            )
            callService?.callActive = false
        }
    }

    fun switchCamera() {
        callService?.changeOutput()
    }

    /**
     * The capture permission comes back in onActivityResult under request code 8976.
     */
    fun requestScreenCapture() {
        val mpManager = application.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(mpManager.createScreenCaptureIntent(), 8976)
    }

    /**
     * Ignores which request succeeded and joins with the same token rule the service callback
     * uses.
     */
    override fun onPermissionsGranted(
        requestedPermissions: Array<String>,
        requestCode: Int,
    ) {
        val incomingCallDetails =
            viewModel.incomingCallDetails ?: run {
                toast(R.string.something_went_wrong)
                return
            }
        val token = incomingCallDetails.classesSessionId?.toString() ?: incomingCallDetails.callId
        initAgora(token)
    }

    /**
     * Passes the projection result to the service, turns the button red with the stop icon, and
     * marks the share as active.
     */
    fun startScreenShare(data: Intent) {
        callService?.forward(data)
        buttonShareScreen.backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    this,
                    R.color.darkRed,
                ),
            )
        buttonShareScreen.setImageResource(R.drawable.ic_screen_share_stop)
        callService?.callActive = true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Only code 8976 is handled here; a granted capture with data starts sharing, while
        // anything else shows a permission toast.
        if (requestCode == 8976) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                startScreenShare(data)
            } else {
                toast(R.string.permission_text)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Back is routed to the view model instead of finishing, so leaving the call follows its flow.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because init reaches the views through synthetic
        // properties.
        setContentView(com.talveren.app.R.layout.activity_video_call)
        showOverLockscreen()
        init()
    }

    /**
     * Unbinds if still bound and logs unbind failures; the started service is not stopped here.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        if (isServiceBound) {
            try {
                unbindService(serviceConnection)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            isServiceBound = false
        }
    }

    override fun onPause() {
        // EventBus delivery happens only between resume and pause, so quit events reach this
        // screen only while it is in the foreground.
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Delivered on the main thread and ends the call with the reason that was chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReasonToQuitSelected(event: QuitVideoCallEvent) {
        endVideoCall(event.reasonToQuit)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    /**
     * Asks the service to end the call. If after 1.5 s no end path has set sessionEnded and the
     * screen is resumed, a connection error is shown.
     */
    fun endVideoCall(reasonToQuit: ReasonToQuit) {
        Timber.d("End Video Call $reasonToQuit")
        callService?.endCall(reasonToQuit)
        Handler().postDelayed({
            onReturnToCall()
        }, 1500)
    }

    /**
     * Every touch that reaches the activity goes to the pinch detector and is reported as
     * consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        return true
    }

    private fun onReturnToCall() {
        if (!sessionEnded) {
            if (lifecycle
                    .currentState
                    .isAtLeast(Lifecycle.State.RESUMED)
            ) {
                viewModel.showConnectionError()
            }
        }
    }

    /**
     * Stops the session and unbinds once, guarded by the flag. callService keeps its reference,
     * because Android doesn't call onServiceDisconnected for an explicit unbind.
     */
    fun releaseService() {
        callService?.stopSession()
        if (isServiceBound) {
            try {
                unbindService(serviceConnection)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            isServiceBound = false
        }
    }
}
