/*
 * A bound and started Android service that owns one WebRTC call session and exposes its state to
 * the UI through LiveData. A start intent supplies the token and call details. These create the
 * session, post an ongoing foreground notification and start a countdown; a bound client then
 * calls joinChannel to connect. Session listener callbacks are moved onto the main thread and
 * turned into updates of the participant list, mute flags and join events. The call ends when the
 * countdown finishes, when a client calls endCall, or when the finished-calls stream reports this
 * call's id, and each path schedules stopSession after a delay.
 */
package com.talveren.app.presentation.instantvideo.videocall

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talveren.app.R
import com.talveren.app.domain.entities.instantvideo.Call
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.instantvideo.EndCall
import com.talveren.app.domain.usecases.instantvideo.ObserveCallFinished
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails
import com.talveren.webrtc.CustomWebSocket
import com.talveren.webrtc.LocalParticipant
import com.talveren.webrtc.Participant
import com.talveren.webrtc.SessionListener
import com.talveren.webrtc.SessionListener.ConnectionState
import com.talveren.webrtc.WebRtcSession
import dagger.android.DaggerService
import app.sessions.JoinSessionEvent
import app.sessions.OngoingSessionJoinEvent
import app.intent.IntentHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.runOnUiThread
import org.webrtc.EglBase
import participants.CallParticipant
import timber.log.Timber

class CallSessionService : DaggerService() {

  @Inject lateinit var endCallUseCase: EndCall

  @Inject lateinit var callFinishedUseCase: ObserveCallFinished

  private var channelName: String? = null

  private var callDetails: IncomingCallDetails? = null

  private var countdownTimer: CountDownTimer? = null

  private var finishedCallsDisposable: Disposable? = null

  var callActive = false

  private val binder = LocalBinder()

  /**
   * Writers change the same ArrayList instance that this LiveData holds and then assign it back,
   * which is what notifies observers; all writes run on the main thread.
   */
  private val users = MutableLiveData<ArrayList<CallParticipant>>()

  val usersLive: LiveData<ArrayList<CallParticipant>>
    get() = users

  private val random = Random(System.currentTimeMillis())

  private val randomId = random.nextInt()

  /**
   * Linear scan over the current list, comparing against the id that addParticipant stores, which
   * is the hash of the connection id.
   */
  private fun isParticipantAdded(uid: Int): Boolean {
    var isAdded = false

    for (user in (users.value ?: arrayListOf())) {
      if (user.id == uid) {
        isAdded = true
        Timber.d("already added to UI, ignore it $uid")
        break
      }
    }

    return isAdded
  }

  private val connectionState = MutableLiveData<Event<Boolean>>()
  val connectionStateLive: LiveData<Event<Boolean>>
    get() = connectionState

  private val callDetailsState = MutableLiveData<SessionTime>()
  val callDetailsLive: LiveData<SessionTime>
    get() = callDetailsState

  var state: CallType = CallType.SINGLE
    private set

  private val joinEvents = MutableLiveData<Event<ConnectionState>>()
  val joinEventsLive: LiveData<Event<ConnectionState>>
    get() = joinEvents

  /**
   * Observers start from an empty participant list, and the two event streams start with a null
   * value.
   */
  init {
    users.value = arrayListOf()
    connectionState.value = null
    callDetailsState.value = null
  }

  /**
   * Finds the first entry whose connection id or stream id matches and replaces it with a copy
   * whose muted flag is the given value; onSignal passes !isActive. Unknown ids leave the list
   * untouched.
   */
  private fun updateMuteState(
      streamId: String,
      connectionId: String,
      isSpeaking: Boolean
  ) {
    val usersCopy = users.value ?: arrayListOf()

    val index =
        usersCopy.indexOfFirst { it.connectionId == connectionId || it.streamId == streamId }

    if (index != -1) {
      val userNotMuted = usersCopy[index]
      usersCopy[index] = userNotMuted.copy(muted = isSpeaking)

      users.value = usersCopy
    }
  }

  /**
   * Created once per service instance by handleStartIntent; joinChannel, the media toggles and
   * disconnectSession all use it.
   */
  lateinit var session: WebRtcSession

