/*
 * Drives the login screen through a single LoginViewState held in LiveData, and each user action
 * or use-case result replaces it with a modified copy. Login actions turn on loading and emit a
 * provider event. updateProfile passes the user to the login use case, and the result either shows
 * an error, emits a course-fetch event or routes to the course list. fetchCourse then fills
 * courseResult, whose mapping emits the dashboard navigation along with a locale event.
 */
package com.talveren.app.presentation.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetCourse
import com.talveren.app.domain.usecases.LoginUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.operations.GetRemoteConfigIntValue
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.LoginProvider
import com.talveren.app.presentation.common.Screen
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val loginUseCase: LoginUser,
    private val getCourse: GetCourse,
    remoteConfigUseCase: GetRemoteConfigIntValue
) : ViewModel() {

    /**
     * The init block seeds this before any public method can run, which is why the action methods
     * dereference the current value with !!.
     */
    private val _viewState: MutableLiveData<LoginViewState> = MutableLiveData()
    val viewState: LiveData<LoginViewState> = _viewState

    /**
     * Every updateProfile call shares this holder, and the login use case writes its results into
     * it.
     */
    private val loginResult: MutableLiveData<Result<User?>> = MutableLiveData()

    private val courseResult: MutableLiveData<Result<Course?>> = MutableLiveData()
    /**
     * The mapping runs only while courseLoaded has an active observer, so the state updates below
     * depend on the view observing it. It emits Unit for each result.
     */
    val courseLoaded: LiveData<Unit> = courseResult.map {
        when (it) {
            is Result.Success -> {
                val course = it.data
                if (course != null) {
                    // A course without a sourceLanguage still navigates to the dashboard, with an
                    // empty code in the locale event.
                    val code = course.sourceLanguage ?: ""
                    _viewState.value = viewState.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.DASHBOARD),
                        saveLocaleForLanguageEvent = Event(code)
                    )
                } else {
                    _viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showError = Event(true)
                    )
                }
            }
            is Result.Error -> {
                _viewState.value = viewState.value?.copy(
                    showLoading = false,
                    showError = Event(true)
                )
            }
            // Loading leaves the spinner that fetchCourse switched on unchanged.
            Result.Loading -> {
            }
        }
    }

    // Remote "login_variant" value, or -1 when it could not be fetched
    val loginVariant: LiveData<Int> =
        remoteConfigUseCase.invoke("login_variant").map { if (it.succeeded) (it as Result.Success).data.toInt() else -1 }

    init {
        _viewState.value = LoginViewState()
    }

    fun fetchCourse(courseId: String) {
        // Loading stays on until courseResult delivers Success or Error.
        _viewState.value = viewState.value!!.copy(showLoading = true)
        getCourse.invoke(courseId, courseResult)
    }

    fun loginWithGoogle() {
        // Loading stays on after this event until a later login result or showError turns it off.
        _viewState.value = viewState.value!!.copy(
            showLoading = true,
            loginEvent = Event(LoginProvider.GOOGLE)
        )
    }

    fun loginWithFacebook() {
        _viewState.value = viewState.value!!.copy(
            showLoading = true,
            loginEvent = Event(LoginProvider.FACEBOOK)
        )
    }

    fun showLanguageSelection() {
        _viewState.value = viewState.value!!.copy(showLoading = false, showLanguageSelection = Event(true))
    }

    /**
     * Returns a new LiveData mapped over the shared loginResult. As with courseLoaded, the
     * branches run only while it is observed. It emits the user on success and null on error or
     * while loading.
     */
    fun updateProfile(user: User, loginMethod: LoginProvider): LiveData<User?> {
        loginUseCase.invoke(user, loginResult)
        return loginResult.map {
            when (it) {
                is Result.Success -> {
                    val userData = it.data
                    // If currentCourseId is "abc", the result is fetchCourseEvent("abc"). If it is
                    // null or "", the result is navigation to COURSE_LIST. Both carry an
                    // updateProfileEvent with the user and loginMethod.
                    val courseCode = userData?.currentCourseId
                    if (userData == null) {
                        _viewState.value = viewState.value?.copy(
                            showLoading = false,
                            showError = Event(true)
                        )
                    } else if (!courseCode.isNullOrEmpty()) {
                        _viewState.value = viewState.value?.copy(
                            showLoading = false,
                            fetchCourseEvent = Event(courseCode),
                            updateProfileEvent = Event(LoginViewState.ProfileParam(userData, loginMethod))
                        )
                    } else {
                        _viewState.value = viewState.value?.copy(
                            showLoading = false,
                            navigateEvent = Event(Screen.COURSE_LIST),
                            updateProfileEvent = Event(LoginViewState.ProfileParam(userData, loginMethod))
                        )
                    }
                    userData
                }
                is Result.Error -> {
                    it.exception.printStackTrace()
                    _viewState.value = viewState.value?.copy(
                        showLoading = false,
                        showError = Event(true)
                    )
                    null
                }
                Result.Loading -> null
            }
        }
    }

    fun showError() {
        _viewState.value = viewState.value!!.copy(showLoading = false, showError = Event(true))
    }

    fun navigateToMobileLogin() {
        _viewState.value = viewState.value!!.copy(
            showLoading = false,
            navigateEvent = Event(Screen.MOBILE_LOGIN)
        )
    }

    /**
     * Only currentLocaleCode changes, and the other fields are copied as they are.
     */
    fun setLocale(locale: String) {
        _viewState.value = viewState.value!!.copy(currentLocaleCode = locale)
    }
}
