package app.events

/** Posted for: check profile incomplete. */
class CheckProfileIncompleteEvent
