package app.events

/** Posted by the audio player on each change of its state (the player's numeric state codes). */
class AudioStateEvent(val state: Int)
