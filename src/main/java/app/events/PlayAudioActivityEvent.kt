package app.events

/** Asks the chat to play an audio file. */
class PlayAudioActivityEvent(val audioUrl: String)
