package app.events

/** Posted for: show next button. */
class ShowNextButtonEvent
