/*
 * Runs a webinar's WebRTC session inside a foreground Android service and publishes its state to
 * bound clients through LiveData. onStartCommand must come first: it reads the user token and
 * session details from the intent, shows the ongoing notification, starts the countdown timer and
 * builds the WebRtcSession, and only then can joinChannel connect. Session callbacks arrive
 * through sessionListener, are moved to the main thread and update the participant list, local
 * user, chat, media and connection LiveData that clients reach via LocalBinder. endCall, called by
 * clients or by the timer, reports the end to a use case and then stops the service, whose
 * onDestroy closes the session and cancels the timer.
 */
package com.talveren.app.presentation.webinar

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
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
import com.talveren.app.domain.entities.instantvideo.ReasonToQuit
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.instantvideo.EndCall
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.instantvideo.videocall.CallType
import com.talveren.app.presentation.instantvideo.videocall.SessionTime
import com.talveren.app.presentation.model.webinar.WebinarSession
import com.talveren.app.presentation.webinar.session.WebinarActivity
import com.talveren.webrtc.CustomWebSocket
import com.talveren.webrtc.LocalParticipant
import com.talveren.webrtc.Participant
import com.talveren.webrtc.SessionListener
import com.talveren.webrtc.WebRtcSession
import participants.CallParticipant
import messages.ChatMessage
import globaldata.ChatData
import app.stream.StreamState
import app.intent.IntentHelper
import dagger.android.DaggerService
import javax.inject.Inject
import kotlin.math.abs
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.runOnUiThread
import org.webrtc.EglBase
import timber.log.Timber

/**
 * Its LiveData are written with .value, which LiveData allows only on the main thread, so public
 * methods that write them, such as setAudioMuted, must be called there.
 */
class WebinarService : DaggerService() {

        private val binder = LocalBinder()

        /**
         * Set by startTimer and cancelled in onDestroy; it stays null when the intent carried no
         * session details.
         */
        private var timer: CountDownTimer? = null

        /**
         * Holds the name last passed to joinChannel; it blocks a repeat join of the same channel
         * and is cleared by cleanupService.
         */
        private var channelName: String? = null

        @Inject
        lateinit var endCallUseCase: EndCall

        @Inject
        lateinit var getUserSummary: GetUserSummary

        /**
         * Created once in initFromIntent; any member that touches it before onStartCommand has
         * delivered an intent throws UninitializedPropertyAccessException.
         */
        lateinit var session: WebRtcSession

        lateinit var userToken: String

        lateinit var customWebSocket: CustomWebSocket

        private var userSummary: UserSummary? = null

        private var webinarSession: WebinarSession? = null

        /**
         * Holds remote participants only; the local participant is kept apart in localUser.
         */
        private val participants = MutableLiveData<ArrayList<CallParticipant>>()

        /**
         * Seeded with the clock; supplies chat message ids, the foreground notification id and the
         * PendingIntent request code.
         */
        private val random = Random(System.currentTimeMillis())

        private val notificationId = random.nextInt()

        private val boolState = MutableLiveData<Event<Boolean>>()

        private val timerState = MutableLiveData<SessionTime>()

        private val chatMessages = MutableLiveData<List<ChatMessage>>()

        private val localUser = MutableLiveData<CallParticipant?>()

        private val connectionState = MutableLiveData<Event<SessionListener.ConnectionState>>()

        private val mediaState = MutableLiveData<StreamState>()

        private var viewMode = CallType.GROUP

        /**
         * Gives each LiveData a starting value so readers, and the copy calls in setAudioMuted and
         * setVideoMuted, find a list or a StreamState; media starts with audio and video both
         * inactive.
         */
        init {
                participants.value = arrayListOf()
                boolState.value = null
                timerState.value = null
                chatMessages.value = arrayListOf()
                localUser.value = null
                mediaState.value = StreamState(audioActive = false, videoActive = false)
        }


