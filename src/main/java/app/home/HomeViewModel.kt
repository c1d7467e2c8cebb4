/*
 * Drives the home screen by folding every use-case result into one HomeViewState held in _uiState,
 * always by copying the current value with a few changed fields. Use cases push Result values into
 * private MutableLiveData holders, and the public LiveData built with Transformations.map read
 * those holders and update the state as a side effect, so those updates run only while a view
 * observes the mapped LiveData. Modules and offers are requested during construction, and refresh
 * requests the user, the next session type and the modules again. Click handlers read the last
 * stored next-session result, the remote-config values read at construction and currentVideoClass,
 * then emit one-shot Event values such as navigation params, meeting links or error flags through
 * the state.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.navigation.NavigationParam
import app.mapper.DomainPresentationMapper
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.offer.GetBannerDetailsEntity
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.usecases.GetModulesForUser
import com.talveren.app.domain.usecases.GetOffers
import com.talveren.app.domain.usecases.GetSession
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.GetUserSummary
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.classes.GetUpcomingVideoClass
import com.talveren.app.domain.usecases.operations.GetRemoteConfigBoolean
import com.talveren.app.domain.usecases.operations.GetRemoteConfigIntValue
import com.talveren.app.domain.usecases.session.GetNextSessionType
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.model.video.IncomingCallDetails
import javax.inject.Inject
import timber.log.Timber

class HomeViewModel @Inject constructor(
    private val getNextSessionType: GetNextSessionType,
    private val getUser: GetUser,
    private val getSession: GetSession,
    private val getModulesForUser: GetModulesForUser,
    private val getUpcomingVideoClass: GetUpcomingVideoClass,
    getRemoteConfigBoolean: GetRemoteConfigBoolean,
    getRemoteConfigIntValue: GetRemoteConfigIntValue,
    observeUser :ObserveUser,
    getOffers: GetOffers,
    val mapper: DomainPresentationMapper,
    private val getUserSummary: GetUserSummary
 ) : ViewModel() {

    /**
     * Filled by getNextSessionType in refresh; openNextSession reads its last value, so Learn can
     * only open a session after a successful result has arrived here.
     */
    private val nextSessionResult = MutableLiveData<Result<GetNextSessionType.Param?>>()
    private val userResult = MutableLiveData<Result<User?>>()

    private val modulesResult = MutableLiveData<Result<List<Module>?>>()
    private val bannersResult = MutableLiveData<Result<List<GetBannerDetailsEntity>?>>()

    /**
     * Read once at construction with a hard cast, so the call is expected to return
     * Result.Success; onLearnClicked compares it against 2.
     */
    private val learningMethodology: Int =
        ((getRemoteConfigIntValue.executeNow("learning_methodology")) as Result.Success<Int>).data
    /**
     * Also read once; it is declared before the init block that uses it, so it is already set when
     * the initial state is built.
     */
    private val firstVideoCallFree: Boolean =
        ((getRemoteConfigBoolean.executeNow("first_video_call_free")) as Result.Success<Boolean>).data

    /**
     * Every update uses uiState.value?.copy, so it relies on the init block below having set a
     * value; on a null value the update would be dropped.
     */
    private val _uiState = MutableLiveData<HomeViewState>()
    val uiState: LiveData<HomeViewState>
        get() = _uiState

    /**
     * Set only by getUpcomingVideoClass on success; updateUiForUser and both join handlers branch
     * on it.
     */
    var currentVideoClass: VideoClass? = null

    private val userSummary: UserSummary?
    private val observedUser: LiveData<User>?

    init {
        // Safe cast, so a failed lookup leaves observedUser null, and getUser() then returns null.
        observedUser = (observeUser.executeNow(Unit) as? Result.Success<LiveData<User>>)?.data
        // A safe cast, so a failed lookup leaves userSummary null, as a missing summary does.
        userSummary = (getUserSummary.executeNow(Unit) as? Result.Success<UserSummary?>)?.data
        // Initial buttons depend on remote config: with a free first call, claim-free-class is
        // shown and buy-now hidden, and the reverse when it is false.
        _uiState.value = HomeViewState(showClaimCall = false, showBuyNow = !firstVideoCallFree, showClaimFreeClass = firstVideoCallFree)
    }

    /**
     * Success clears both loading flags and yields the user, Error clears main loading but turns
     * on full-page loading, and Loading leaves the state as it is and yields null.
     */
    private val user = Transformations.map(userResult) {
        var user: User? = null
        when (it) {
            is Result.Success -> {
                _uiState.value = uiState.value?.copy(showMainLoading = false, showFullPageLoading = false)
                user = it.data
            }

            is Result.Error -> {
                _uiState.value = uiState.value?.copy(showMainLoading = false, showFullPageLoading = true)
            }

            is Result.Loading -> {
            }
        }
        return@map user
    }

    /**
     * For each listed quiz type this stores the next unit, a quiz-type Event and coinsToWin in the
     * state and clears the next-session spinner; other types leave the spinner as refresh set it.
     */
    val navigationEvent = Transformations.map(nextSessionResult) { result ->
        when (result) {
            is Result.Success -> result.data?.let { nextSession ->
                val bundle = nextSession.nextUnit?.let {
                    Event(it)
                }
                Timber.d("Next Session:" + nextSession)
                when (nextSession.quizSessionType) {
                    QuizSessionType.GRAMMAR_LESSON ->
                        _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, quizSession = Event(QuizSessionType.GRAMMAR_LESSON), nextCoinsMax = nextSession.coinsToWin)
                    QuizSessionType.GRAMMAR_UNIT_TEST ->
                        _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, quizSession = Event(QuizSessionType.GRAMMAR_UNIT_TEST), nextCoinsMax = nextSession.coinsToWin)
                    // PRACTICE, COURSE_FINISHED and DIAGNOSTIC_TEST also set coinsAvailable, which
                    // refresh resets to false before each request.
                    QuizSessionType.PRACTICE ->
                        _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, coinsAvailable = true, quizSession =Event(QuizSessionType.PRACTICE), nextCoinsMax = nextSession.coinsToWin)
                    QuizSessionType.CONVERSATION_LESSON ->
                        _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, quizSession = Event(QuizSessionType.CONVERSATION_LESSON), nextCoinsMax = nextSession.coinsToWin)
                    QuizSessionType.COURSE_FINISHED ->{
                        _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, coinsAvailable = true, quizSession = Event(QuizSessionType.COURSE_FINISHED), nextCoinsMax = nextSession.coinsToWin)
                    }
                    QuizSessionType.DIAGNOSTIC_TEST ->  _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, coinsAvailable = true,  quizSession = Event(QuizSessionType.DIAGNOSTIC_TEST), nextCoinsMax = nextSession.coinsToWin)
                    QuizSessionType.CUSTOM_QUIZ -> _uiState.value = uiState.value?.copy(showNextSessionLoading = false, bundle = bundle, quizSession = Event(QuizSessionType.CUSTOM_QUIZ), nextCoinsMax = nextSession.coinsToWin)
                    else -> {}
                }
            } ?: run {
                // A successful result with no payload is handled the same as an error: an
                // incorrect-submission event and nextCoinsMax of -1.
                _uiState.value =
                    uiState.value?.copy(showNextSessionLoading = false, showIncorrectSubmission = Event(true), nextCoinsMax = -1)
            }

            is Result.Error -> {
                _uiState.value = uiState.value?.copy(showNextSessionLoading = false, showIncorrectSubmission = Event(true), nextCoinsMax =-1)
            }

            is Result.Loading -> {

            }
        }
    }

    /**
     * Does nothing unless the last next-session result succeeded. Lesson-type sessions pass the
     * unit id and the first lesson's id, which is null when the unit has no lessons.
     * COURSE_FINISHED and DIAGNOSTIC_TEST reach the else branch, so navigationParams is set to
     * null.
     */
    private fun openNextSession() {
        nextSessionResult.value?.takeIf { it.succeeded }?.let {
            val nextSession = (it as Result.Success<GetNextSessionType.Param?>).data
            val bundle = nextSession?.nextUnit
            val quizSessionType = nextSession?.quizSessionType
            val navigationParams = when (quizSessionType) {
                QuizSessionType.GRAMMAR_LESSON -> Event(
                    NavigationParam(
                        Screen.LESSON, listOf(
                            Pair("module_type", ModuleType.GRAMMAR),
                            Pair(
                                "lesson_id",
                                bundle?.lessons?.firstOrNull()?.id
                            ),
                            Pair(
                                "unit_id",
                                bundle?.id
                            ),
                            Pair("parent_screen",Screen.HOME)
                        )
                    )
                )

                QuizSessionType.GRAMMAR_UNIT_TEST -> Event(
                    NavigationParam(
                        Screen.UNIT_TEST, listOf(
                            Pair("module_type", ModuleType.GRAMMAR),
                            Pair("unit_id", bundle?.id),
                            Pair("parent_screen",Screen.HOME)
                        )
                    )
                )

                // Practice needs no unit or lesson, only the parent screen.
                QuizSessionType.PRACTICE -> Event(
                    NavigationParam(
                        Screen.PRACTICE, listOf(
                            Pair("parent_screen",Screen.HOME)
                        )
                    )
                )

                // Conversation lessons also carry the first lesson's background color and image
                // for the lesson screen.
                QuizSessionType.CONVERSATION_LESSON -> Event(
                    NavigationParam(
                        Screen.LESSON, listOf(
                            Pair("module_type", ModuleType.CONVERSATION),
                            Pair(
                                "lesson_id",
                                bundle?.lessons?.firstOrNull()?.id
                            ),
                            Pair(
                                "unit_id",
                                bundle?.id
                            ),
                            Pair("conv_learn_color",
                                bundle?.lessons?.firstOrNull()?.backgroundColor),
                            Pair("conv_learn_back_IMG",
                                bundle?.lessons?.firstOrNull()?.backgroundImage),
                            Pair("parent_screen",Screen.HOME)
                        )
                    )
                )

                QuizSessionType.CUSTOM_QUIZ -> Event(
                    NavigationParam(
                        Screen.LESSON, listOf(
                            Pair("module_type", ModuleType.CUSTOM),
                            Pair(
                                "lesson_id",
                                bundle?.lessons?.firstOrNull()?.id
                            ),
                            Pair(
                                "unit_id",
                                bundle?.id
                            ),
                            Pair("parent_screen",Screen.HOME)
                        )
                    )
                )


                else -> null
            }
            _uiState.value = uiState.value?.copy(navigationParams = navigationParams)
        }
    }

    /**
     * Used by onLearnClicked whenever the session path is not taken.
     */
    private fun openFifiChat() {
        val fifiChat = Event(NavigationParam(Screen.FIFI_CHAT, listOf(
            Pair("parent_screen",Screen.HOME)
        )))
        _uiState.value = uiState.value?.copy(navigationParams = fifiChat)
    }

    init {
        // Property initializers and init blocks run in declaration order, so modules are requested
        // before the modules mapping exists; the holder keeps the last result, and the mapping
        // picks it up once observed.
        getModulesForUser(Unit, modulesResult)
    }

    /**
     * Success and Error both clear main loading, giving the module list or null; Loading gives
     * null without touching the state.
     */
    val modules = Transformations.map(modulesResult) {
        when (it) {
            is Result.Success -> {
                _uiState.value = uiState.value?.copy(showMainLoading = false)
                it.data
            }
            is Result.Error -> {
                _uiState.value = uiState.value?.copy(showMainLoading = false)
                null
            }
            is Result.Loading -> null
        }
    }

    init {
        // Offers go into bannersResult, which the banners mapping below turns into banner items.
        getOffers(Unit, bannersResult)
    }

    /**
     * showBanners is true only for a non-empty list; a null or empty list hides banners, and an
     * error does the same and gives null.
     */
    val banners = Transformations.map(bannersResult) { it ->
        when (it) {
            is Result.Success -> {
                if (!it.data.isNullOrEmpty()) _uiState.value =
                    uiState.value?.copy(showMainLoading = false, showBanners = true)
                else _uiState.value = uiState.value?.copy(showMainLoading = false, showBanners = false)
                it.data?.let { banners -> mapper.toBannerItems(banners) }
            }
            is Result.Error -> {
                _uiState.value = uiState.value?.copy(showMainLoading = false, showBanners = false)
                null
            }
            else -> null

        }
    }

    /**
     * Each call invokes getSession again and returns a new mapped LiveData. Main loading is
     * cleared at once, and the buddy is shown only on success; Error and Loading both hide it.
     */
    fun getBooking(): LiveData<BookingDomain?> {
        _uiState.value = uiState.value?.copy(showMainLoading = false)
        return Transformations.map(getSession(Unit)) {
            when (it) {
                is Result.Success -> {
                    _uiState.value =
                        uiState.value?.copy(showMainLoading = false, showFifiBuddy = true)
                    it.data
                }
                is Result.Error -> {
                    _uiState.value = uiState.value?.copy(showMainLoading = false, showFifiBuddy = false)
                    null
                }
                is Result.Loading -> {
                    _uiState.value = uiState.value?.copy(showMainLoading = false, showFifiBuddy = false)
                    null
                }
            }
        }
    }

    /**
     * On success, stores the class and shows join-webinar when the class has a webinar, or
     * join-class otherwise. It hides the claim and buy buttons and fires navigateEvent. Any other
     * result gives null and leaves currentVideoClass unchanged.
     */
    fun getUpcomingVideoClass() =
        Transformations.map(getUpcomingVideoClass.invoke(Unit)) {
            if (it.succeeded) {
                currentVideoClass = (it as Result.Success<VideoClass>).data
                _uiState.value = uiState.value?.copy(showJoinClass = currentVideoClass?.webinar == null, showJoinWebinar = currentVideoClass?.webinar != null,
                    showClaimCall = false, showClaimFreeClass = false, showBuyNow = false,
                    navigateEvent = Event(Unit) )

                currentVideoClass
            } else
                null
        }

    /**
     * Sets the spinner and resets coins before the requests, so navigationEvent can clear them
     * once the next-session result is observed.
     */
    fun refresh() {
        _uiState.value = uiState.value?.copy(showNextSessionLoading = true, coinsAvailable = false)
        // getUser here is the injected use case property, called through invoke; the getUser()
        // function below only returns observedUser.
        getUser.invoke(GetUser.Param(false), userResult)
        getNextSessionType(Unit, nextSessionResult)
        getModulesForUser(Unit, modulesResult)
    }

    /**
     * Returns the LiveData obtained from ObserveUser at construction, or null when that lookup did
     * not succeed.
     */
    fun getUser(): LiveData<User>? = observedUser

    /**
     * The call details travel as the incoming_call navigation parameter to the video call screen.
     */
    fun showIncomingCall(callDetails: IncomingCallDetails) {
        _uiState.value = uiState.value?.copy(navigationParams = Event(NavigationParam(Screen.VIDEO_CALL,
            listOf(Pair("incoming_call", callDetails)))))
    }

    fun showDialog(){
        _uiState.value = uiState.value?.copy(showCustomError = Event(true))
    }

    /**
     * When learningMethodology is 2, Learn always opens the next session. Otherwise a custom
     * current course opens the next session, and a non-custom course, a null flag or a null
     * summary opens the chat. For example, with methodology 1 and isCurrentCourseCustom false, the
     * chat opens.
     */
    fun onLearnClicked(){
        if (learningMethodology == 2){
            openNextSession()
        }else{
            userSummary?.isCurrentCourseCustom?.let {
                if (it){
                    openNextSession()
                }else{
                    openFifiChat()
                }
            } ?: run {
                openFifiChat()
            }
        }
    }

    fun onJoinClassClicked(){
        // A null slot counts as 0, which is always within the window, so the meeting link is sent;
        // a null meeting link is sent as an empty string. For example, a class 4 minutes away
        // (240000 ms) gets the link, while one 10 minutes away goes to the classes screen.
        currentVideoClass?.let{
            // Join directly once the class starts within the next five minutes
            if ( (it.slot ?: 0L) <= (System.currentTimeMillis() + (5 * 60 * 1000))) {
                _uiState.value = uiState.value?.copy(meetingLink = Event(it.meetingLink ?: ""))
            }
            else{
                Timber.d("Triggering navigate Event")
                _uiState.value = uiState.value?.copy(navigationParams = Event(NavigationParam(Screen.CLASSES_SESSIONS)))

            }
        } ?: run {
            // Reached only when no upcoming class has been loaded.
            _uiState.value = uiState.value?.copy(showIncorrectSubmission = Event(true))
        }
    }

    fun onJoinWebinarClicked(){
        // Runs only for a class with a webinar, and gives the link only once the slot time has
        // passed, with no lead time. A future webinar does nothing because the if still yields
        // Unit, so the error event appears only when there is no webinar class.
        currentVideoClass?.takeIf { it.webinar != null }?.let{
            if ( (it.slot ?: 0L) <= (System.currentTimeMillis())) {
                _uiState.value = uiState.value?.copy(meetingLink = Event(it.meetingLink ?: ""))
            }
        }?: run {
            _uiState.value = uiState.value?.copy(showIncorrectSubmission = Event(true))
        }
    }


    /**
     * Branches in order of precedence: a loaded class shows the join button that fits its webinar
     * state, and otherwise a pending video call shows claim-call. Without either, both remaining
     * branches clear all five button flags, overriding the flags set at construction.
     */
    fun updateUiForUser(user: User) {

        if(currentVideoClass != null){
            _uiState.value = uiState.value?.copy(showJoinClass = currentVideoClass?.webinar == null, showJoinWebinar = currentVideoClass?.webinar != null,
                showClaimCall = false, showClaimFreeClass = false, showBuyNow = false)
        }else if(user.hasPendingVideoCall==true){
            _uiState.value = uiState.value?.copy( showJoinClass = false, showJoinWebinar = false,
                showClaimCall = true, showClaimFreeClass = false, showBuyNow = false )
        }else if (user.claimedFreeVideoCall != true && firstVideoCallFree) {
            _uiState.value = uiState.value?.copy(showJoinClass = false, showJoinWebinar = false,
                showClaimCall = false, showClaimFreeClass = false, showBuyNow = false)
        } else {
            _uiState.value =
                uiState.value?.copy(showJoinClass = false, showJoinWebinar = false,
                    showClaimCall = false, showClaimFreeClass = false, showBuyNow = false)
        }
    }

}
