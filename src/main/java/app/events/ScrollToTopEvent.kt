package app.events

/** Posted for: scroll the feed to its top. */
class ScrollToTopEvent
