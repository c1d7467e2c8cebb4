/*
 * Loads notifications of type "LAUGH" page by page through GetNotifications, which delivers
 * results into resultLiveData. loadEvent maps each result through handleResult, so results are
 * processed only while something observes loadEvent. handleResult appends each page's docs to one
 * accumulated list, advances page and derives the next view state. fetchNextPage and retry both
 * request the current page value again.
 */
package app.laugh

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.talveren.app.domain.entities.notifications.NotificationItemEntity
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.domain.usecases.GetNotifications
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.common.Event
import notifications.NotificationRequest2
import timber.log.Timber
import javax.inject.Inject

class LaughViewModel @Inject constructor(private val getlaughData: GetNotifications) :
    ViewModel() {
    private val stateLiveData = MutableLiveData<LaughViewState>()
    val state: LiveData<LaughViewState>
        get() = stateLiveData
    private val resultLiveData = MutableLiveData<Result<NotificationItemEntity?>>()
    private val notificationsLiveData = MutableLiveData<ArrayList<NotificationUser>>()
    val notifications: LiveData<ArrayList<NotificationUser>>
        get() = notificationsLiveData
    /**
     * Advances only after a page with docs, so a failed request is retried with the same page
     * number.
     */
    private var page = 1
    /**
     * Cleared by the first page without docs; nothing here sets it back to true.
     */
    private var hasMore = true
    val loadEvent: LiveData<Unit>

    init {
        // Set before the first request, because every later update copies the current value and
        // would store null if none existed.
        stateLiveData.value = LaughViewState(showLoading = true)
        getlaughData.invoke(NotificationRequest2("LAUGH", page), resultLiveData)

        // The mapped value is Unit; the map exists only so that handleResult runs.
        loadEvent = Transformations.map(resultLiveData) {
            handleResult(it)
        }
    }

    private fun handleResult(it: Result<NotificationItemEntity?>) {
        if (it is Result.Success<*>) {
            val value = it.data as NotificationItemEntity?
            val items = notificationsLiveData.value ?: ArrayList()
            value?.run {
                if (docs.isNullOrEmpty().not()) {
                    items.addAll(docs.orEmpty())
                    notificationsLiveData.value = items
                    // Qualified so that it targets the view model's counter rather than anything
                    // on the entity receiver of run.
                    this@LaughViewModel.page += 1
                } else {
                    hasMore = false;
                }
                // Checks the accumulated list, so an empty third page after 40 items keeps the
                // list visible.
                if (items.isEmpty()) {
                    stateLiveData.value  = stateLiveData.value?.copy(
                        showLoading = false,
                        showEmptyLayout = true,
                        showLaughListHistoryLoading = false,
                        showError = false
                    )
                } else {
                    stateLiveData.value = stateLiveData.value?.copy(
                        showLoading = false,
                        showEmptyLayout = false,
                        showLaughListHistoryLoading = false,
                        showError = false
                    )
                }
            } ?:

            run {
                // A success with null data is shown as an error and also carries a one-time Event.
                stateLiveData.value = stateLiveData.value?.copy(
                    showLoading = false,
                    showLaughListHistoryLoading = false,
                    showError = true,
                    showlaughDataError = Event(true)
                )
            }

        } else if (it is Result.Error) {
            // showEmptyLayout is left at its previous value.
            stateLiveData.value = stateLiveData.value?.copy(
                showLoading = false,
                showLaughListHistoryLoading = false,
                showError = true
            )
        } else if (it == Result.Loading) {

        }

    }

    fun fetchNextPage() {
        Timber.d("Fetch Past Bollywood data")
        if (!hasMore) {
            Timber.d("No More Bollywood Item")
            return
        }
        // Shows the dots loader, which makes the fragment set loadingMore and stop further scroll
        // requests.
        stateLiveData.value = stateLiveData.value?.copy( showEmptyLayout = false,
            showLaughListHistoryLoading = true,
            showError = false)
        getlaughData.invoke(NotificationRequest2("LAUGH", page), resultLiveData)
    }
    fun retry() {
        Timber.d("Retry")
        // Uses the full-screen loader and leaves showLaughListHistoryLoading as it is.
        stateLiveData.value = stateLiveData.value?.copy(
            showLoading = true, showEmptyLayout = false, showError = false
        )
        getlaughData.invoke(NotificationRequest2("LAUGH", page), resultLiveData)
    }
}
