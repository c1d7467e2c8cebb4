package app.events

/** Play the audio at [audioUrl]. */
data class PlayAudioActivityEvent(val audioUrl: String)
