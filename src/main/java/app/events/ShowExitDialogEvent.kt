package app.events

/** Posted on back in a lesson: ask before leaving it. */
class ShowExitDialogEvent
