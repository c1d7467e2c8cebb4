package app.mycourse

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

/**
 * An immutable snapshot of the screen's flags, and the ViewModel makes each new one through copy.
 * The Event fields carry one-time signals.
 */
data class MyCourseViewState(
    val showLoading: Boolean = true,
    val showError: Event<Boolean>? = null,
    val showSelectionLoading: Boolean = false,
    val showCourseError: Boolean = false,
    val showEmptyLayout: Boolean = false,
    val navigateEvent: Event<Screen>? = null,
    val updateProfileEvent: Event<User>? = null
)
