package app.stream

/** Whether this side's microphone and camera are sending. */
data class StreamState(val audioActive: Boolean, val videoActive: Boolean)
