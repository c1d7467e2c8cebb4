package webinarfeedback

import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event

/** The webinar feedback form: sending, where to go next, an error to show once, and whether the form shows. */
data class FeedbackViewState(
    val isLoading: Boolean = false,
    val navigateEvent: Event<NavigationParam>? = null,
    val errorEvent: Event<Unit>? = null,
    val isFormVisible: Boolean = true,
)
