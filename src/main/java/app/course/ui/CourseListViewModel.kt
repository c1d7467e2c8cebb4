/*
 * Drives a course picker screen by sending requests to injected use cases and folding each outcome
 * into one CourseListViewState LiveData. The use cases write into MutableLiveData result holders,
 * and Transformations.map reads them, copying the current view state with new flags as a side
 * effect. Because map only runs while its output has an active observer, the view state changes
 * only once categories, userLiveData and the LiveData returned by awardCoins and selectCourse are
 * observed. isFirstLoad links the category and user flows so the loading indicator stays up until
 * categories arrive.
 */
package app.course.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseCategory
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.AwardRewards
import com.talveren.app.domain.usecases.FetchAllCourses
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SetUserCourse
import com.talveren.app.domain.usecases.course.FetchAllCourseCategories
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import timber.log.Timber
import javax.inject.Inject

class CourseListViewModel @Inject constructor(
    private val fetchAllCourses: FetchAllCourses,
    private val fetchAllCourseCategories: FetchAllCourseCategories,
    private val getUserSummary: GetUserSummary,
    private val setUserCourse: SetUserCourse,
    private val awardRewards: AwardRewards,
    private val getUser: GetUser
) : ViewModel() {
    private val coursesResult = MutableLiveData<Result<List<Course>?>>()
    private val categoriesResult = MutableLiveData<Result<List<CourseCategory>?>>()
    private val userResult = MutableLiveData<Result<User?>>()
    private val courseSelectResult = MutableLiveData<Result<User?>>()
    private val viewState = MutableLiveData<CourseListViewState>()
    /**
     * Set to true by loadCategories and to false once a category result is mapped; the user
     * mapping copies it into showLoading.
     */
    var isFirstLoad = true
    val categories: LiveData<List<CourseCategory>>
    val userLiveData: LiveData<User>

    init {
        // Seeds a non-null state so every later viewState.value?.copy call has something to copy;
        // on a null value those copies would leave it null.
        viewState.value = CourseListViewState(showLoading = true)
        categories = Transformations.map(categoriesResult) { result: Result<List<CourseCategory>?> ->
            isFirstLoad = false
            val data: List<CourseCategory>? = when (result) {
                is Result.Success -> {
                    // A null list counts as empty here because null == true is false, so this
                    // shows the empty layout and still emits null.
                    if (result.data?.isNotEmpty() == true) {
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showCourseError = false,
                            showEmptyLayout = false
                        )
                    } else {
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showCourseError = false,
                            showEmptyLayout = true
                        )
                    }
                    result.data
                }
                is Result.Error -> {
                    // An error keeps the previous showEmptyLayout value and emits null as the
                    // category list.
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showCourseError = true
                    )
                    null
                }
                else -> null
            }
            data
        }

        userLiveData = Transformations.map(userResult) { result: Result<User?> ->
            val data: User? = when (result) {
                is Result.Success -> {
                    // If categories were already mapped (isFirstLoad false), loading turns off; if
                    // the user arrives first, showLoading stays true until the category mapping
                    // clears it.
                    viewState.value = viewState.value?.copy(showLoading = isFirstLoad)
                    result.data
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = isFirstLoad)
                    null
                }
                else -> null
            }
            data
        }
    }


    fun loadCategories() {
        // Resetting here keeps the loading indicator on for any user result that lands before this
        // request's categories.
        isFirstLoad = true
        viewState.value = viewState.value?.copy(showLoading = true)
        fetchAllCourseCategories.invoke(Unit, categoriesResult)
    }


    fun loadUser() {
        // Replaces the whole state instead of copying it, so flags such as showEmptyLayout or
        // showCourseError go back to their defaults.
        viewState.value = CourseListViewState(showLoading = true)
        getUser.invoke(GetUser.Param(false), userResult)
    }

    fun getViewState(): LiveData<CourseListViewState> = viewState


    fun awardCoins(
        inputCoins: Int,
        awardFreeSession: Boolean,
        title: String,
        subtitle: String,
        coinsAwardType: String
    ): LiveData<Boolean> {
        // The mapping clears this flag only for Success or Error results; any other result type
        // returns false and leaves loading on.
        viewState.value = viewState.value?.copy(showLoading = true)
        return Transformations.map(
            awardRewards.invoke(
                AwardRewards.Param(
                    coins = inputCoins,
                    awardFreeSession = awardFreeSession,
                    title = title,
                    subtitle = subtitle
                )
            )
        ) { result: Result<Int?> ->
            return@map when (result) {
                is Result.Success -> {
                    // Only a non-null awarded amount starts the coin animation; coinsAwardType is
                    // not sent to AwardRewards and only travels in the event, so a result of 50
                    // yields CoinsAwardParams(50, coinsAwardType).
                    if (result.data != null) {
                        viewState.value = viewState.value?.copy(
                            showLoading = false,
                            shouldAnimateCoins = Event(true),
                            coinAwardedEvent = Event(
                                CoinsAwardParams(
                                    result.data,
                                    coinsAwardType
                                )
                            )
                        )
                        true
                    } else {
                        viewState.value = viewState.value?.copy(showLoading = false)
                        Timber.d("Coins :")
                        false
                    }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(showLoading = false)
                    false
                }
                else -> false
            }
        }
    }

    fun selectCourse(course: Course): LiveData<User> {
        // Uses a separate selection flag, so the main showLoading indicator is untouched while the
        // course is being set.
        viewState.value = viewState.value?.copy(showSelectionLoading = true)
        // The outcome is delivered through a result holder created for this call, which the
        // mapping below reads.
        val selectionResult = MutableLiveData<Result<User?>>()
        setUserCourse(parameters = SetUserCourse.Param(course.id), result = selectionResult)
        return Transformations.map(selectionResult) { result: Result<User?> ->
            when (result) {
                is Result.Success -> {

                    // The summary is requested after the course is set and its result is used at
                    // once; anything other than Success gives a null summary.
                    val summaryResult = getUserSummary.executeNow(Unit)
                    val userSummary = (summaryResult as? Result.Success<UserSummary?>)?.data
                    val user = (result)?.data
                    // Only a summary marking a first-time user routes to FIFI_CHAT; every other
                    // case, including a missing summary, routes to DASHBOARD, and both attach the
                    // user for a profile update when it is non-null.
                    if (userSummary?.isFirstTimeUser == true) {
                        viewState.value = viewState.value?.copy(
                            showSelectionLoading = false,
                            navigateEvent = Event(Screen.FIFI_CHAT),
                            updateProfileEvent = user?.let { Event(user) })
                    } else {
                        viewState.value = viewState.value?.copy(
                            showSelectionLoading = false,
                            navigateEvent = Event(Screen.DASHBOARD),
                            updateProfileEvent = user?.let { Event(user) }
                        )
                    }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(
                        showSelectionLoading = false,
                        showError = Event(true)
                    )
                    (result)?.exception?.printStackTrace()
                }
                else -> {}
            }
            // Emits the updated user on success and null for every other result.
            return@map when (result) {
                is Result.Success -> result.data
                else -> null
            }
        }
    }
}
