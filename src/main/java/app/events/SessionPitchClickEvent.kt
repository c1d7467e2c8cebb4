package app.events

/** Posted by the offer of a session with a teacher. */
class SessionPitchClickEvent
