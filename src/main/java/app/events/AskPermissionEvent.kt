package app.events

/** Asks the screen for the microphone permission. */
class AskPermissionEvent
