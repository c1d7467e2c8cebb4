package app.events

/**
 * Wraps a single nullable audio URL string as an immutable data value.
 */
data class RhythmRecordedTtsEvent(
    val audioUrl: String?
)
