/*
 * Immutable snapshot of profile screen flags; the defaults mean loading, no error and no
 * navigation.
 */
package profile

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class ProfileViewState(
    val showLoading: Boolean = true,
    val showError: Boolean = false,
    val navigationEvent: Event<Screen>? = null
)
