/*
 * Drives the dashboard screen. The constructor starts the user, course and summary loads, and the
 * class turns use-case Result streams into plain LiveData values. Every UI side effect goes
 * through one DashboardViewState held in uiState, which each change copies. One-shot actions such
 * as navigation, page loads, errors and dialogs are wrapped in Event objects so the view handles
 * each of them once. Most open* methods share a 500 ms throttle on lastActionTime. Several side
 * effects run inside LiveData map lambdas, so they happen only while the view observes the
 * LiveData those maps return.
 */
package com.talveren.app.presentation.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.shop.ShopItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.GetUpdateEntity
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.AwardFreeSessionToUser
import com.talveren.app.domain.usecases.AwardRewards
import com.talveren.app.domain.usecases.FetchUpdateInfo
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetCurrentCourse
import com.talveren.app.domain.usecases.GetFreeSessionForReward
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.MarkUserReviewed
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.SubmitFeedback
import com.talveren.app.domain.usecases.UpdateUser
import com.talveren.app.domain.usecases.instantvideo.CheckVideoCallAvailability
import com.talveren.app.domain.usecases.instantvideo.GiveUserFreeVideoCall
import com.talveren.app.domain.usecases.shop.FetchShopCategoryFirstItem
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.WebMode
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import app.events.PaymentState
import app.mapper.DomainPresentationMapper
import app.navigation.NavigationParam
import com.talveren.app.presentation.dashboard.DashboardTab
import timber.log.Timber
import javax.inject.Inject

/**
 * ObserveUser, GetCurrentCourse and GetUserSummary are plain constructor parameters rather than
 * properties because only init calls them.
 */
