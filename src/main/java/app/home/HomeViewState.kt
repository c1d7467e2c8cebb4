package app.home

import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.presentation.common.Event

/**
 * Unit here is the course entity, so requestCallPermissions spells out kotlin.Unit. Event fields
 * stay null while nothing is pending, and a coinsToWin of -1 means no count yet.
 */
data class HomeViewState(
    val showLoading: Boolean = false,
    val showUserData: Boolean = false,
    val showSession: Boolean = false,
    val showUpcomingWebinar: Boolean = false,
    val showUpcomingVideoClass: Boolean = false,
    val showPendingVideoCall: Boolean = false,
    val showFreeVideoCall: Boolean = false,
    val showBuyVideoCall: Boolean = false,
    val showFifiMessageProgress: Boolean = true,
    val showFifiMessage: Boolean = false,
    val startUpcomingClassEvent: Event<VideoClass>? = null,
    val showFeedbackDialog: Event<Boolean>? = null,
    val getNextSessionType: Event<QuizSessionType>? = null,
    val getCurrentUnitEvent: Event<Unit>? = null,
    val showError: Event<Boolean>? = null,
    val showOffer: Boolean = true,
    val coinsToWin: Int = -1,
    val navigateEvent: Event<NavigationParam>? = null,
    val requestCallPermissions: Event<kotlin.Unit>? = null,
    val launchZoomMeeting: Event<String>? = null
)
