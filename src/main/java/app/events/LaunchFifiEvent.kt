package app.events

/** Asks to open the chat lesson (the tutor bot). */
class LaunchFifiEvent
