package webinarsession

import com.talveren.app.presentation.common.Event

/**
 * The webinar room: an error to show once, whether this side may speak and chat (connected), whether the stage
 * video and the participants overlay show (a presenter is on stage), and the live banner (connected).
 */
data class WebinarUiState(
    val errorEvent: Event<Unit>? = null,
    val communicationEnabled: Boolean = false,
    val groupVisible: Boolean = false,
    val overlayVisible: Boolean = false,
    val bannerVisible: Boolean = false,
)