        private fun initFromIntent(intent: Intent) {
                Timber.d("Init")
                // The session doubles as the initialized flag, so a second start command leaves
                // the current call untouched.
                if (::session.isInitialized) {
                        Timber.d("Session is already initialized Returning")
                        return
                }

                // The token extra is required; the !! throws if the starter left it out.
                userToken = intent.getStringExtra("user_token")!!
                // Loads the summary synchronously on the calling thread; the cast only succeeds
                // when the use case returns Result.Success.
                userSummary =
                        (getUserSummary.executeNow(Unit) as Result.Success<UserSummary?>).data

                // Without session details no notification or timer is set up, and the session is
                // built with an empty channel name.
                intent.getParcelableExtra<WebinarSession>("webinar_session_details")?.let {
                        webinarSession = it
                        showForegroundNotification(it)
                        startTimer(it)
                }

                val sessionDescription = webinarSession?.channelName ?: ""

                session = WebRtcSession(
                        sessionDescription,
                        false,
                        EglBase.create(),
                        userToken,
                        baseContext,
                        sessionListener,
                        false
                )
        }

        /**
         * Handed to binding clients, which cast the IBinder to this class to call the service's
         * methods directly; this only works within the same process.
         */
        inner class LocalBinder : Binder() {
                fun getService(): WebinarService = this@WebinarService
        }

        /**
         * Each handler that changes state posts through runOnUiThread, so LiveData is written on
         * the main thread whatever thread the session calls from.
         */
        private val sessionListener = object : SessionListener {
                override fun onParticipantJoined(participant: Participant) {
                        runOnUiThread {
                                addParticipant(participant)
                        }
                }

                override fun onStreamChanged(on: Boolean, streamId: String, connectionId: String) {

                }

                override fun onAudioMuted(muted: Boolean) {
                        // The same flag is applied to both local audio and local video.
                        runOnUiThread {
                                setAudioMuted(muted)
                                setVideoMuted(muted)
                        }
                }

                override fun onParticipantLeft(participant: Participant) {
                        runOnUiThread {
                                // The participant's muted flag is passed as isMyself, matching
                                // addParticipant, which files muted participants as the local
                                // user.
                                removeParticipant(participant.connectionId.hashCode(), participant.muted)
                        }
                }

                override fun onVideoMuted(muted: Boolean) {
                        runOnUiThread {
                                setAudioMuted(!muted)
                        }
                }

                override fun onSessionJoined() {
                        super.onSessionJoined()
                        runOnUiThread {
                                // Joining starts with the microphone off: local audio is disabled
                                // and mediaState shows audioActive false.
                                setAudioMuted(true)
                        }
                }

                override fun onSessionReconnecting() {
                        super.onSessionReconnecting()
                }

                override fun onSignal(on: Boolean, streamId: String, connectionId: String) {
                        runOnUiThread {
                                // on means the stream is active, so it is inverted into the muted
                                // flag; for example on = false marks the matching user muted.
                                updateUser(connectionId, streamId, !on)
                        }
                }

                override fun onChatMessage(chatData: ChatData) {
                        runOnUiThread {
                                // Incoming messages get a random Long as id, drawn from the same
                                // generator as locally sent ones.
                                addChatMessage(ChatMessage(chatData.type, random.nextLong(), chatData.text, chatData.userName))
                        }
                }

                override fun onConnectionStateChanged(state: SessionListener.ConnectionState) {
                        runOnUiThread { connectionState.value = Event(state) }
                }
        }

