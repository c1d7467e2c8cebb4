package app.events

/** Posted by the offer of a call session: follow its deep link. */
class BookCallSessionEvent(val deepLink: String)
