package app.events

/** Posted when speech recognition fails. */
class SpeechApiErrorEvent
