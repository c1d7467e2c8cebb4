package app.events

/** Posted for: abort outgoing call. */
class AbortOutgoingCallEvent
