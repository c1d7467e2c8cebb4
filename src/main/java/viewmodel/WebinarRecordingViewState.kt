package viewmodel

import com.talveren.app.presentation.common.Event

/** A webinar recording: fetching it, the playlist to play once, and whether it could not be had. */
data class WebinarRecordingViewState(
    val fetchingTranslations: Boolean = false,
    val playlistPlayEvent: Event<List<String>>? = null,
    val error: Boolean = false,
)
