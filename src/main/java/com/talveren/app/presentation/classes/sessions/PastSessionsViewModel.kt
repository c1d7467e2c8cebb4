/*
 * Pages through past video class sessions and exposes them with one view state. loadPage,
 * loadNextPage and refresh set the loading flags and hand the page index and the result LiveData
 * to the use case. resultSignals maps each result into the accumulated list and the state flags.
 * Both sides share the page index, moreDataAvailable and loadingData. loadingData is cleared only
 * inside that mapping, which LiveData runs only while resultSignals is observed. The click
 * handlers put one-shot navigation events into the state.
 */
package com.talveren.app.presentation.classes.sessions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.navigation.NavigationParam
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.GetAllVideoClassSessions
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import timber.log.Timber
import javax.inject.Inject

class PastSessionsViewModel @Inject constructor(
    private val getAllSessions: GetAllVideoClassSessions,
) : ViewModel() {

    private val _state = MutableLiveData<SessionsViewState>()
    val state: LiveData<SessionsViewState> = _state
    private val result = MutableLiveData<Result<PagedData<VideoClass>?>>()
    /**
     * True from a request until its result is mapped, which blocks overlapping loads.
     */
    private var loadingData: Boolean = false
    /**
     * One-based page index. loadNextPage advances it before requesting, and a failure steps it
     * back.
     */
    private var currentPageIndex: Int = 1
    private var moreDataAvailable: Boolean = true
    private val _sessions = MutableLiveData<ArrayList<VideoClass>>()
    val sessions: LiveData<ArrayList<VideoClass>> = _sessions
    init {
        _state.value = SessionsViewState()
    }

    // Updates the paging state and the session list whenever a page result arrives.
    val resultSignals: LiveData<Unit> = result.map {
            if (it.succeeded) {
                val sessionResponse = (it as Result.Success<PagedData<VideoClass>?>).data
                if (sessionResponse?.data != null) {
                    Timber.d(sessionResponse.toString())

                    // Missing paging fields default to 1. For example, totalPages 3 with page 2
                    // leaves more data, and page 3 ends paging.
                    val lastPageIndex = sessionResponse.totalPages ?: 1
                    currentPageIndex = sessionResponse.page ?: 1
                    moreDataAvailable = lastPageIndex > currentPageIndex

                    val noMoreData = !moreDataAvailable
                    var scrollToBottom = false

                    // The existing list is changed in place and then reassigned, so observers get
                    // a new emission.
                    val currentSessions = _sessions.value ?: ArrayList()

                    // Page 1 replaces the list, as after refresh, and asks the view to scroll.
                    // Later pages append.
                    if (currentPageIndex == 1) {
                        currentSessions.clear()
                        currentSessions.addAll(sessionResponse.data)
                        scrollToBottom = true
                    } else if (currentPageIndex > 1) {
                        currentSessions.addAll(sessionResponse.data)
                    }
                    // This is shown only when the page is empty and total is exactly 0. A null
                    // total keeps it hidden.
                    val noSessionsView =
                        sessionResponse.data.isNullOrEmpty() && sessionResponse.total == 0

                    _sessions.value = currentSessions
                    Timber.d("Current Page: $currentPageIndex \n" +
                            "Is More data Available:$moreDataAvailable\n Total Pages:$lastPageIndex")
                    _state.value = _state.value?.copy(
                        showLoading = false,
                        scrollToMostRecent = if (scrollToBottom) Event(Unit) else null,
                        showLoadingMore = false,
                        showNoMoreData = noMoreData,
                        showNoSessionsView = noSessionsView
                    )
                } else {
                    // Undoes the increment from loadNextPage so the next call asks for the same
                    // page again. For example, a failing page 3 sets the index to 2.
                    if (currentPageIndex > 1) currentPageIndex--
                    _state.value = _state.value?.copy(
                        showLoading = false,
                        showError = Event(Unit),
                        showLoadingMore = false
                    )
                }
            } else {
                if (currentPageIndex > 1) currentPageIndex--
                _state.value = _state.value?.copy(
                    showLoading = false,
                    showError = Event(Unit),
                    showLoadingMore = false
                )

            }
            // Runs on every branch, so the next load can start.
            loadingData = false
        }

    fun loadNextPage() {
        Timber.d("loadPastSessions")
        Timber.d("Load Sessions : \nloadingData:$loadingData\n CurrentPageIndex : $currentPageIndex")
        Timber.d("MoreDataAvailable: $moreDataAvailable")
        // Same guard as loadPage, checked before the index moves, so a skipped call does not skip
        // a page.
        if (moreDataAvailable && !loadingData) {
            currentPageIndex++
            loadPage()
        }
    }

    fun loadPage() {
        Timber.d("Load Sessions : \nloadingData:$loadingData\n CurrentPageIndex : $currentPageIndex")
        if (!loadingData &&moreDataAvailable) {
            Timber.d("Load Posts : $currentPageIndex")
            // The first page shows the full loading indicator, and later pages show the load-more
            // indicator instead.
            _state.value = if (currentPageIndex == 1) {
                _state.value?.copy(
                    showLoading = true,
                    showLoadingMore = false
                )
            } else {
                _state.value?.copy(
                    showLoading = false,
                    showLoadingMore = true
                )
            }
            loadingData = true
            // Requests 40 items per page and hands over result, the LiveData that resultSignals
            // maps.
            getAllSessions(GetAllVideoClassSessions.Param(currentPageIndex, 40), result)

        }
    }

    fun onBackClicked() {
        Timber.d("OnBackClicked")
        _state.value = _state.value?.copy(navigationEvent = Event(NavigationParam(Screen.DASHBOARD, null)))
    }

    fun onUpgradeClicked() {
        _state.value = _state.value?.copy(navigationEvent = Event(
            NavigationParam(screen = Screen.DASHBOARD, listOf("action" to 9, "push_params" to "PAID")
        )))
    }

    fun onSessionClicked(videoClass: VideoClass) {
        // Only elapsed sessions open a recording, and others are ignored. Teacher data comes from
        // the first teacher and may be null.
        if(videoClass.hasElapsed){
            _state.value = _state.value?.copy(navigationEvent = Event(NavigationParam(Screen.CLASS_RECORDING,
                listOf("parent_screen" to Screen.CLASSES_SESSIONS,
                    "class_session_id" to videoClass.id.toString(),
                    "target_language" to videoClass.session?.target_language,
                    "teacher_name" to videoClass.session?.teachers?.firstOrNull()?.name,
                    "teacher_image" to videoClass.session?.teachers?.firstOrNull()?.profile?.avatar,
                    ),
                false
            )))
        }
    }

    fun refresh() {
        // This resets the index and the more-data flag. loadPage still skips if a load is running.
        currentPageIndex = 1
        moreDataAvailable = true
        loadPage()
    }


}
