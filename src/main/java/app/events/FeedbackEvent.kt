package app.events

/** Posted for: feedback. */
class FeedbackEvent
