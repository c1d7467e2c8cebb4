package app.events

/** Posted when new comments of a post are shown. */
class LogEvent(val postId: String)