  lateinit var customWebSocket: CustomWebSocket

  lateinit var userToken: String

  private fun disconnectSession() {
    session.close()
  }

  private fun handleStartIntent(intent: Intent) {

    // A repeated start command while a session exists is ignored, so the notification, countdown
    // and session are built only once.
    if (::session.isInitialized) return

    // The token extra is required: if it is missing, this line throws before any session is
    // created.
    userToken = intent.getStringExtra("user_token")!!

    callDetails = intent.getParcelableExtra("call_details")

    // Without call details there is no notification or countdown, but a session is still built.
    if (callDetails != null) {
      showForegroundNotification(callDetails!!)

      startCountdown(callDetails!!)
    }

    val channelName = callDetails?.classesSessionId?.toString() ?: ""

    // The nullable equals gives false for a missing callType or any value other than audio, so
    // video mode is the default.
    val isAudioOnlyMode: Boolean = callDetails?.callType
      .equals("audio")

    val base = EglBase.create()

    session = WebRtcSession(channelName, isAudioOnlyMode, base, userToken,this.baseContext, listener)

  }

  /**
   * Must run after a start intent has created the session. Asking again for the channel already
   * joined does nothing; stopSession clears channelName so the same name can be joined again. The
   * websocket and local participant are set up before session.connect, which runs in a background
   * coroutine.
   */
  fun joinChannel(newChannelName: String) {
    if (channelName != null && channelName == newChannelName) return

    channelName = newChannelName

    customWebSocket = CustomWebSocket(session, "https://openvidu.example/")

    session.localParticipant = LocalParticipant("", "", null, session, this.baseContext)

    session.startAudio()

    GlobalScope.launch { session.connect(customWebSocket) }

  }

  /**
   * The session receives the inverse of enabled, and the change is applied asynchronously in
   * GlobalScope.
   */
  fun setMicEnabled(enabled: Boolean) {
      //launch coroutinescope
    GlobalScope.launch { session.setLocalAudio(!enabled) }
  }

  fun setFrontFacingCam(enabled: Boolean) {
    GlobalScope.launch { session.setLocalVideo(!enabled) }
  }

  /**
   * Synchronized with addParticipant. Assigning users.value must happen on the main thread, which
   * is why the listener wraps these calls in runOnUiThread.
   */
  @Synchronized
  fun removeParticipant(uid: Int) {

    val usersCopy = users.value ?: arrayListOf()

    val userIndex = usersCopy.indexOfFirst { it.id == uid }

    if (userIndex != -1) {
      usersCopy.removeAt(userIndex)

      state = CallType.SINGLE

      users.value = usersCopy
    } else {
      return
    }
  }

  /**
   * Passes the screen-capture result Intent straight to the session.
   */
  fun forward(data: Intent) {
    session.onScreenCaptureResult( data)
  }

  fun flipCamera() {
    session.stopScreenCapture()
  }

  fun changeOutput() {
    session.switchCamera()
  }

  /**
   * Uses connectionId.hashCode() as the id, so onParticipantLeft can remove the entry with the
   * same hash, and duplicate joins are dropped. The entry is flagged local when the participant is
   * a LocalParticipant, such as the one created in joinChannel.
   */
  @Synchronized
  fun addParticipant(participant: Participant) {
    Timber.d("Add Participants: $participant")

    val usersCopy = users.value ?: arrayListOf()

    val uid = participant.connectionId.hashCode()

    if (isParticipantAdded(uid)) return

    val data =
        CallParticipant(
            uid,
            participant.connectionId,
            participant.streamId,
            participant.videoView,
            false,
            participant is LocalParticipant,
            participant.speaking, false, false
        )

    usersCopy.add(data)

    state = CallType.SINGLE

    users.value = usersCopy
  }

  /**
   * Session callbacks may arrive off the main thread, so every handler that touches LiveData posts
   * its work with runOnUiThread; stream changes are ignored.
   */
  private val listener: SessionListener =
    object : SessionListener {
      override fun onParticipantLeft(participant: Participant) {
        runOnUiThread { removeParticipant(participant.connectionId.hashCode()) }
      }

