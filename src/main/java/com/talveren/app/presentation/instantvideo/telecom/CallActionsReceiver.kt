/*
 * Forwards each received broadcast intent, after logging its extras, to the running
 * VideoCallService2 instance for handling.
 */
package com.talveren.app.presentation.instantvideo.telecom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.telecom.VideoCallService2
import timber.log.Timber

class CallActionsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        Timber.d("CallsActionsReceiver.OnReceive : ${intent?.extras.toString()}")

        intent?.let {
            // With no live service instance, the intent is silently dropped.
            VideoCallService2.instance?.handleNotificationAction(it)
        }
    }
}