        /**
         * The id is the connection id's hashCode, the value that removeParticipant and
         * isParticipantAdded compare, so a participant reported twice is added once; the lock is
         * the service instance, shared with removeParticipant.
         */
        @Synchronized
        fun addParticipant(participant: Participant) {
                Timber.d("Add Participants: $participant")
                val id = participant.connectionId.hashCode()
                if (isParticipantAdded(id)) return

                val newParticipant = CallParticipant(
                        id = id,
                        connectionId = participant.connectionId,
                        streamId = participant.streamId,
                        videoView = participant.videoView,
                        overlay = false,
                        isLocal = participant is LocalParticipant,
                        muted = true,
                        backCam = false,
                        availableForTeaching = false,
                        appUserId = participant.appUserId,
                        userName = participant.participantName,
                        imageUrl = participant.imageUrl
                )

                // A participant flagged muted is taken as the local user and replaces localUser;
                // every other participant is appended to the remote list.
                if (participant.muted) {
                        this.localUser.value = newParticipant
                } else {
                        val participantList = participants.value ?: arrayListOf()
                        participantList.add(newParticipant)
                        // Reassigning the same list object is what notifies observers; mutating it
                        // alone would not.
                        participants.value = participantList
                }
                viewMode = CallType.GROUP
        }


        @Synchronized
        fun removeParticipant(id: Int, isMyself: Boolean) {
                // When isMyself is true only localUser is cleared and the id is not checked.
                if (isMyself) {
                        this.localUser.value = null
                        return
                }

                val participantList = participants.value ?: arrayListOf()
                val remoteUserIndex = participantList.indexOfFirst {
                        it.id == id
                }
                if (remoteUserIndex != -1) {
                        participantList.removeAt(remoteUserIndex)
                }
                viewMode = CallType.GROUP
                // The list is reassigned even when no entry matched, so observers are notified
                // either way.
                participants.value = participantList
        }

        fun switchCamera() {
                session.switchCamera()
        }

        /**
         * Sends the change to the session on a background coroutine while updating mediaState at
         * once on the calling thread, so the UI can show the new state before the session has
         * applied it.
         */
        fun setAudioMuted(audioMuted: Boolean) {
                GlobalScope.launch { session.setLocalAudio(!audioMuted) }
                mediaState.value = mediaState.value?.copy(audioActive = !audioMuted)
        }

        fun setVideoMuted(videoMuted: Boolean) {
                GlobalScope.launch { session.setLocalVideo(!videoMuted) }
                mediaState.value = mediaState.value?.copy(videoActive = !videoMuted)
        }

        /**
         * Copies the current list and assigns the copy on the main thread, so observers receive a
         * new list instance and appends from several callers are applied one after another.
         */
        private fun addChatMessage(chatMessage: ChatMessage) {
                GlobalScope.launch {
                        withContext(Dispatchers.Main) {
                                val messageList = chatMessages.value?.toMutableList()
                                messageList?.add(chatMessage)
                                chatMessages.value = messageList
                        }
                }
        }

        private fun leaveSession() {
                session.close()
        }

        fun sendGroupMessage(text: String) {
                Timber.d("Send Group Message")
                var userName = userSummary?.userName
                // Missing or one-character names fall back to the localized student label;
                // otherwise only the first space-separated word is kept, e.g. "Ana Silva" becomes
                // "Ana" and "A" becomes the student label.
                if (userName.isNullOrEmpty() || userName.length <= 1) {
                        userName = getString(R.string.student)
                } else {
                        userName = userName.split(" ").first()
                }
                val chatMessage = ChatMessage("chat", random.nextLong(), text, userName)
                // The sender's app user id comes from the local participant, or is an empty string
                // before joinChannel has set one.
                val data = ChatData("chat", text, appUserId = session.localParticipant?.appUserId ?: "", userName = userName)
                GlobalScope.launch { session.sendChat(data) }
                // The message is appended locally straight away, without waiting for the send to
                // finish.
                addChatMessage(chatMessage)
        }

        fun raiseHand() {
                GlobalScope.launch { session.sendCommand() }
        }

        /**
         * Checks both the remote list and the local user, since addParticipant files participants
         * in either place.
         */
        private fun isParticipantAdded(id: Int): Boolean {
                val participantList = participants.value ?: arrayListOf()
                participantList.forEach {
                        if (it.id == id) {
                                Timber.d("already added to UI, ignore it $id")
                                return true
                        }
                }
                val localUser = localUser.value
                if (localUser != null && id == localUser.id) return true
                return false
        }