        override fun onStreamChanged(isActive: Boolean, streamId: String, connectionId: String) {
        }

        override fun onSignal(isActive: Boolean, streamId: String, connectionId: String) {
            runOnUiThread { updateMuteState(streamId, connectionId, !isActive) }
        }

      override fun onConnectionStateChanged(connectionState: ConnectionState) {
        runOnUiThread { joinEvents.value = Event(connectionState) }
      }

      override fun onParticipantJoined(participant: Participant) {
        Timber.d("OnUserJoined ${participant.streamId} \n ${participant.participantName}")
        runOnUiThread { addParticipant(participant) }
      }
    }


  // notifies the UI with the event given
  suspend fun notifyCallState(isSelf: Boolean) = withContext(Dispatchers.Main) {
    // isSelf is true when endCall ended the call and false when the finished-calls stream reported
    // it. The UI gets the event at once, and the stop follows 3 seconds later on the main looper,
    // because this block runs on Dispatchers.Main.
    connectionState.value = Event(isSelf)

    val handler = Handler()
    handler.postDelayed({ stopSession() }, 3 * 1000L)
  }

  /**
   * Reports the end to the backend in the background, then notifies the UI, which schedules its
   * own stop. Separately, a stop is posted 1.5 seconds from now whether or not the backend call
   * has returned. The no-argument Handler needs a Looper on the calling thread, such as the main
   * thread.
   */
  fun endCall(reasonToQuit : ReasonToQuit) {
    Timber.d("End Call\n reasonToQuit: $reasonToQuit")
    GlobalScope.launch {
      val param = EndCall.Param(callDetails?.callId ?: "", reasonToQuit)
      endCallUseCase.executeNow(param)
      withContext(Dispatchers.Main) { notifyCallState(true) }
    }

    val handler = Handler()
    handler.postDelayed({ stopSession() }, 1500L)
  }

  override fun onBind(intent: Intent): IBinder? {
    return binder
  }

  override fun onCreate() {
    super.onCreate()

    EventBus.getDefault().register(this)

      // The cast requires the use case to return Result.Success; any other result throws here.
      // Each emitted call is compared with the current call id, so other calls are ignored, and
      // stream errors are only logged.
      val finishedCalls = (callFinishedUseCase.executeNow(Unit) as Result.Success<Flowable<Call>>).data
      finishedCallsDisposable = finishedCalls.subscribe(
          { call ->
              if (call.callId == callDetails?.callId) {
                  GlobalScope.launch { notifyCallState(false) }
              }
          },{
              Timber.d(it.toString()
              )
          }
      )

  }

  /**
   * Tears down what onCreate and handleStartIntent set up: the WebRTC session, the timer, the
   * finished-calls subscription and the EventBus registration.
   */
  override fun onDestroy() {
    disconnectSession()

    countdownTimer?.cancel()

    finishedCallsDisposable?.dispose()

    EventBus.getDefault().unregister(this)
  }

  /**
   * Replies with the current call details only while a channel is joined and details exist, and
   * with null otherwise, so the requester can tell whether a call is ongoing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onJoinSessionSelected(event: JoinSessionEvent) {
    if (channelName != null && callDetails != null) {
      EventBus.getDefault()
          .post(OngoingSessionJoinEvent(callDetails))
    } else {
      EventBus.getDefault().post(OngoingSessionJoinEvent(null))
    }
  }

  /**
   * Binding hands clients this service instance directly, so they can call its methods and observe
   * its LiveData in the same process.
   */
  inner class LocalBinder : Binder() {
    fun getService(): CallSessionService = this@CallSessionService
  }

  override fun onStartCommand(
      intent: Intent?,
      flags: Int,
      startId: Int
  ): Int {
    if (intent != null) {
      handleStartIntent(intent)
    }
    // A null intent is skipped, and START_NOT_STICKY keeps the system from recreating the service
    // after it is killed, so no session is rebuilt without its extras.
    return START_NOT_STICKY
  }

