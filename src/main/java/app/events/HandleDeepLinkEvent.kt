package app.events

/**
 * Holds a deep link and its type, and shouldLog stays true unless a caller passes false.
 */
data class HandleDeepLinkEvent(
    val deepLink: String,
    val type: String,
    val shouldLog: Boolean = true
)
