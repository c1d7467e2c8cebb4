package app.events

/** Asks the feed to scroll back to its first post. */
class ScrollToTopEvent
