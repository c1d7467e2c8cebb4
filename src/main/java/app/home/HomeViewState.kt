package app.home

import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.sessions.VideoClass
import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event

/**
 * Unit here is the course entity, so navigateEvent spells out kotlin.Unit. Event fields
 * stay null while nothing is pending, and a nextCoinsMax of -1 means no count yet.
 */
data class HomeViewState(
    val showMainLoading: Boolean = false,
    val showFullPageLoading: Boolean = false,
    val showSession: Boolean = false,
    val showJoinWebinar: Boolean = false,
    val showJoinClass: Boolean = false,
    val showClaimCall: Boolean = false,
    val showClaimFreeClass: Boolean = false,
    val showBuyNow: Boolean = false,
    val showNextSessionLoading: Boolean = true,
    val showFifiBuddy: Boolean = false,
    val startUpcomingClassEvent: Event<VideoClass>? = null,
    val showCustomError: Event<Boolean>? = null,
    val quizSession: Event<QuizSessionType>? = null,
    val bundle: Event<Unit>? = null,
    val showIncorrectSubmission: Event<Boolean>? = null,
    val showBanners: Boolean = true,
    val nextCoinsMax: Int = -1,
    val navigationParams: Event<NavigationParam>? = null,
    val navigateEvent: Event<kotlin.Unit>? = null,
    val meetingLink: Event<String>? = null,
    val coinsAvailable: Boolean = false
)
