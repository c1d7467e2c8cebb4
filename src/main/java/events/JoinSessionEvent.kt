package events

/** Asks a running call service for the call it holds (answered with [OngoingSessionJoinEvent]). */
class JoinSessionEvent
