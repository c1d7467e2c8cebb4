package app.profile.rewarded

import analytics.AnalyticsEventParam
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

/**
 * View state for profile completion screen
 */
data class ProfileCompletionViewState(
    val showLoading: Boolean = true,
    val showErrorEvent: Event<Boolean>? = null,
    val navigationEvent: Event<Screen>? = null,
    val fieldUpdatedEvent: Event<Int>? = null,  // Contains coins awarded
    val logAnalyticsEvent: Event<List<AnalyticsEventParam>>? = null
)