        private fun updateUser(connectionId: String, streamId: String, muted: Boolean) {
                val localUser = localUser.value
                // The local user is matched first, by connection id or stream id; when localUser
                // is null both comparisons are false and the remote list is searched.
                if (localUser?.connectionId == connectionId || localUser?.streamId == streamId) {
                        this.localUser.value = localUser?.copy(muted = muted)
                        return
                }
                val participantList = participants.value ?: arrayListOf()
                val userIndex = participantList.indexOfFirst {
                        it.connectionId == connectionId || it.streamId == streamId
                }
                // Signals for users in neither place are ignored.
                if (userIndex == -1) return
                val user = participantList[userIndex]
                participantList[userIndex] = user.copy(muted = muted)
                participants.value = participantList
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
                intent?.let { initFromIntent(it) }
                // START_NOT_STICKY tells the system not to recreate the service after killing it
                // while no start commands are pending.
                return START_NOT_STICKY
        }

        override fun onBind(intent: Intent?): IBinder? {
                Timber.d("Webinar Service on Bind.\n Intent : $intent")
                return binder
        }

        override fun onCreate() {
                Timber.d("Webinar Service On Create")
                super.onCreate()
        }

        override fun onDestroy() {
                // Closing the session needs initFromIntent to have run; cancelling the timer keeps
                // onFinish from calling endCall after destruction.
                leaveSession()
                timer?.cancel()
        }

        private fun showForegroundNotification(
                webinarSession: WebinarSession
        ) {
                // Notification channels exist only from Android O; creating a channel whose id
                // already exists does not reset the user's settings for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_HIGH
                        val notificationChannel = NotificationChannel(
                                "talveren_ongoing_video_call", "Acme Video Sessions", importance
                        )
                        notificationChannel.enableVibration(false)
                        notificationChannel.enableLights(true)
                        notificationChannel.setSound(
                                Uri.EMPTY,
                                AudioAttributes.Builder().build()
                        )
                        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.createNotificationChannel(notificationChannel)
                }

                // Tapping the notification reopens WebinarActivity with the same session details.
                val notificationIntent = IntentHelper.createIntent(
                        this, WebinarActivity::class.java,
                        arrayOf<Pair<String, Any?>>("webinar_session_details" to webinarSession)
                )

                // The random request code passed to PendingIntent.getActivity keeps this
                // PendingIntent distinct from others aimed at the same activity.
                val builder = NotificationCompat.Builder(this, "talveren_ongoing_video_call")
                        .setContentTitle(getString(R.string.ongoing_call_notification_title))
                        .setSmallIcon(resources.getIdentifier("ic_notification_icon", "drawable", packageName))
                        .setContentIntent(
                                PendingIntent.getActivity(this, abs(random.nextInt()), notificationIntent, 0)
                        )
                        .setShowWhen(false)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setOngoing(true)

