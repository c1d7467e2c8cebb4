/*
 * Pages through webinars for a list screen, gathering items into one growing LiveData list and
 * publishing a single view state. loadPage and loadNextPage set loading flags and ask
 * GetAllWebinars for a page, and the result arrives in webinarsResult. loadEvent then merges that
 * page, updates the paging flags and clears loadingData. loadEvent must have an observer, because
 * Transformations.map runs only while observed; without one, loadingData stays true and no later
 * page loads. Click handlers send one-shot navigation events through the view state.
 */
package com.talveren.app.presentation.webinar.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.navigation.NavigationParam
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.classes.GetAllWebinars
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.model.webinar.WebinarSession
import timber.log.Timber
import javax.inject.Inject

class WebinarListViewModel @Inject constructor(private val getAllWebinars: GetAllWebinars) : ViewModel() {
    /**
     * Blocks overlapping requests: loadPage sets it and only the loadEvent mapping clears it.
     */
    private var loadingData = false
    /**
     * Page numbers start at 1. loadNextPage increments this before requesting, a successful
     * response overwrites it with the server's page, and a failure rolls it back.
     */
    private var currentPage = 1
    private var hasMoreData = true

    private val viewState = MutableLiveData<WebinarListViewState>()
    private val webinarsResult = MutableLiveData<Result<PagedData<VideoClass>?>>()

    private val videoClasses = MutableLiveData<ArrayList<VideoClass>>()

    val videoClassesLiveData: LiveData<ArrayList<VideoClass>> = videoClasses
    val viewStateLiveData: LiveData<WebinarListViewState> = viewState

    init {
        viewState.value = WebinarListViewState()
    }

    /**
     * Example: a response with page 2 and totalPages 3 gives hasMoreData true, so its items are
     * appended with no scroll event. A missing totalPages counts as 1, which ends paging after the
     * first page.
     */
    val loadEvent: LiveData<Unit> = Transformations.map(webinarsResult) {
        val data = if (it.succeeded) (it as Result.Success<PagedData<VideoClass>?>).data else null
        val items = data?.data
        if (data != null && items != null) {
            Timber.d(data.toString())
            val totalPages = data.totalPages ?: 1
            currentPage = data.page ?: 1
            hasMoreData = totalPages > currentPage
            val showNoMoreData = hasMoreData.not()

            val showScrollToNewView: Boolean
            // The same list instance is changed and then set again so observers are notified. An
            // empty list is created for the first result.
            val videoClasses = this@WebinarListViewModel.videoClasses.value ?: ArrayList()

            // Page 1, including after reload, replaces the whole list and asks the view to scroll
            // to the most recent entry.
            if (currentPage == 1) {
                videoClasses.clear()
                videoClasses.addAll(items)
                showScrollToNewView = true
            } else {
                if (currentPage > 1) {
                    videoClasses.addAll(items)
                }
                showScrollToNewView = false
            }

            // The empty view shows only when this page has no items and the server reports a total
            // of exactly 0. A null total never shows it.
            val showNoWebinarsView = items.isEmpty() && data.total == 0

            this@WebinarListViewModel.videoClasses.value = videoClasses

            Timber.d("Current Page: $currentPage \nIs More data Available:$hasMoreData\n Total Pages:$totalPages")

            viewState.value = viewState.value?.copy(
                showLoading = false,
                scrollToMostRecent = if (showScrollToNewView) Event(Unit) else null,
                showLoadingMore = false,
                showNoMoreData = showNoMoreData,
                showNoWebinarsView = showNoWebinarsView
            )
        } else {
            // The failed page is requested again by the next loadNextPage call.
            if (currentPage > 1) currentPage--
            viewState.value = viewState.value?.copy(
                showLoading = false,
                showError = Event(Unit),
                showLoadingMore = false
            )
        }
        loadingData = false
    }

    fun loadNextPage() {
        Timber.d("loadPastSessions")
        Timber.d("Load Sessions : \nloadingData:$loadingData\n CurrentPageIndex : $currentPage")
        Timber.d("MoreDataAvailable: $hasMoreData")
        // Example: with currentPage 3 and more data available, this requests page 4. While a load
        // is in flight, the call is ignored.
        if (hasMoreData && !loadingData) {
            currentPage++
            loadPage()
        }
    }

    fun loadPage() {
        Timber.d("Load Sessions : \nloadingData:$loadingData\n CurrentPageIndex : $currentPage")
        // Page 1 shows the full-screen loader, and later pages show the load-more indicator.
        if (!loadingData && hasMoreData) {
            Timber.d("Load Posts : $currentPage")
            viewState.value =
                if (currentPage == 1) viewState.value?.copy(showLoading = true, showLoadingMore = false) else viewState.value?.copy(
                    showLoading = false,
                    showLoadingMore = true
                )
            loadingData = true
            // Requests 40 items per page; the use case delivers its result into webinarsResult.
            getAllWebinars.invoke(GetAllWebinars.Param(currentPage, 40), webinarsResult)
        }
    }

    fun onBackClicked() {
        Timber.d("OnBackClicked")
        viewState.value = viewState.value?.copy(navigationEvent = Event(NavigationParam(Screen.DASHBOARD, null)))
    }

    fun onRecordingClicked(videoClass: VideoClass) {
        // A webinar that has not ended is joined; an ended one plays its recording.
        if (!videoClass.hasElapsed) {
            // Without a channel name the click does nothing.
            val channel = videoClass.channelName ?: return
            // A missing slot or duration is passed on as 0.
            val webinarSession = WebinarSession(videoClass.webinar?.id, videoClass.id, channel, videoClass.slot ?: 0L, videoClass.durationMillis ?: 0L)
            viewState.value = viewState.value?.copy(navigationEvent = Event(NavigationParam(Screen.WEBINAR_SESSION,
                listOf("webinar_session_details" to webinarSession), false)))
        } else {
            viewState.value = viewState.value?.let {
                with(videoClass) {
                    val screen = Screen.WEBINAR_RECORDING
                    val params = listOf(
                        "parent_screen" to Screen.CLASSES_SESSIONS,
                        "class_session_id" to channelName,
                        "target_language" to session?.target_language,
                        "teacher_name" to classTeachers?.firstOrNull()?.name,
                        "teacher_image" to classTeachers?.firstOrNull()?.profile?.avatar
                    )
                    val navigationParam = NavigationParam(screen, params, false)
                    it.copy(navigationEvent = Event(navigationParam))
                }
            }
        }
    }

    /**
     * Does not reset loadingData, so a reload is ignored while a request is running. The old list
     * stays visible until page 1 arrives and replaces it.
     */
    fun reload() {
        currentPage = 1
        hasMoreData = true
        loadPage()
    }
}
