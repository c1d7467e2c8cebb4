package app.events

/** Posted by a retry button after an error. */
class RetryEvent