                builder.color = -13851168
                // The foreground notification id is drawn at random on each call; the service
                // stays in the foreground until cleanupService calls stopForeground.
                startForeground(abs(random.nextInt()), builder.build())
        }

        // Counts down the wait until the session starts, then the session's duration.
        private fun startTimer(webinarSession: WebinarSession) {
                val currentTime = System.currentTimeMillis()
                var waitingTime = 0L
                if (webinarSession.timeStamp > currentTime) {
                        waitingTime = webinarSession.timeStamp - currentTime
                }
                // Example: a session starting 5 000 ms from now that lasts 60 000 ms gives a 65
                // 000 ms countdown; a session already under way gets no wait and counts its full
                // duration from now.
                val totalTime = waitingTime + webinarSession.durationInMillis

                // Despite its name this holds the remaining wait; onTick lowers it by 1 000 each
                // tick until it reaches zero.
                var elapsedTime = waitingTime

                // Created from onStartCommand on the main thread, so onTick and onFinish run there
                // and may set LiveData directly.
                timer = object : CountDownTimer(totalTime, 1000) {
                        override fun onFinish() {
                                timerState.value = SessionTime(
                                        hasSessionStarted = true,
                                        sessionFinished = true,
                                        timeToStart = -1,
                                        timeToFinish = -1
                                )

                                // Reaching the end of the countdown ends the call with the TIMEOUT
                                // reason.
                                endCall(ReasonToQuit.TIMEOUT)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                                // In the example, ticks report timeToStart 5 000, 4 000 down to 1
                                // 000, then the started state from the sixth tick on; timeToFinish
                                // counts down the whole 65 000 ms, wait included.
                                if (elapsedTime > 0) {
                                        timerState.value = SessionTime(
                                                hasSessionStarted = false,
                                                sessionFinished = false,
                                                timeToStart = elapsedTime,
                                                timeToFinish = millisUntilFinished
                                        )

                                        elapsedTime -= 1000

                                } else {
                                        timerState.value = SessionTime(
                                                hasSessionStarted = true,
                                                sessionFinished = false,
                                                timeToStart = -1,
                                                timeToFinish = millisUntilFinished
                                        )
                                }
                        }
                }

                timer?.start()
        }

        fun joinChannel(channelName: String) {
                // The argument only feeds this guard; the session was built in initFromIntent with
                // the webinar's channel name. It is stored before the summary check, so after the
                // not-connected branch the same name returns early until cleanupService clears it.
                if (this.channelName == channelName) return

                this.channelName = channelName

                // Without a user summary no local participant can be built, and observers of
                // connectionState receive NOT_CONNECTED instead.
                if (userSummary != null) {
                        customWebSocket = CustomWebSocket(
                                session,
                                "https://openvidu.example/"
                        )
                        session.localParticipant = LocalParticipant(
                                userSummary?.userName ?: "",
                                userSummary?.userId ?: "",
                                userSummary?.imageUrl,
                                session,
                                baseContext
                        )
                        // The local participant is set and audio started before connect is
                        // launched on a background coroutine.
                        session.startAudio()

                        GlobalScope.launch { session.connect(customWebSocket) }
                } else sessionListener.onConnectionStateChanged(SessionListener.ConnectionState.NOT_CONNECTED)
        }

        fun getChatMessages(): LiveData<List<ChatMessage>> = chatMessages

        fun getConnectionState(): LiveData<Event<SessionListener.ConnectionState>> =
                connectionState

        fun getMediaState(): LiveData<StreamState> = mediaState

        fun getParticipants(): LiveData<ArrayList<CallParticipant>> = participants

        fun getLocalUser(): LiveData<CallParticipant?> = localUser

        /**
         * stopSelf destroys the service only once no clients are still bound; onDestroy then
         * closes the session.
         */
        fun cleanupService() {
                channelName = null
                stopForeground(true)
                stopSelf()
        }

        /**
         * Switches to the main thread for the LiveData write and for Handler(), which then takes
         * the main Looper; cleanupService follows three seconds later.
         */
        suspend fun notifyMuteChangeDelayed(value: Boolean) = withContext(Dispatchers.Main) {
                boolState.value = Event(value)
                Handler().postDelayed({ cleanupService() }, 3000)
        }

        fun endCall(reasonToQuit: ReasonToQuit){
                Timber.d("End Call\n reasonToQuit: $reasonToQuit")

                // The end-call report runs off the main thread; when it returns,
                // notifyMuteChangeDelayed schedules a second cleanupService.
                GlobalScope.launch {
                        endCallUseCase.executeNow(
                                EndCall.Param(webinarSession?.channelName ?: "", reasonToQuit)
                        )
                        withContext(Dispatchers.Main) {
                                notifyMuteChangeDelayed(true)
                        }
                }

                // This cleanup does not wait for the report: it runs 1.5 s after endCall on the
                // caller's Looper, so the caller must be on a thread that has one, such as the
                // main thread.
                Handler().postDelayed({ cleanupService() }, 1500)
        }

}