  /**
   * All values are in milliseconds, and callDuration is added as milliseconds. For example, a
   * callSlot 5000 ms ahead with a duration of 60000 gives onHold 5000 and a total of 65000. A
   * missing callSlot counts as 0, which is treated as already begun.
   */
  private fun startCountdown(details: IncomingCallDetails) {
    val curDate = System.currentTimeMillis()

    val timerDate = (details.callSlot ?: 0L)

    // time left until the call slot begins, or 0 if it has already begun
    val onHoldSeconds = if (timerDate > curDate) timerDate - curDate else 0L

    val totalOnSessionSeconds = onHoldSeconds + details.callDuration

    countdownTimer = CallCountdownTimer(totalOnSessionSeconds, onHoldSeconds)

    countdownTimer?.start()
  }

  /**
   * Ticks every second, starting at start(). callOnHoldSeconds holds the remaining wait in
   * milliseconds and drops by 1000 per tick. With 5000 on hold, the first five ticks report
   * timeToStart and later ticks report the session as running.
   */
  inner class CallCountdownTimer(
      millisInFuture: Long,
      private var callOnHoldSeconds: Long
  ) : CountDownTimer(millisInFuture, 1000L) {
    /**
     * Publishes a finished state with -1 in both time fields, then ends the call with TIMEOUT,
     * which schedules stopSession.
     */
    override fun onFinish() {
      callDetailsState.value = SessionTime(hasSessionStarted = true, sessionFinished = true, timeToStart = -1L, timeToFinish = -1L)
      endCall(ReasonToQuit.TIMEOUT)
    }

    override fun onTick(millisUntilFinished: Long) {
      if (callOnHoldSeconds > 0) {
        callDetailsState.value = SessionTime(
            hasSessionStarted = false,
            sessionFinished = false,
            timeToStart = callOnHoldSeconds,
            timeToFinish = millisUntilFinished
        )

        callOnHoldSeconds -= 1000L
      } else {
        callDetailsState.value = SessionTime(
            hasSessionStarted = true,
            sessionFinished = false,
            timeToStart = -1L,
            timeToFinish = millisUntilFinished
        )
      }
    }
  }

  /**
   * Clearing channelName lets joinChannel accept a channel again and makes onJoinSessionSelected
   * report no session; the session itself is closed in onDestroy.
   */
  fun stopSession() {
    channelName = null

      stopForeground(true)

    stopSelf()
  }

  /**
   * The channel is created only on API 26 and above. It has high importance and no vibration, and
   * it is silenced by setting an empty sound Uri.
   */
  private fun showForegroundNotification(details: IncomingCallDetails) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val importance: Int = NotificationManager.IMPORTANCE_HIGH

        val notificationChannel =
          NotificationChannel(

              ONGOING_CALL_NOTIFICATION_CHANNEL,
              "Lingoria Video Sessions", importance
          )

        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(true)

        val audioAttrs = AudioAttributes.Builder().build()

        notificationChannel.setSound(Uri.EMPTY, audioAttrs)

        notificationManager.createNotificationChannel(notificationChannel)
      }

      // Tapping the notification opens VideoCallActivity with these details under the
      // incoming_call key.
      val openCallActivity = IntentHelper.createIntent(this, VideoCallActivity::class.java, arrayOf("incoming_call" to details))

      val builder =
          NotificationCompat.Builder(
              this,
              ONGOING_CALL_NOTIFICATION_CHANNEL
          )
              .setContentTitle(getString(R.string.ongoing_call_notification_title))
              .setContentText(details.callerName)
              .setSmallIcon(
                  resources.getIdentifier(
                      "ic_notification_icon",
                      "drawable",
                      packageName
                  )
              ) // icon
              .setContentIntent(
                  PendingIntent.getActivity(
                      this, 0 + abs(random.nextInt()), openCallActivity, 0
                  )
              )
              .setShowWhen(false)
              .setPriority(NotificationCompat.PRIORITY_HIGH)
              .setOngoing(true)

      builder.setColor(0xFF2CA5E0.toInt())

      val call = builder.build()

      // Both the PendingIntent request code and the foreground notification id are drawn from the
      // shared random generator on each call.
      startForeground(0 + abs(random.nextInt()), call)
  }

  companion object {
    private const val ONGOING_CALL_NOTIFICATION_CHANNEL =
        "talveren_ongoing_video_call"
  }
}
