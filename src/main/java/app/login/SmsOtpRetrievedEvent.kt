package app.login

/** The one-time code read from the login SMS (OtpSmsBroadcastReceiver posts it, the mobile login screen fills it in). */
data class SmsOtpRetrievedEvent(val otp: String)
