package app.events

/** "Book now" on the chat's session pitch. */
class SessionPitchClickEvent
