package com.talveren.app.presentation.instantvideo.telecom

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.telecom.DisconnectCause
import android.telecom.PhoneAccount
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import androidx.core.app.NotificationCompat
import app.events.AbortOutgoingCallEvent
import app.events.FinishActivityEvent
import app.intent.IntentHelper
import app.telecom.VideoCallService2
import com.talveren.app.R
import com.talveren.app.domain.repositories.InstantVideoCallRepository
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.instantvideo.incoming.IncomingCallActivity
import com.talveren.app.presentation.model.video.IncomingCallDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import javax.inject.Inject
import kotlin.math.abs
import timber.log.Timber

/**
 * Runs one video call at a time, and the instance is registered in VideoCallService2.instance while that
 * call lasts.
 */
class VideoCallService : VideoCallService2() {

    private var incomingCallDetails: IncomingCallDetails? = null

    private var pendingRunnable: Runnable? = null

    @Inject
    lateinit var callRepository: InstantVideoCallRepository

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * The call is registered with Telecom only when callActive holds, and shouldShowUI decides
     * whether the ringing UI is shown here.
     */
    private fun addTelecomCall(shouldShowUI: Boolean) {
        if (callActive) {
            val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
            val bundle = Bundle()
            // The outgoing extras carry the same "call_type" value, so both directions match.
            bundle.putInt("call_type", 1)
            bundle.putInt(
                TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL
            )
            telecomManager.addNewIncomingCall(registerPhoneAccount(), bundle)
        }

        if (shouldShowUI) {
            showIncomingCallUi()
        }
    }

    // Intentionally does nothing.
    private fun clearPendingAction() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A missing intent or a missing extra is treated as an incoming call.
        val isOutGoingCall = intent?.getBooleanExtra("is_outgoing_call", false) ?: false


        // A second start while an instance is registered is ignored, so the current call's details
        // are kept.
        if (instance != null) {
            Timber.d("Service is Already running")
            return START_NOT_STICKY
        }

