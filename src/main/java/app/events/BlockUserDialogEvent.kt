package app.events

/** Posted when a blocked user tries to post or comment: show the blocked-user dialog. */
class BlockUserDialogEvent
