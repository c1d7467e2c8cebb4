package app.events

/** Posted for: stop speech recognizer. */
class StopSpeechRecognizerEvent
