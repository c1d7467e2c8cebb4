/*
 * Backs a course payment screen: it loads courses for a language pair, checks whether a chosen
 * course is paid and enrolls the user, reporting every outcome through one PaymentCourseViewState.
 * Use cases post Result values into LiveData, and map transformations turn each Result into plain
 * data while updating the shared viewState as a side effect. A map transformation only runs while
 * its output is observed, so the screen must observe getCourses() and each LiveData that
 * checkCoursePaid or enrollInCourse returns.
 */
package app.veltavex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.mapper.DomainPresentationMapper
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.FetchCourseByLangPair
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.IsCoursePaid
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SetUserCourse
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import javax.inject.Inject

class PaymentCourseViewModel @Inject constructor(
    private val fetchCourseByLangPair: FetchCourseByLangPair,
    private val setUserCourse: SetUserCourse,
    private val getUserSummary: GetUserSummary,
    private val isCoursePaid: IsCoursePaid,
    private val mapper: DomainPresentationMapper
) : ViewModel() {

    private val coursesResult = MutableLiveData<Result<List<Course>?>>()
    private val userResult = MutableLiveData<Result<User?>>()
    /**
     * Starts in the loading state so progress shows before any result arrives. Later updates copy
     * the current value, so fields an update doesn't name keep their earlier values.
     */
    private val viewState = MutableLiveData<PaymentCourseViewState>().apply {

        value = PaymentCourseViewState(showLoading = true)
    }

    /**
     * Turns each fetch Result into the list the screen shows and sets the loading, error and empty
     * flags to match. Any result other than Success or Error yields null and leaves the state
     * unchanged.
     */
    private val courses: LiveData<List<Course>?> = coursesResult.map {
        when (it) {
            is Result.Success -> {
                // Only null data selects the empty layout. A non-null list takes this branch even
                // when it has no elements.
                if (it.data != null) {
                    viewState.value =
                        viewState.value?.copy(
                            showLoading = false,
                            showCourseError = false,
                            showEmptyLayout = false
                        )
                } else {
                    viewState.value =
                        viewState.value?.copy(
                            showLoading = false,
                            showCourseError = false,
                            showEmptyLayout = true
                        )
                }
                it.data
            }
            is Result.Error -> {
                // showEmptyLayout isn't named here, so it keeps whatever the previous result set.
                viewState.value = viewState.value?.copy(
                    showLoading = false,
                    showCourseError = true
                )
                null
            }
            else -> null
        }
    }

    /**
     * Puts the mapped item into the state as an Event and clears showSelectionLoading, which
     * enrollInCourse turns on.
     */
    fun showShopItem(shopItem: ShopItem) {
        val shopItemPresentation = mapper.toShopItemPresentation(shopItem)
        viewState.value = viewState.value?.copy(
            shopItemEvent = Event(shopItemPresentation),
            showSelectionLoading = false
        )
    }

    fun loadCourses(
        sourceLanguage: String,
        targetLanguage: String,
        currency: String,
        courseId: String
    ) {
        // Builds a fresh state instead of copying, so flags and events from an earlier load don't
        // carry over.
        viewState.value =
            PaymentCourseViewState(showLoading = true)
        fetchCourseByLangPair.invoke(
            FetchCourseByLangPair.Param(
                sourceLanguage,
                targetLanguage,
                currency,
                courseId
            ),
            coursesResult
        )
    }

    fun getCourses() = courses

    fun getViewState(): LiveData<PaymentCourseViewState> = viewState

    /**
     * Maps the use case's Result stream: Success yields its Boolean, Error yields null and raises
     * showError, and Loading yields null. Each call returns a new LiveData that the caller has to
     * observe.
     */
    fun checkCoursePaid(course: Course): LiveData<Boolean?> {
        viewState.value = viewState.value?.copy(showLoading = true)
        return isCoursePaid.invoke(course).map {
            when (it) {
                is Result.Success -> {
                    if (it.data == true) {
                        viewState.value = viewState.value?.copy(
                            showLoading = false
                        )
                    } else {
                        viewState.value = viewState.value?.copy(
                            showLoading = false
                        )
                    }
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showError = Event(true)
                    )
                }
                // showLoading stays true until a Success or Error arrives.
                Result.Loading -> {

                }
            }

            (it as? Result.Success)?.let { result -> result.data }
        }
    }

    /**
     * Shows the selection spinner until the enrolment Result arrives in callResult. The returned
     * LiveData carries the User on Success and null in every other case.
     */
    fun enrollInCourse(course: Course): LiveData<User?> {
        viewState.value = viewState.value?.copy(showSelectionLoading = true)
        // Each call gets its own result LiveData, so the returned mapping sees only this call's
        // result.
        val callResult = MutableLiveData<Result<User?>>()
        setUserCourse.invoke(SetUserCourse.Param(course.id), callResult)

        return callResult.map {
            when (it) {
                is Result.Success -> {
                    // A summary result other than Success counts as not a first-time user.
                    val result = getUserSummary.executeNow(Unit)
                    // executeNow runs inside the map block, so it runs on the main thread where
                    // LiveData delivers values.
                    val isFirstTimeUser =
                        (result as? Result.Success)?.data?.isFirstTimeUser ?: false

                    if (isFirstTimeUser) {
                        // updateProfileEvent is set only when enrolment returned a User, and stays
                        // null otherwise.
                        viewState.value = viewState.value?.copy(
                            showSelectionLoading = false,
                            navigateEvent = Event(Screen.DASHBOARD),
                            updateProfileEvent = it.data?.let { user -> Event(user) }
                        )
                    } else {
                        // Navigate to Dashboard
                        viewState.value = viewState.value?.copy(
                            showSelectionLoading = false,
                            navigateEvent = Event(Screen.DASHBOARD),
                            updateProfileEvent = it.data?.let { user -> Event(user) }
                        )
                    }
                }
                is Result.Error -> {
                    // Stops the spinner and raises the error event. No navigation event is set.
                    viewState.value = viewState.value?.copy(
                        showError = Event(true),
                        showSelectionLoading = false
                    )
                    it.exception.printStackTrace()
                }
                else -> {}
            }

            (it as? Result.Success)?.let { result -> result.data }
        }
    }
}