class DashboardViewModel @Inject constructor(
    private val markUserReviewed: MarkUserReviewed,
    private val submitFeedback: SubmitFeedback,
    observeUser: ObserveUser,
    getCurrentCourse: GetCurrentCourse,
    getUserSummary: GetUserSummary,
    private val fetchUpdateInfo: FetchUpdateInfo,
    private val getBonusMultiplier: GetBonusMultiplier,
    private val presentationDataMapper: DomainPresentationMapper,
    private val getFreeSessionForReward: GetFreeSessionForReward,
    private val awardFreeSessionToUser: AwardFreeSessionToUser,
    private val awardRewards: AwardRewards,
    private val updateUserUseCase: UpdateUser,
    private val checkVideoCallAvailabilityUseCase: CheckVideoCallAvailability,
    private val fetchShopItemUseCase: FetchShopCategoryFirstItem,
    private val giveVideoCallUseCase: GiveUserFreeVideoCall
) : ViewModel() {

    /**
     * Result holders that use cases fill through invoke(param, target); the map transformations in
     * init and in the methods read from them.
     */
    private val markReviewedResult = MutableLiveData<Result<Unit>>()
    private val coinsResult = MutableLiveData<Result<Int>>()
    private val submitResult = MutableLiveData<Result<Boolean>>()
    private val userResult = MutableLiveData<Result<User>>()
    private val balanceResult = MutableLiveData<Result<Int>>()
    private val courseResult = MutableLiveData<Result<Course?>>()
    private val summaryResult = MutableLiveData<Result<UserSummary?>>()
    /**
     * Single holder of screen state. Every update is uiState.value?.copy(...), so an update reads
     * the current state, changes a few fields and publishes a new instance.
     */
    private val uiState = MutableLiveData<DashboardViewState>()
    private val shopItemResult = MutableLiveData<Result<ShopItem?>>()
    private val freeSessionResult = MutableLiveData<Result<Boolean>>()
    /**
     * Shared by all throttled open* methods, so a tap on one destination also blocks taps on every
     * other one for 500 ms. It starts at construction time, so a throttled call within 500 ms of
     * creation is dropped too.
     */
    private var lastActionTime: Long = System.currentTimeMillis()

    private val balanceLiveData: LiveData<Int>
    private val userLiveData: LiveData<User?>
    private val freeSessionLiveData: LiveData<Unit>

    private val courseLiveData: LiveData<Course?>
    private val summaryLiveData: LiveData<UserSummary?>

    init {
        // Set before anything else so that every later ?.copy has a state to copy. On a null value
        // those copies would do nothing.
        uiState.value = DashboardViewState()

        // Error and Loading both map to 1, so observers see 1 until GetBonusMultiplier writes a
        // Success into coinsResult after refreshCoins.
        balanceLiveData = coinsResult.map { result ->
            when (result) {
                is Result.Success -> result.data
                is Result.Error, Result.Loading -> {
                    1
                }
            }
        }

        // Receives what claimFreeSession writes into shopItemResult. A LiveData map runs only
        // while it has an active observer, so these uiState updates happen only if the view
        // observes getFreeSessionEvent.
        freeSessionLiveData = shopItemResult.map { result ->

            Timber.d("freeSessionForRewardResult $result")

            // Loading matches no branch that touches uiState, so the spinner set by
            // claimFreeSession stays on until a Success or an Error arrives.
            if (result is Result.Success) {
                if (result.data != null) {
                    Timber.d("ShopItem : Not null ${result.data}")
                    // A Success clears the spinner and sends the mapped item in
                    // redeemSessionEvent.
                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                        redeemSessionEvent = Event(
                            presentationDataMapper.toShopItemPresentationSafe(
                                result.data
                            )
                        )
                    )
                } else {
                    // A Success that carries a null item is shown the same way as an Error: the
                    // spinner is cleared and showErrorEvent is raised.
                    Timber.d("ShopItem : Null")
                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                        showErrorEvent = Event(true)
                    )
                }
            } else if (result is Result.Error) {

                uiState.value = uiState.value?.copy(
                    showLoading = false,
                    showErrorEvent = Event(true)
                )

            } else if (result == Result.Loading) {
                //don't do anything
            }
        }

        // The cast assumes executeNow returns a Success. Any other Result throws
        // ClassCastException while the ViewModel is being built. A null LiveData inside the
        // Success falls back to an empty MutableLiveData that never emits.
        userLiveData = (observeUser.executeNow(Unit) as Result.Success<LiveData<User?>?>).data
            ?: MutableLiveData()

        // The load starts before the map is attached. courseResult keeps its latest value, and the
        // map receives that value once it becomes active.
        getCurrentCourse.invoke(Unit, courseResult)
        // Any non-Success result, Loading included, maps to a null course.
        courseLiveData = courseResult.map { result ->
            when (result) {
                is Result.Success -> result.data
                else -> null
            }
        }

        // Every successful summary emits a fresh setupTabsEvent with the same five tabs in a fixed
        // order. A failed or loading summary maps to null and leaves the tabs untouched.
        summaryLiveData = summaryResult.map {
            if (it.succeeded) {
                uiState.value = uiState.value?.copy(
                    setupTabsEvent = Event(
                        listOf(
                            DashboardTab.HOME,
                            DashboardTab.TEACHERS,
                            DashboardTab.EXPLORE,
                            DashboardTab.SHOP,
                            DashboardTab.COMMUNITY,
                        )
                    )
                )
                (it as Result.Success<UserSummary>).data
            } else {
                null
            }
        }
        // Called after the map is defined, but the map still only runs once getSummary has an
        // observer.
        getUserSummary.invoke(Unit, summaryResult)
    }

    /**
     * Turns on the spinner, submits the message and returns a Boolean that is null when the
     * submission does not succeed.
     */
    fun sendFeedback(message: String): LiveData<Boolean?> {
        uiState.value = uiState.value?.copy(showLoading = true)
        submitFeedback.invoke(message, submitResult)
        // Each call wraps the shared submitResult in a new map. LiveData returned by earlier calls
        // stays attached to it and also receives later results.
        return submitResult.map { result ->
            when (result) {
                is Result.Success -> {
                    uiState.value = uiState.value?.copy(showLoading = false)
                    result.data
                }
                is Result.Error -> {
                    uiState.value = uiState.value?.copy(showLoading = false)
                    null
                }

                is Result.Loading -> {
                    // Unlike claimFreeSession and awardRewards, this method clears the spinner
                    // even on Loading.
                    uiState.value = uiState.value?.copy(showLoading = false)
                    null
                }
            }
        }

    }

    /**
     * Throttle example: with lastActionTime at 10000 and a call at 10300, the gap of 300 is under
     * 500, so the call returns without navigating. A call at 10600 passes and moves the stamp to
     * 10600.
     */
    fun openWebView(titleText: String) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        // Passed to the web view as key-value pairs: the two true flags plus the title.
        // handleAction code 45 sends the same pairs without the title.
        val extras = listOf(
            "start_chat" to true,
            "extra.isjs" to true,
            "extra.title" to titleText
        )

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.WEB_VIEW,
                    params = extras
                )
            )
        )
    }

    /**
     * Navigates to the same TRANSACTIONS screen as openWalletTransactions, and the two share one
     * throttle.
     */
    fun openTransactions() {

        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.TRANSACTIONS
                )
            )
        )

    }

    fun openWebinarList() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.WEBINAR_LIST
                )
            )
        )
    }

    fun openReferAndEarn() {

        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.REFER_EARN,

                )
            )
        )
    }

    /**
     * Turns on the spinner and returns true only when the award yields coin data. coinsAwardType
     * is not sent to the use case; it only goes into the CoinsAwardParams of coinAwardedEvent.
     */
    fun awardRewards(
        inputCoins: Int, awardFreeSession: Boolean,
        title: String,
        subtitle: String,
        coinsAwardType: String
    ): LiveData<Boolean> {

        uiState.value = uiState.value?.copy(showLoading = true)

        // Unlike refreshCoins, this does not touch coinsResult, so the balance from getBalance
        // does not change here.
        return awardRewards.invoke(
            AwardRewards.Param(
                inputCoins,
                awardFreeSession,
                title,
                subtitle
            )
        ).map {


            if (it is Result.Success) {

                if (it.data != null) {

                    // A single copy sets the coin animation and the award event together, so the
                    // view sees both in one state emission.
                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                        shouldAnimateCoins = Event(true),
                        coinAwardedEvent = Event(
                            CoinsAwardParams(
                                coins = (it.data as Int),
                                coinsAwardType = coinsAwardType
                            )
                        )
                    )

                    true

                } else {
                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                    )
                    Timber.d("Coins :")

                    false
                }

            } else if (it is Result.Error) {

                uiState.value = uiState.value?.copy(
                    showLoading = false,
                )

                false
            } else {
                // Loading returns false and does not clear the spinner, so observers get false
                // once before the final result arrives.
                false
            }

        }

    }

    fun openMyCourses() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        // Tells MY_COURSES that it was opened from the dashboard.
        val extras = listOf(
            "parent_screen" to Screen.DASHBOARD
        )

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.MY_COURSES,
                    params = extras
                )
            )
        )
    }

    fun openWalletTransactions() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.TRANSACTIONS
                )
            )
        )
    }

    fun openDailyReward() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.DAILY_REWARD
                )
            )
        )
    }

    fun openDictionary() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(
                NavigationParam(
                    screen = Screen.DICTIONARY
                )
            )
        )
    }

    /**
     * Writes into coinsResult, the source of getBalance. This is the only place that fills it.
     */
    fun refreshCoins() {
        getBonusMultiplier.invoke(Unit, coinsResult)
    }

    /**
     * Returns the mapped presentation item, or null on any non-success result. A failure also
     * raises showErrorEvent. The spinner stays on while the result is Loading.
     */
    fun getShopItem(shopItemType: ShopItemType): LiveData<ShopItemPresentation?> {

        uiState.value = uiState.value?.copy(
            showLoading = true
        )

        // The cast below is reached only after succeeded has passed, so it relies on succeeded
        // meaning a Success instance.
        return fetchShopItemUseCase.invoke(shopItemType).map {

            if (it.succeeded) {
                Timber.d("ShopItem: ${(it as Result.Success<ShopItem>).data}")
                uiState.value = uiState.value?.copy(
                    showLoading = false
                )
                presentationDataMapper.toShopItemPresentationSafe(it.data)
            } else {
                uiState.value = uiState.value?.copy(
                    showLoading = false,
                    showErrorEvent = Event(true)
                )
                null
            }
        }

    }

    /**
     * The returned LiveData emits Unit; its only effect is on uiState, and it runs only while
     * observed.
     */
    fun checkForUpdate() = fetchUpdateInfo.invoke(Unit).map {
        if (it.succeeded) {
            val updateInfo = (it as Result.Success<GetUpdateEntity?>).data
            val shouldForce = updateInfo?.shouldForce == true
            // A forced update wins over an optional one. If shouldForce is true,
            // showOptionalUpdate is never raised, even when shouldUpdate is also true.
            if (shouldForce) {
                uiState.value = uiState.value?.copy(showForceUpdate = Event(true))
            } else if (updateInfo?.shouldUpdate == true) {
                uiState.value = uiState.value?.copy(showOptionalUpdate = Event(true))
            }
        }
    }

    /**
     * These getters return the stored LiveData instances, so every caller observes the same
     * streams.
     */
    fun getBalance(): LiveData<Int> = balanceLiveData

    fun getFreeSessionEvent() = freeSessionLiveData

    fun getCourse(): LiveData<Course?> = courseLiveData

    fun getUser(): LiveData<User?> = userLiveData

    fun getSummary(): LiveData<UserSummary?> = summaryLiveData

    fun getUiState(): LiveData<DashboardViewState> = uiState

    /**
     * The item id is sent as a string together with durationMs. Navigation to teacher search
     * happens only on a Success whose data is true.
     */
    fun requestFreeVideoCall(shopItem: ShopItemPresentation): LiveData<Unit> {

        uiState.value = uiState.value?.copy(
            showLoading = true
        )

        // The id is passed as a string together with the item's call duration.
        val param = GiveUserFreeVideoCall.Param(
            shopItem.id.toString(),
            shopItem.durationMs
        )

        return giveVideoCallUseCase.invoke(param)
            .map {

                // A Success carrying false is treated like an Error: the spinner is cleared and
                // showErrorEvent is raised.
                if (it.succeeded && (it as Result.Success<Boolean>).data) {

                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                        navigationEvent = Event(
                            NavigationParam(
                                screen = Screen.TEACHER_SEARCH
                            )
                        )
                    )

                } else {

                    uiState.value = uiState.value?.copy(
                        showLoading = false,
                        showErrorEvent = Event(true)
                    )
                }
            }

    }

    /**
     * Maps numeric action codes to state events. Codes not listed here do nothing. A missing first
     * parameter becomes an empty string in the URL cases.
     */
    fun handleAction(actionType: Int, params: List<String>) {

        Timber.d("HandleAction : $actionType\nparams : $params")
        when (actionType) {

            // load a page inside the app
            31 -> {

                uiState.value = uiState.value?.copy(
                    loadUrlEvent = Event(
                        WebParams(
                            params.getOrElse(0) { "" },
                            true,
                            WebMode.NORMAL
                        )
                    )
                )

            }
            // payment state from the first parameter
            9 -> {
                // Only an exact "FREE" selects FREE. Any other value, including an empty params
                // list, gives PAID.
                val paymentState = if (params.firstOrNull() == "FREE")
                    PaymentState.FREE
                else
                    PaymentState.PAID

                uiState.value = uiState.value?.copy(
                    startInstantVideoEvent = Event(paymentState),
                )
            }
            // load a page outside the app
            32 -> {

                uiState.value = uiState.value?.copy(
                    loadUrlEvent = Event(
                        WebParams(
                            params.getOrElse(0) { "" },
                            false,
                            WebMode.NORMAL
                        )
                    )
                )

            }
            // Same as 32, outside the app, but in USER_PARAMS mode.
            33 -> {
                uiState.value = uiState.value?.copy(
                    loadUrlEvent = Event(
                        WebParams(
                            params.getOrElse(0) { "" },
                            false,
                            WebMode.USER_PARAMS
                        )
                    )
                )
            }
            // Outside the app in USER_PARAMS_JS_INTERFACE mode.
            34 -> {
                uiState.value = uiState.value?.copy(
                    loadUrlEvent = Event(
                        WebParams(
                            params.getOrElse(0) { "" },
                            false,
                            WebMode.USER_PARAMS_JS_INTERFACE
                        )
                    )
                )
            }
            // Outside the app in JS_INTERFACE mode.
            35 -> {
                uiState.value = uiState.value?.copy(
                    loadUrlEvent = Event(
                        WebParams(
                            params.getOrElse(0) { "" },
                            false,
                            WebMode.JS_INTERFACE
                        )
                    )
                )
            }
            // user profile
            5 -> {
                uiState.value = uiState.value?.copy(
                    navigationEvent = Event(
                        NavigationParam(
                            screen = Screen.USER_PROFILE
                        )
                    )
                )
            }

            // user profile completion
            6 -> {
                uiState.value = uiState.value?.copy(
                    navigationEvent = Event(
                        NavigationParam(
                            screen = Screen.USER_PROFILE_COMPLETION
                        )
                    )
                )
            }

            // chat window in the web view
            45 -> {

                val extras = listOf(
                    "start_chat" to true,
                    "extra.isjs" to true,
                )

                uiState.value = uiState.value?.copy(
                    navigationEvent = Event(
                        NavigationParam(
                            screen = Screen.WEB_VIEW,
                            params = extras
                        )
                    )
                )
            }
        }
    }

    /**
     * Any result from MarkUserReviewed, Loading and Error included, is mapped to Unit, so the
     * observer learns only that something arrived.
     */
    fun markReviewed(): LiveData<Unit> {
        markUserReviewed.invoke(Unit, markReviewedResult)

        return markReviewedResult.map { }
    }

    fun openNotifications() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(NavigationParam(screen = Screen.NOTIFICATION)),
        )
    }

    fun openSupport() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        // The support action emits launchPrivacyPolicyEvent rather than a navigationEvent.
        uiState.value = uiState.value?.copy(
            launchPrivacyPolicyEvent = Event(Unit),
        )
    }

    fun openUserProfile() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(NavigationParam(screen = Screen.USER_PROFILE)),
        )
    }

    fun openLogout() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        // The logout action emits showRateUsDialog.
        uiState.value = uiState.value?.copy(
            showRateUsDialog = Event(true),
        )
    }

    /**
     * Turns on the spinner and writes into shopItemResult. The outcome is handled only through
     * getFreeSessionEvent, so the spinner stays on unless that LiveData is observed.
     */
    fun claimFreeSession() {
        uiState.value = uiState.value?.copy(
            showLoading = true
        )
        getFreeSessionForReward.invoke(Unit, shopItemResult)
    }

    /**
     * Same 500 ms throttle and navigation pattern as the other open* methods.
     */
    fun openClassSessions() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastActionTime < 500) return
        lastActionTime = currentTime

        uiState.value = uiState.value?.copy(
            navigationEvent = Event(NavigationParam(screen = Screen.CLASSES_SESSIONS)),
        )
    }
}
