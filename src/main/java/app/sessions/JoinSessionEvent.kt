package app.sessions

/** Home asks the call service whether a call is still running; it answers with OngoingSessionJoinEvent. */
class JoinSessionEvent
