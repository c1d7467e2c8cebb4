package app.events

/** Asks the screen to stop the audio it plays. */
class StopAudioEvent
