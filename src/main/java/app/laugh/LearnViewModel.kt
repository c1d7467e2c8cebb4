/*
 * Loads "LEARN" notifications page by page through GetNotifications and exposes the gathered list
 * and a LearnViewState as LiveData. Requests from init, loadNextPage and retry all post into one
 * notificationsResult. nextSessionEvent maps each result into list and state updates, which happen
 * only while something observes it. page and canLoadMore are shared by all three request paths.
 */
package app.laugh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import notifications.NotificationRequest2 as NotificationRequest
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.usecases.GetNotifications
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import javax.inject.Inject
import timber.log.Timber

class LearnViewModel @Inject constructor(private val getLearnData: GetNotifications) : ViewModel() {

    private val _viewState = MutableLiveData<LearnViewState>()

    val viewState: LiveData<LearnViewState>
        get() = _viewState

    /**
     * This is the single result sink passed to every GetNotifications call; only the
     * nextSessionEvent mapping reads it.
     */
    private val notificationsResult = MutableLiveData<Result<NotificationItemEntity?>>()
    private val _notifications = MutableLiveData<ArrayList<NotificationUser>>()
    val notifications: LiveData<ArrayList<NotificationUser>>
        get() = _notifications


    /**
     * This is the page number of the next request. It stays the same after an empty, null or
     * failed result, so retry asks again for a page that was not added.
     */
    private var page = 1
    private var canLoadMore = true

    /**
     * The view model starts in the full-screen loading state and requests page 1 as soon as it is
     * created.
     */
    init {

        _viewState.value = LearnViewState(
            showLoading = true
        )
        getLearnData.invoke(
            NotificationRequest("LEARN", page),
            notificationsResult
        )

    }


    val nextSessionEvent: LiveData<Unit> = notificationsResult.map {
        when (it) {
            is Result.Success -> {
                val userNotificationItem = it.data
                // The same list is extended and set again so observers are told. For example,
                // after two pages of 10 docs it holds 20 items and page is 3.
                val temp = _notifications.value ?: arrayListOf()
                if (userNotificationItem != null) {
                    // An empty or null page is taken as the end of the data, so later loadNextPage
                    // calls return early.
                    if (userNotificationItem.docs == null || userNotificationItem.docs.isEmpty()) {
                        canLoadMore = false
                    } else {
                        temp.addAll(userNotificationItem.docs)
                        _notifications.value = temp
                        page++
                    }
                    // The empty layout shows only when nothing has been loaded at all; an empty
                    // later page keeps the existing list visible.
                    if (temp.isEmpty()) {
                        _viewState.value = _viewState.value?.copy(
                            showLoading = false,
                            showEmptyLayout = true,
                            showLearnHistoryLoading = false,
                            showError = false,

                            )
                    } else {
                        _viewState.value = _viewState.value?.copy(
                            showLoading = false,
                            showEmptyLayout = false,
                            showLearnHistoryLoading = false,
                            showError = false,
                        )
                    }
                } else {
                    // A success with null data is shown as an error and also raises the one-shot
                    // showLearnError event.
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        showLearnHistoryLoading = false,
                        showError = true,
                        showLearnError = Event(true)
                    )
                }
            }
            is Result.Error -> {
                _viewState.value = _viewState.value?.copy(
                    showLoading = false,
                    showLearnHistoryLoading = false,
                    showError = true,
                )
            }
            // Loading results leave the view state unchanged.
            Result.Loading -> {


            }
        }
    }

    fun loadNextPage() {
        Timber.d("Fetch Past News")
        // Calls that overlap are not blocked here; the fragment's scroll listener skips calls
        // while a load is showing.
        if (!canLoadMore) {
            Timber.d("No More News Item")
            return
        }
        _viewState.value = _viewState.value?.copy(
            showEmptyLayout = false,
            showLearnHistoryLoading = true,
            showError = false,
        )
        getLearnData.invoke(
            NotificationRequest("LEARN", page),
            notificationsResult
        )
    }

    fun retry() {
        Timber.d("Retry")
        // Retry uses the full-screen loader and requests the same page again.
        _viewState.value = _viewState.value?.copy(
            showLoading = true,
            showEmptyLayout = false,
            showError = false,
        )
        getLearnData.invoke(NotificationRequest("LEARN", page), notificationsResult)
    }
}
