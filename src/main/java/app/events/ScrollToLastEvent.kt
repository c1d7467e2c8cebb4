package app.events

/** Scroll the chat to its last message. */
class ScrollToLastEvent
