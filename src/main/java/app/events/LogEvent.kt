package app.events

/** Posted for: the new-comments prompt of a post was shown. */
data class LogEvent(val postId: String)
