package app.events

/** Speech recognition failed: the learner is asked to speak again. */
class SpeechApiErrorEvent
