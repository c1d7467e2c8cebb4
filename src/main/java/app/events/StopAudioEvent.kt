package app.events

/** Stop the audio that is playing. */
class StopAudioEvent
