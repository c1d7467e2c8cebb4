/*
 * Loads the GENERAL notification feed one page at a time. Each request's Result lands in result,
 * and handleResult appends the returned docs to the list, advances page and rebuilds the state.
 * handleResult runs only through the retryEvent map, so results are handled only while something
 * observes retryEvent. The first page is requested in init; loadMore asks for the next page until
 * an empty page clears hasMore, and retry asks for the current page again.
 */
package app.laugh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.usecases.GetNotifications
import com.talveren.app.domain.usecases.Result
import notifications.NotificationRequest2
import javax.inject.Inject

/** The GENERAL notification feed, page by page, as LaughViewModel and LearnViewModel do theirs. */
class NotificationViewModel @Inject constructor(private val getNotifications: GetNotifications) :
    ViewModel() {

    private val stateLiveData = MutableLiveData(NotificationState(isLoading = true))
    val state: LiveData<NotificationState> get() = stateLiveData
    private val result = MutableLiveData<Result<NotificationItemEntity?>>()
    private val notifications = MutableLiveData<ArrayList<NotificationUser>>()
    val notificationList: LiveData<ArrayList<NotificationUser>> get() = notifications
    private var page = 1
    private var hasMore = true

    /** Results are handled while the fragment observes this. */
    val retryEvent: LiveData<Unit> = result.map { handleResult(it) }

    init {
        // Runs at construction, before any observer exists; the answer is held in result until
        // retryEvent is observed.
        getNotifications(NotificationRequest2("GENERAL", page), result)
    }

    private fun handleResult(it: Result<NotificationItemEntity?>) {
        when (it) {
            is Result.Success -> {
                val items = notifications.value ?: ArrayList()
                val docs = it.data?.docs
                // An empty page with data ends paging. For example, if page 3 returns no docs,
                // hasMore becomes false. Null data leaves hasMore true, so the same page can be
                // requested again.
                if (docs.isNullOrEmpty()) { if (it.data != null) hasMore = false } else {
                    items.addAll(docs)
                    notifications.value = items
                    page += 1
                }
                // Null data sets isNoInternet, and data with no items so far sets isEmpty; because
                // the state is rebuilt, isLoading and isPaginating are cleared.
                stateLiveData.value = NotificationState(isNoInternet = it.data == null, isEmpty = it.data != null && items.isEmpty())
            }
            is Result.Error -> stateLiveData.value = NotificationState(isNoInternet = true)
            Result.Loading -> {}
        }
    }

    fun loadMore() {
        if (!hasMore) return
        // Keeps the other flags and only adds the page loader.
        stateLiveData.value = stateLiveData.value?.copy(isPaginating = true)
        getNotifications(NotificationRequest2("GENERAL", page), result)
    }

    fun retry() {
        // page is not reset, so retry repeats the request that failed.
        stateLiveData.value = NotificationState(isLoading = true)
        getNotifications(NotificationRequest2("GENERAL", page), result)
    }
}
