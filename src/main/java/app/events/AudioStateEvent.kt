package app.events

/** Playback state of the shared AudioPlayer: 12 error, 15 playing, 18 stopped or played through, 19 loading. */
data class AudioStateEvent(val state: Int)
