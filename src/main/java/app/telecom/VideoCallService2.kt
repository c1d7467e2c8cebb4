/*
 * Abstract base for a foreground service that runs self-managed video calls through Android's
 * Telecom framework. Subclasses supply the call flow (start, answer, decline, abort, finish) and
 * the incoming-call UI. This class registers the phone account, builds the ringing foreground
 * notification, and routes notification actions and Connection callbacks to those hooks.
 * Notification buttons broadcast package-prefixed actions carrying the call id to
 * CallActionsReceiver, and handleNotificationAction maps those actions back onto endCall,
 * declineCall or answerCall. Injection in onCreate must finish before registerPhoneAccount reads
 * the preference repository.
 */
package app.telecom

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.telecom.Connection
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.talveren.app.R
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.presentation.common.drawableToBitmap
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity
import com.talveren.app.presentation.instantvideo.telecom.CallActionsReceiver
import com.talveren.app.presentation.instantvideo.telecom.TalverenConnectionService
import com.talveren.app.presentation.model.video.IncomingCallDetails

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlin.math.abs
import kotlin.random.Random

import timber.log.Timber

abstract class VideoCallService2 : Service() {

    /***************************************** Class Variable  *******************************************/
    protected var connection: CallConnection? = null

    protected var callActive = false
        private set
    /**
     * Seeded from the clock. It supplies the PendingIntent request codes and the foreground
     * notification id.
     */
    val random = Random(System.currentTimeMillis())
    private var notificationId = 0

    companion object {
        var instance: VideoCallService2? = null
    }

    @Inject
    lateinit var preferenceRepository: PreferenceRepository

    override fun onCreate() {
        super.onCreate()
        // Fills preferenceRepository. The property is lateinit, so reading it before this runs
        // throws UninitializedPropertyAccessException.
        AndroidInjection.inject(this)
    }

    fun clearCallState() {

    }

    abstract fun startCall()

    abstract fun createConnection(isOutgoing: Boolean): CallConnection

    protected abstract fun showIncomingCallUi()

    abstract fun answerCall()

    abstract fun declineCall()

    fun onCallEnded() {

    }

    abstract fun callFinished(isCallOver: Boolean, byUser: Boolean = false)

    // The image URL is not loaded; the default profile drawable is always used.
    private fun loadProfileBitmap(imageUrl: String?): Bitmap {
        return drawableToBitmap(R.drawable.ic_user_profile_pic)
    }

    /**
     * Register Phone Account
     */
    protected fun registerPhoneAccount(): PhoneAccountHandle {
        val manager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val userSummary = preferenceRepository.getUserSummary()
        val componentName = ComponentName(this, TalverenConnectionService::class.java)
        // The handle id is the user id as text. If there is no user summary, the string template
        // produces the literal text null, and the account label is null as well.
        val phoneAccountHandle = PhoneAccountHandle(componentName, "${userSummary?.userId}")
        // CAPABILITY_SELF_MANAGED lets the app present its own call UI instead of the system
        // dialer, matching PROPERTY_SELF_MANAGED on each CallConnection. Telecom accepts calls for
        // this handle only after the account is registered.
        val callable = PhoneAccount.Builder(phoneAccountHandle, userSummary?.userName)
            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            .setHighlightColor(0xff_2ca5e0.toInt())
            .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
            .build()
        manager.registerPhoneAccount(callable)
        return phoneAccountHandle
    }

    abstract fun abortIncomingCall(callId: String)

    fun handleNotificationAction(intent: Intent) {
        Timber.d(
            "Handle Notification Action :${intent.action} Extras:${intent.extras}"
        )
        // Each action is the package name plus a suffix, the same form used when the decline and
        // answer intents are built below.
        if (packageName + ".END_CALL" == intent.action) {
            // stopForeground(true) also removes the ongoing ringing notification before the call
            // is ended or declined. Answering leaves the service in the foreground.
            stopForeground(true)
            endCall()
        } else if (packageName + ".DECLINE_CALL" == intent.action) {
            stopForeground(true)
            declineCall()
        } else if (packageName + ".ANSWER_CALL" == intent.action) {
            answerCall()
        }
    }

