package app.events

/** Posted for: log out. */
class LogOutEvent
