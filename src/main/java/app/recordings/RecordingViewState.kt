package app.recordings

import com.talveren.app.presentation.common.Event

/** A class recording: loading it, the recordings to play once, and whether it could not be had. */
data class RecordingViewState(
    val showLoadingRecording: Boolean = false,
    val recordingsLoadedEvent: Event<List<String>>? = null,
    val showRecordingErrorLayout: Boolean = false,
)