    protected fun showIncomingCallNotification(callDetails: IncomingCallDetails) {
        val fullScreenIntent = Intent(this, IncomingCallActivity::class.java)
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK replaces any
        // existing task for that activity.
        fullScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // putExtra only accepts this value because IncomingCallDetails is Parcelable or
        // Serializable.
        fullScreenIntent.putExtra("incoming_call", callDetails)

        val callId = callDetails.callId
        val callerName = callDetails.callerName
        val callerImage = callDetails.callerImage
        val learningLanguage = callDetails.targetLanguage
        val duration = callDetails.callDuration

        // Notification channels exist only from API 26. The sound, vibration and lights set here
        // apply only when the channel is first created; later createNotificationChannel calls with
        // the same id do not change them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager = getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(
                "multibashi_video_calls",
                "Acme Classes", importance
            )
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build()
            channel.enableVibration(true)
            // The pattern alternates off and on durations in milliseconds, starting with a 1000 ms
            // pause, then 2000 ms of vibration, and so on.
            channel.vibrationPattern = longArrayOf(1000, 2000, 1000, 2000, 1000)
            channel.enableLights(true)
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                audioAttributes
            )
            mNotificationManager.createNotificationChannel(channel)
        }
        // This channel id must equal the one created above, or on API 26 and later the
        // notification has no channel to post to. getIdentifier returns 0 if the icon resource is
        // not found.
        val notificationBuilder = NotificationCompat.Builder(
            this,
            "multibashi_video_calls"
        )
            .setContentTitle(getString(R.string.incoming_call))
            .setContentText(callerName)
            .setSmallIcon(
                resources.getIdentifier("ic_notification_icon", "drawable", packageName)
            )
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setFullScreenIntent(
                PendingIntent.getActivity(
                    this,
                    abs(random.nextInt()), fullScreenIntent, PendingIntent.FLAG_CANCEL_CURRENT
                ),
                true
            )
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    abs(random.nextInt()), fullScreenIntent, PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
        val declineCallIntent = Intent(
            this, CallActionsReceiver::class.java
        )
        declineCallIntent.action = packageName + ".DECLINE_CALL"
        declineCallIntent.putExtra("call_id", callId)
        val declineCallText = getString(R.string.text_decline)
        // Each PendingIntent gets a random request code, so it does not match an earlier one with
        // an equal Intent, which FLAG_CANCEL_CURRENT would otherwise cancel and replace.
        val intentDecline = PendingIntent.getBroadcast(
            this, abs(
                random.nextInt()

            ), declineCallIntent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        // Decline and answer are sent as broadcasts to CallActionsReceiver with the call_id extra,
        // not to this service directly.
        notificationBuilder.addAction(
            R.drawable.ic_call_end, declineCallText,
            intentDecline
        )
        val answerCallIntent = Intent(
            this, CallActionsReceiver::class.java
        )
        answerCallIntent.action = "${packageName}.ANSWER_CALL"
        answerCallIntent.putExtra("call_id", callId)
        val answerCallText = getString(R.string.text_answer)
        val intentAnswer = PendingIntent.getBroadcast(
            this, abs(
                random.nextInt()

            ), answerCallIntent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        notificationBuilder.addAction(
            R.drawable.ic_accept_call,
            answerCallText, intentAnswer
        )
        notificationBuilder.setShowWhen(false)

        // Priority only matters below API 26; from API 26 on, the channel's importance decides how
        // the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
        } else {
            notificationBuilder.priority = Notification.PRIORITY_MAX
        }
        notificationBuilder.color = 0xff_2ca5e0.toInt()
        notificationBuilder.setVibrate(longArrayOf(1000, 2000, 1000, 2000, 1000))
        notificationBuilder.setOngoing(true)
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
        notificationBuilder.setSound(
            RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_RINGTONE
            )
        )
        // The builder keeps only the last full-screen intent set, so this one, created with flags
        // 0, replaces the one set earlier in the chain.
        notificationBuilder.setFullScreenIntent(
            PendingIntent.getActivity(
                this, abs(
                    random.nextInt()
                ), fullScreenIntent, 0
            ), true
        )
        // Custom collapsed layout. Its answer and decline buttons fire the same PendingIntents as
        // the notification actions.
        val callNotificationView = RemoteViews(packageName, R.layout.notification_call)
        callNotificationView.setTextViewText(R.id.name, callerName)
        // With a duration of 30, this reads "30 mins Session".
        callNotificationView.setTextViewText(R.id.title, "$duration mins Session")
        callNotificationView.setTextViewText(R.id.subtitle, "Learning $learningLanguage")
        callNotificationView.setTextViewText(R.id.textAnswer, getString(R.string.text_answer))
        callNotificationView.setTextViewText(R.id.textDecline, getString(R.string.text_decline))

        callNotificationView.setImageViewBitmap(R.id.photo, loadProfileBitmap(callerImage))
        callNotificationView.setOnClickPendingIntent(
            R.id.buttonAnswer,
            intentAnswer
        )
        callNotificationView.setOnClickPendingIntent(
            R.id.buttonDecline,
            intentDecline
        )
        notificationBuilder.setCustomContentView(callNotificationView)
        // abs keeps the id non-negative, except when nextInt returns Int.MIN_VALUE, whose absolute
        // value overflows back to itself.
        notificationId = abs(random.nextInt())
        val notification = notificationBuilder.build()
        // FLAG_INSISTENT makes the ringtone repeat until the notification is cancelled or the
        // notification shade is opened.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT
        // Promotes the service to the foreground with this notification. handleNotificationAction
        // and stopForegroundCall later remove it through stopForeground(true).
        startForeground(notificationId, notification)
    }

    /**
     * Open for subclasses to override; by default, rejecting a call is the same as declining it.
     */
    open fun rejectCall() {
        declineCall()
    }

    fun endCall() {

    }

    protected fun stopForegroundCall() {
        stopForeground(true)
    }

    /**
     * The self-managed connection property needs API 26. Most callbacks log, call the framework
     * default, and then forward to the enclosing service's abstract hook.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    inner class CallConnection : Connection() {

        init {
            // Marks the connection self-managed, consistent with the self-managed phone account
            // registered by registerPhoneAccount.
            connectionProperties = Connection.PROPERTY_SELF_MANAGED
        }

        override fun onAnswer(videoState: Int) {
            Timber.d( "Connection : onAnswer")
            super.onAnswer(videoState)
            this@VideoCallService2.answerCall()
        }

        override fun onReject() {
            Timber.d( "Connection : onReject")
            super.onReject()
            this@VideoCallService2.declineCall()
        }

        /**
         * Hold and unhold are only logged; no service hook runs for them.
         */
        override fun onHold() {
            Timber.d( "Connection : onHold")
            super.onHold()
        }

        override fun onUnhold() {
            Timber.d( "Connection : onUnhold")
            super.onUnhold()
        }

        override fun onShowIncomingCallUi() {
            /**
             * Called when an incoming call should be shown.
             */
            Timber.d( "Connection : OnShowIncomingCallUi")
            // Delegates to the subclass, which decides how the incoming call is presented; super
            // is not called here.
            this@VideoCallService2.showIncomingCallUi()
        }

        override fun onReject(replyMessage: String?) {
            Timber.d( "Connection : onReject")
            super.onReject(replyMessage)
            // A reject with a reply message ends the same way as a plain reject; only the
            // framework receives the message.
            this@VideoCallService2.declineCall()
        }

        override fun onAnswer() {
            Timber.d( "Connection : onAnswer")
            super.onAnswer()
            this@VideoCallService2.answerCall()
        }
    }
}
