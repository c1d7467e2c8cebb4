package app.events

/** Posted for: next. */
class NextEvent
