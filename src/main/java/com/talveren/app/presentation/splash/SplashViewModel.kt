/*
 * Decides where the splash screen leads. It loads the current user, looks up an old-app user when
 * no current user exists, and chooses login, course list, dashboard, migration or push handling.
 * Every outcome is written into a single SplashViewState by copying the current value, so fields
 * set earlier stay until a later copy replaces them. Migration and the update check are separate
 * flows, and their use cases write into MutableLiveData holders that this class owns. pushToken is
 * only read when the user result is mapped, so setPushToken must be called before that result
 * arrives if push handling is to take effect.
 */
package com.talveren.app.presentation.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.FetchUpdateInfo
import com.talveren.app.domain.usecases.GetOldUser
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.IsFirstTimeLaunch
import com.talveren.app.domain.usecases.MigrateOldUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import app.util.MediaDateUtils
import javax.inject.Inject

class SplashViewModel @Inject constructor(
    private val getUser: GetUser,
    private val migrateOldUser: MigrateOldUser,
    private val fetchVersion: FetchUpdateInfo,
    private val isFirstTimeLaunch: IsFirstTimeLaunch,
    private val getOldUser: GetOldUser
) : ViewModel() {

    /**
     * The value is seeded in init, so every ?.copy below has a state to copy. If the value were
     * null, each update would silently leave it null.
     */
    private val viewState: MutableLiveData<SplashViewState> = MutableLiveData()
    /**
     * Each call to checkForUpdate writes into this one holder and returns it.
     */
    private val updateInfoResult: MutableLiveData<Result<GetUpdateEntity?>> = MutableLiveData()
    /**
     * Every call to migrateOldUser feeds this same holder. A LiveData returned by an earlier call
     * therefore also sees the results of later migrations.
     */
    private val userResult: MutableLiveData<Result<User?>> = MutableLiveData()
    private var pushToken: String? = null

    init {
        viewState.value = SplashViewState()
    }

    fun getPushToken(): String? {
        return pushToken
    }

    fun loadUser(fcmToken: String?): LiveData<User?> {
        viewState.value = viewState.value?.copy(showLoading = true)
        // Without a user, the old app's user (if its token is stored) is looked up before routing.
        val loaded = Transformations.switchMap(getUser.invoke(GetUser.Param(true, fcmToken))) { result ->
            val noUser = result is Result.Success && result.data == null
            // Only a Success from getOldUser yields an old user, and an error from that lookup
            // counts as no old user. When a user exists, or the result is not a Success, a
            // LiveData that already holds null is mapped instead. The pair then emits at once with
            // oldUser set to null.
            Transformations.map(if (noUser) getOldUser(Unit) else MutableLiveData(null)) { result to (it as? Result.Success)?.data }
        }
        return Transformations.map(loaded) { (result, oldUser) ->
            when (result) {
                is Result.Success -> {
                    // Example: a null user goes to LOGIN. A user whose currentCourseId is null or
                    // "" goes to COURSE_LIST. A user with any other course id goes to DASHBOARD.
                    val navigateToScreen: Screen = result.data.let {
                        when {
                            it == null -> {
                                Screen.LOGIN
                            }
                            it.currentCourseId.isNullOrEmpty() -> {
                                Screen.COURSE_LIST
                            }
                            else -> {
                                Screen.DASHBOARD
                            }
                        }
                    }
                    val updateProfileEvent = result.data?.let { Event(it) }
                    // A pending push action is handled instead of the regular navigation
                    when {
                        // Order matters here. A supported deep link wins even without a user. Any
                        // other token only wins when the target is DASHBOARD. Otherwise, for
                        // example with a token and a user without a course, the chain falls
                        // through to navigateEvent COURSE_LIST.
                        pushToken != null && (MediaDateUtils.isSupportedDeepLink(
                            pushToken!!
                        )) -> {
                            viewState.value = viewState.value?.copy(
                                showLoading = false,
                                handlePushAction = Event(pushToken!!),
                                updateProfileEvent = updateProfileEvent
                            )
                        }
                        pushToken != null && navigateToScreen == Screen.DASHBOARD -> {
                            viewState.value = viewState.value?.copy(
                                showLoading = false,
                                handlePushAction = Event(pushToken!!),
                                updateProfileEvent = updateProfileEvent
                            )
                        }
                        // A stored old user is migrated instead of going to LOGIN.
                        oldUser != null -> {
                            // oldUser is only non-null when the user was null. This branch
                            // therefore never competes with the DASHBOARD push branch, and it sets
                            // no navigateEvent.
                            viewState.value = viewState.value?.copy(
                                showLoading = false,
                                migrateUserEvent = Event(oldUser)
                            )
                        }
                        else -> {
                            viewState.value = viewState.value?.copy(
                                showLoading = false,
                                navigateEvent = Event(navigateToScreen),
                                updateProfileEvent = updateProfileEvent
                            )
                        }
                    }
                    // The user, or null, is also handed to whoever observes the returned LiveData.
                    result.data
                }
                is Result.Error -> {
                    // A failed user load always routes to LOGIN, and the old-user lookup has
                    // already been skipped for this result.
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.LOGIN)
                    )
                    null
                }
                else -> null
            }
        }
    }

    /**
     * This exposes the state read-only, so only this class changes it.
     */
    val currentViewState: LiveData<SplashViewState>
        get() = viewState

    fun migrateOldUser(oldUser: OldUser): LiveData<User?> {
        viewState.value = viewState.value?.copy(showLoading = true)
        // The use case reports into the shared userResult. The mapping below turns each result it
        // reports into view state.
        migrateOldUser.invoke(oldUser, userResult)
        return Transformations.map(userResult) { result ->
            when (result) {
                is Result.Success -> {
                    // This follows the same destination rule as loadUser, but the Screen is
                    // wrapped in an Event.
                    val navigateToScreenEvent: Event<Screen> = result.data.let {
                        when {
                            it == null -> {
                                Event(Screen.LOGIN)
                            }
                            it.currentCourseId.isNullOrEmpty() -> {
                                Event(Screen.COURSE_LIST)
                            }
                            else -> {
                                Event(Screen.DASHBOARD)
                            }
                        }
                    }
                    // The destination goes into launchNewAppIntroEvent, not navigateEvent.
                    // pushToken is not consulted on this path.
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        updateProfileEvent = result.data?.let { Event(it) },
                        launchNewAppIntroEvent = navigateToScreenEvent
                    )
                    result.data
                }
                is Result.Error -> {
                    viewState.value = viewState.value?.copy(
                        showLoading = false,
                        navigateEvent = Event(Screen.LOGIN)
                    )
                    null
                }
                else -> null
            }
        }
    }

    /** Asks the server whether this version must or may be updated. */
    fun checkForUpdate(): LiveData<Result<GetUpdateEntity?>> {
        // Every call starts a new fetch and returns the same holder as before, so existing
        // observers receive the new result as well.
        fetchVersion.invoke(Unit, updateInfoResult)
        return updateInfoResult
    }

    fun setPushToken(pushToken: String?) {
        this.pushToken = pushToken
    }
}
