package app.events

/** Posted for: course purchase done. */
class CoursePurchaseDoneEvent
