package app.events

/** Posted for: a blocked user tried to post or comment. */
class BlockUserDialogEvent
