package app.events

/** Posted for: stop playback. */
class StopPlaybackEvent