        if (!isOutGoingCall) {


            // An incoming start without extras returns before any instance is registered.
            val bundle = intent?.extras ?: return START_NOT_STICKY

            val callId = bundle.getString("callId", "")

            val callerId = bundle.getString("callerId", "")
            val callerName = bundle.getString("callerName", "")
            val callerImage = bundle.getString("callerImage")

            val callDuration = bundle.getString("callDuration", "")
            // Adds 5000 to the parsed duration, so "60000" gives 65000. A missing or non-numeric
            // value throws NumberFormatException, and the same holds for callSlot.
            val duration = callDuration.toLong() + 5000

            val targetLang = bundle.getString("targetLanguage", "")
            val sourceLang = bundle.getString("sourceLanguage", "")

            val callType = bundle.getString("callType", "")
            val callSlot = bundle.getString("callSlot", "").toLong()

            // An absent value stays null, but a non-numeric value throws.
            val classesCallId = bundle.getString("classesCallId")?.toInt()


            val classesSessionId = bundle.getString("classesSessionId")?.toInt()

            val details = IncomingCallDetails(
                callId = callId, callerId = callerId, callerName = callerName,
                callerImage = callerImage, callerRating = null, callerDescription = null,
                sourceLanguage = sourceLang,
                targetLanguage = targetLang, callDuration = duration,
                callType = callType, callSlot = callSlot,
                classesCallId = classesCallId, classesSessionId = classesSessionId
            )

            // This is stored before the Telecom call is added, so createConnection and
            // showIncomingCallUi can read the caller details.
            incomingCallDetails = details

            // With Telecom, the notification is posted here and setRinging is skipped. Otherwise
            // showIncomingCallUi posts it.
            if (callActive) {
                addTelecomCall(shouldShowUI = false)
                showIncomingCallNotification(details)
            } else {
                addTelecomCall(shouldShowUI = true)
            }


        } else {
            // An outgoing call is placed only when callActive holds. Otherwise the instance is
            // still registered below, but no call is placed.
            if (callActive) {
                val telecomManager = getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                val bundle = Bundle()
                val intentExtras = Bundle()

                bundle.putParcelable(
                    TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
                    registerPhoneAccount()
                )
                intentExtras.putInt(
                    TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                    VideoProfile.STATE_BIDIRECTIONAL
                )
                intentExtras.putInt("call_type", 1)

                // The video state and the call_type marker are nested here so they reach the
                // outgoing ConnectionRequest.
                bundle.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, intentExtras)

                // placeCall needs a tel: address, and every call uses this same fixed address.
                telecomManager.placeCall(
                    Uri.fromParts(
                        PhoneAccount.SCHEME_TEL, "+918888888888", null
                    ),
                    bundle
                )
            }
        }


        instance = this
        return START_NOT_STICKY
    }


    override fun declineCall() {
        Timber.d("Reject Call")

        // The screen is closed and the connection is torn down first. The instance is cleared only
        // after the reject request returns on IO, so starts made in between are ignored.
        EventBus.getDefault().post(FinishActivityEvent())
        stopForegroundCall()
        if (callActive) {
            val connection = this.connection
            connection?.setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
            connection?.destroy()
        }

        GlobalScope.launch {

            withContext(Dispatchers.IO) {
                rejectIncomingCall()
            }

            withContext(Dispatchers.Main) {
                instance = null
                stopSelf()
            }
        }

    }


    suspend fun rejectIncomingCall() {
        // An empty call id is sent when there are no details.
        callRepository.rejectCall(incomingCallDetails?.callId ?: "")
    }

    override fun showIncomingCallUi() {

        if (callActive) {
            connection?.setRinging()
        }

        val details = incomingCallDetails ?: return
        showIncomingCallNotification(details)
    }

    override fun abortIncomingCall(callId: String) {

        Timber.d("Abort Call :$callId")
        Timber.d("Current Call Id : ${incomingCallDetails?.callId}")


        // The missed-call notification is posted whether or not callId matches.
        showMissedCallNotification()

        if (incomingCallDetails?.callId == callId) {
            EventBus.getDefault().post(FinishActivityEvent())
            stopForegroundCall()
            if (callActive) {
                val connection = this.connection
                connection?.setDisconnected(DisconnectCause(DisconnectCause.REJECTED))
                connection?.destroy()
            }
            instance = null
            stopSelf()
        } else if (incomingCallDetails?.callId == null) {
            instance = null
            stopSelf()
            EventBus.getDefault().post(AbortOutgoingCallEvent())
        }

    }

    private fun showMissedCallNotification() {
        // Channels exist only from API 26. Recreating the same channel id does not add a second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "talveren_missed_calls",
                "Talveren Classes",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.enableLights(true)
            notificationManager.createNotificationChannel(channel)
        }


        val intent = IntentHelper.createIntent(this, DashboardActivity::class.java)

        val builder = NotificationCompat.Builder(this, "talveren_missed_calls")
            .setContentTitle(getString(R.string.notification_missed_call_title))
            .setContentText(getString(R.string.notification_missed_call_text))
            .setSmallIcon(
                resources.getIdentifier(
                    "ic_notification_icon",
                    "drawable",
                    packageName
                )
            )
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    abs(random.nextInt()),
                    intent,
                    0
                )
            )
            .setShowWhen(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        // The literal exceeds the Int range, so Kotlin types it as Long, and toInt keeps the same
        // 32 ARGB bits.
        builder.color = (0xff2ca5e0).toInt()

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A random id gives each missed call its own notification instead of replacing the
        // previous one.
        notificationManager.notify(abs(random.nextInt()), builder.build())
    }

    override fun answerCall() {

        // This removes the foreground notification, and should_accept makes the opened screen
        // answer straight away.
        stopForeground(true)
        Timber.d("Accept Incoming Call $incomingCallDetails")
        val intent = Intent(this, IncomingCallActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("incoming_call", incomingCallDetails)
        intent.putExtra("should_accept", true)
        startActivity(intent)
    }

    override fun startCall() {
        stopForeground(true)
    }

    override fun callFinished(isRemote: Boolean, isMissed: Boolean) {
        Timber.d("Call Finished")
        if (callActive) {

            val disconnectCause = when {
                // isMissed takes precedence over isRemote.
                isMissed -> {
                    DisconnectCause(DisconnectCause.CANCELED)
                }
                isRemote -> {
                    DisconnectCause(DisconnectCause.LOCAL)
                }
                else -> {
                    DisconnectCause(DisconnectCause.REMOTE)
                }
            }
            connection?.setDisconnected(disconnectCause)
            connection?.destroy()
        }

        instance = null
        stopSelf()
    }

    /**
     * One connection exists per service. Later calls return it unchanged, so its display name and
     * initial state come from the first call.
     */
    override fun createConnection(isOutgoing: Boolean): VideoCallService2.CallConnection {

        if (connection == null) {
            connection = CallConnection()
            connection?.setInitializing()

            if (isOutgoing) {
                // After 2000 ms, the start is posted to the UI thread, and PendingCallStarter
                // resets this field to null when it runs.
                pendingRunnable = Runnable { postCallStartToUi(this) }
                Handler().postDelayed(pendingRunnable!!, 2000L)
            }

            connection?.setCallerDisplayName(incomingCallDetails?.callerName, 1)
        }
        return connection!!
    }

    override fun onDestroy() {
        Timber.d("On Destroy")
        // Clearing these lets a later start pass the already-running check.
        super.onDestroy()
        instance = null
        connection = null
    }

    private class PendingCallStarter(private val service: VideoCallService) : (Context) -> Unit {
        override fun invoke(context: Context) {
            service.setPendingRunnable(null)
            onPendingCallReady(service)
        }
    }

    fun setPendingRunnable(pendingRunnable: Runnable?) {
        this.pendingRunnable = pendingRunnable
    }

    companion object {
        private fun postCallStartToUi(service: VideoCallService) {
            service.runOnUiThread(PendingCallStarter(service))
        }

        fun onPendingCallReady(service: VideoCallService) {
            service.clearPendingAction()
        }
    }
}
