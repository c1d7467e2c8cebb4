/*
 * Drives the learning mode screen by pushing copies of LearningModeViewState that carry one-shot
 * navigation and error events. Each choice records a target Screen in currentDestination, shows
 * loading and saves courseId through SetUserCourse. The result arrives in resultLiveData, and
 * navigationEvent maps it into the matching navigation or error state. sourceLanguage,
 * targetLanguage and courseId are lateinit and must be set before any action that reads them.
 */
package learningmode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.navigation.NavigationParam
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SetUserCourse
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.operations.GetRemoteConfigBoolean
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import javax.inject.Inject
import com.talveren.app.presentation.dashboard.DashboardTab
import timber.log.Timber

class LearningModeViewModel @Inject constructor(
    private val setCourseUseCase: SetUserCourse,
    private val getRemoteConfigBoolean: GetRemoteConfigBoolean
) : ViewModel() {
    private val firstVideoCallFree: Boolean
    private val resultLiveData = MutableLiveData<Result<User?>>()
    private val viewStateLiveData = MutableLiveData<LearningModeViewState>()

    /**
     * This is a LiveData map, so the mapping, and with it any navigation after a save, runs only
     * while something observes navigationEvent.
     */
    val navigationEvent: LiveData<Unit>
    val viewState: LiveData<LearningModeViewState> get() = viewStateLiveData
    lateinit var sourceLanguage: String
    lateinit var targetLanguage: String
    lateinit var courseId: String
    var firstTime = false
    var currentDestination: Screen = Screen.HOME
        private set

    init {
        firstVideoCallFree =
            (getRemoteConfigBoolean.executeNow("first_video_call_free") as Result.Success<Boolean>).data
        // Seeding a default state keeps viewState.value non-null, so the copy calls below always
        // produce a new state.
        viewStateLiveData.value = LearningModeViewState()
        navigationEvent = resultLiveData.map { userResult ->
            if (userResult.succeeded) {
                // currentDestination is read when the result arrives, not when the save starts, so
                // it must be set before setCourseUseCase is called.
                when (currentDestination) {
                    Screen.TEACHER_ACCOUNT -> viewStateLiveData.value =
                        viewState.value?.copy(
                            navigateEvent = Event(
                                NavigationParam(
                                    currentDestination, listOf(
                                        "source_language" to sourceLanguage,
                                        "target_language" to targetLanguage,
                                        "course_id" to courseId,
                                        "parent_screen" to Screen.LEARNING_MODE
                                    )
                                )
                            )
                        )

                    // Choosing a teacher opens the dashboard with the teachers tab selected, not a
                    // separate screen.
                    Screen.TEACHERS_TAB -> viewStateLiveData.value =
                        viewState.value?.copy(
                            navigateEvent = Event(
                                NavigationParam(
                                    Screen.DASHBOARD, listOf(
                                        "selected_tab" to DashboardTab.TEACHERS
                                    )
                                )
                            )
                        )

                    else -> viewStateLiveData.value =
                        viewState.value?.copy(navigateEvent = Event(NavigationParam(Screen.HOME)))
                }
            } else
                viewStateLiveData.value = viewState.value?.copy(
                    showLoading = false, showError = Event(true)
                )
        }
    }

    /**
     * Needs no saved course and no language fields; it goes straight to the course list marked as
     * a first-time entry from login.
     */
    fun onFirstTimeLogin() {
        viewStateLiveData.value = viewState.value?.copy(
            navigateEvent = Event(NavigationParam(Screen.COURSE_LIST, listOf("intent_is_first_time" to true, "parent_screen" to Screen.LOGIN))))
    }

    fun onContinue() {
        // A first-time user goes to paid courses without saving the course, so resultLiveData is
        // not updated on this path.
        if (firstTime) {
            viewStateLiveData.value = viewState.value?.copy(
                navigateEvent = Event(
                    NavigationParam(
                        Screen.PAID_COURSES,
                        listOf(
                            "source_language" to sourceLanguage,
                            "target_language" to targetLanguage,
                            "intent_is_first_time" to true,
                            "intent_course_id" to courseId,
                            "parent_screen" to Screen.LEARNING_MODE
                        )
                    )
                )
            )
        } else {
            viewStateLiveData.value = viewState.value?.copy(
                showLoading = true
            )
            currentDestination = Screen.HOME
            setCourseUseCase(SetUserCourse.Param(courseId, true), resultLiveData)
        }
    }

    fun onTeacherSelected() {
        Timber.d("On Teacher Selected")
        viewStateLiveData.value = viewState.value?.copy(
            showLoading = true
        )
        currentDestination = Screen.TEACHERS_TAB
        setCourseUseCase(SetUserCourse.Param(courseId, true), resultLiveData)
    }

    fun onTeacherAccountSelected() {
        viewStateLiveData.value = viewState.value?.copy(
            showLoading = true
        )
        viewStateLiveData.value = viewState.value?.copy(
            showLoading = true
        )
        currentDestination = Screen.TEACHER_ACCOUNT
        setCourseUseCase(SetUserCourse.Param(courseId, true), resultLiveData)
    }
}
