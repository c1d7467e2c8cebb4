package app.events

/** Posted for: finish activity. */
class FinishActivityEvent
