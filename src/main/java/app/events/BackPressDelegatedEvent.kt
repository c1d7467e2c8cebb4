package app.events

/** Posted for: back press delegated. */
class BackPressDelegatedEvent
