package app.events

/** Posted for: previous activity. */
class PreviousActivityEvent
