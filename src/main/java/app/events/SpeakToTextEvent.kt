package app.events

/** Posted for: speak to text. */
class SpeakToTextEvent
