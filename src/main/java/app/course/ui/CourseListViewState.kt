/*
 * Holds everything the course list screen renders as one immutable snapshot, which
 * CourseListViewModel replaces through copy on each result.
 */
package app.course.ui

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class CourseListViewState(
    val showLoading: Boolean = true,
    val showSelectionLoading: Boolean = false,
    val showCourseError: Boolean = false,
    val showEmptyLayout: Boolean = false,
    val showError: Event<Boolean>? = null,
    val navigateEvent: Event<Screen>? = null,
    val shouldAnimateCoins: Event<Boolean>? = null,
    val coinAwardedEvent: Event<CoinsAwardParams>? = null,
    val updateProfileEvent: Event<User>? = null
)
