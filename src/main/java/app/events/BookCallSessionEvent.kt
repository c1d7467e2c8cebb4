package app.events

/** Asks the host to open the numeric deep link [deepLink] (BaseActivity.openDeepLink), e.g. "10" for a session with a teacher. */
data class BookCallSessionEvent(val deepLink: String)
