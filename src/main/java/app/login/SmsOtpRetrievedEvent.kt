package app.login

/** Posted by the SMS receiver with the one-time code read from the login SMS. */
class SmsOtpRetrievedEvent(val otp: String)
