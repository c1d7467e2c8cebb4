package app.events

/** Asks the list to scroll to its last message. */
class ScrollToLastEvent
