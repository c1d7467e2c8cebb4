package app.events

/** Back was pressed on the chat: its fragment decides whether to confirm leaving. */
class ShowExitDialogEvent
