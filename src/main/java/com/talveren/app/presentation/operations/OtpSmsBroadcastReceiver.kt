/*
 * Receives SMS Retriever broadcasts and posts any one-time code found in the message as an
 * SmsOtpRetrievedEvent on the default EventBus.
 */
package com.talveren.app.presentation.operations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.greenrobot.eventbus.EventBus
import app.login.SmsOtpRetrievedEvent
import app.util.MediaDateUtils

class OtpSmsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Another action, a null intent, a non-success status, no message text or no extracted
        // code each end the call without posting.
        if (intent == null || SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) {
            return
        }

        val bundle = intent.extras!!
        val status = bundle[SmsRetriever.EXTRA_STATUS] as Status

        if (status.statusCode != CommonStatusCodes.SUCCESS) {
            return
        }

        val message = bundle.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: return
        val otp = MediaDateUtils.extractOtp(message) ?: return

        EventBus.getDefault().post(SmsOtpRetrievedEvent(otp))
    }
}
