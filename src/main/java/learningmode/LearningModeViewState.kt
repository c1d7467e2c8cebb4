/*
 * Immutable screen state holding a loading flag plus one-shot error and navigation events.
 */
package learningmode

import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event

data class LearningModeViewState(
    val showLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val navigateEvent: Event<NavigationParam>? = null
)
