/*
 * Holds the course screen's state: it loads the user's courses and switches the selected course,
 * reporting both through LiveData. refreshCourses resets the state to loading and passes
 * courseListResult to FetchMyCourses. myCourses maps each result to a list or null and updates the
 * viewState flags along the way. selectCourse runs SetUserCourse into a new holder and returns a
 * mapped LiveData that sets navigation and profile events on success. Those mapping side effects
 * run only while the mapped LiveData is observed.
 */
package app.mycourse

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.FetchMyCourses
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SetUserCourse
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import javax.inject.Inject

class MyCourseViewModel @Inject constructor(
    private val fetchMyCourses: FetchMyCourses,
    private val setUserCourse: SetUserCourse,
    private val getUserSummary: GetUserSummary
) : ViewModel() {

    /**
     * FetchMyCourses writes each load result here, and myCourses is mapped from it.
     */
    private val courseListResult = MutableLiveData<Result<List<Course>?>>()
    private val userResult = MutableLiveData<Result<User?>>()
    val myCourses: LiveData<List<Course>?>
    private val viewState = MutableLiveData<MyCourseViewState>()

    init {
        // The screen starts in loading state before any fetch is made.
        viewState.value = MyCourseViewState(showLoading = true)
        myCourses = Transformations.map(courseListResult) { result ->
            when (result) {
                is Result.Success -> {
                    // A null list and an empty list both lead to the empty layout.
                    if (!result.data.isNullOrEmpty())
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showEmptyLayout = false,
                            showCourseError = false
                        )
                    else
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showEmptyLayout = true,
                            showCourseError = false
                        )
                    result.data
                }
                is Result.Error -> {
                    // copy keeps showEmptyLayout from the previous state, which is false right
                    // after refreshCourses.
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showCourseError = true
                    )
                    // Observers of myCourses get null on error.
                    null
                }
                else -> null
            }
        }
    }

    fun refreshCourses() {
        // Replacing the whole state, rather than copying it, also clears pending events and the
        // selection-loading flag.
        viewState.value = MyCourseViewState(showLoading = true)
        fetchMyCourses(Unit, courseListResult)
    }

    fun getViewState(): LiveData<MyCourseViewState> = viewState

    /**
     * The returned LiveData maps a result holder made for this call, so it emits only while
     * something observes it.
     */
    fun selectCourse(course: Course): LiveData<User?> {
        // copy keeps the list flags, so the course list stays as shown while the selection runs.
        viewState.value = viewState.value?.copy(showSelectionLoading = true)
        val selectionResult = MutableLiveData<Result<User?>>()
        setUserCourse(SetUserCourse.Param(course.id), selectionResult)
        return Transformations.map(selectionResult) { result ->
            when (result) {
                is Result.Success -> {
                    // Runs GetUserSummary synchronously inside the mapping, and any result other
                    // than Success gives null.
                    val summary = (getUserSummary.executeNow(Unit) as? Result.Success<UserSummary?>)?.data
                    // The profile event is set only when the success result carries a user, and
                    // otherwise it stays null.
                    viewState.value = viewState.value?.copy(
                        showSelectionLoading = false,
                        navigateEvent = Event(Screen.DASHBOARD),
                        updateProfileEvent = result.data?.let { Event(it) }
                    )
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(
                        showError = Event(true),
                        showSelectionLoading = false
                    )
                    result.exception.printStackTrace()
                }
                else -> {}
            }
            (result as? Result.Success<User?>)?.data
        }
    }
}
