package app.events

/** Posted for: handle retry. */
class HandleRetryEvent
