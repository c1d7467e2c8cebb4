/*
 * Shows a paged list of notification users in a RecyclerView and switches between the list,
 * loading, error and empty layouts. setupViews runs from onViewCreated. It sets up the layout
 * manager, adapter and scroll listener, then observes three LiveData streams from the injected
 * LearnViewModel: view state goes to renderState, notification lists go to the adapter, and an
 * empty observer keeps nextSessionEvent active. Scrolling near the end asks for the next page, and
 * both retry buttons ask the view model to reload.
 */
package app.laugh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.loadResourceImage
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_learn.*
import listeners.onClick
import timber.log.Timber

class LearnFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: LearnViewModel
    lateinit var newsLayoutManager: LinearLayoutManager
    private var adapter: NotificationAdapter? = null
    /**
     * Set by renderState from showLearnHistoryLoading and read by the scroll listener, so no
     * second page request goes out while the dot progress is showing.
     */
    private var isHistoryLoading = false
    private val notifications = arrayListOf<NotificationUser>()
    /**
     * With 1, a load starts once the last completely visible position is the final item.
     */
    private val prefetchThreshold = 1

    private fun renderState(viewState: LearnViewState) {
        Timber.d("RenderView")
        if (viewState.showLoading) {
            progressBar.visibility = View.VISIBLE
        } else if (!viewState.showLoading) {
            progressBar.visibility = View.GONE
        }
        // The history flag is updated here, inside the visibility choice, so it always matches
        // what the dot progress shows.
        dotProgress.visibility = if (viewState.showLearnHistoryLoading) {
            isHistoryLoading = true
            dotProgress.startDotAnimation()
            View.VISIBLE
        } else {
            isHistoryLoading = false
            dotProgress.clearAnimation()
            View.GONE
        }

        if (viewState.showError) {
            recyclerView.visibility = View.GONE
            noNetworkLayout.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(
                resources.getIdentifier(
                    "ic_something_wrong",
                    "drawable",
                    context?.packageName
                )
            )
        } else if (!viewState.showError) {
            recyclerView.visibility = View.VISIBLE
            noNetworkLayout.visibility = View.GONE
        }

        // This runs after the error block, so the empty state wins: with showError false and
        // showEmptyLayout true, the list is first made visible above and then hidden again here.
        if (viewState.showEmptyLayout) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            noNetworkLayout.visibility = View.GONE
            imageView.loadResourceImage(
                resources.getIdentifier(
                    "ic_fifi_notification_empty",
                    "drawable",
                    context?.packageName
                )
            )
        } else if (!viewState.showEmptyLayout) {
            emptyLayout.visibility = View.GONE
        }
    }

    private fun setupScrollPagination() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalVideoCount = newsLayoutManager.itemCount
                val lastVisibleItem: Int =
                    newsLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: with 20 items and the last completely visible position at 19, 20 <= 19
                // + 1 holds and the next page is requested. The progress bar and history checks
                // skip this while either kind of load is showing.
                if (!isHistoryLoading && progressBar.visibility != View.VISIBLE &&
                    totalVideoCount <= lastVisibleItem + prefetchThreshold) {
                    viewModel.loadNextPage()
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


    private fun setupViews() {
        newsLayoutManager = LinearLayoutManager(context)
        newsLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = newsLayoutManager
        // The adapter starts with the fragment's own empty list; later lists arrive through
        // setNotifications.
        adapter = NotificationAdapter(notifications)
        recyclerView.adapter = adapter
        setupScrollPagination()
        viewModel.viewState.observe(viewLifecycleOwner) {
            if (it != null) renderState(it)
        }
        viewModel.notifications.observe(viewLifecycleOwner) {
            if (it != null) adapter?.setNotifications(it)
        }
        // The body is empty, but observing is needed: nextSessionEvent is a mapped LiveData, and
        // its mapping, which updates the list and view state, runs only while it has an active
        // observer.
        viewModel.nextSessionEvent.observe(viewLifecycleOwner) {

        }
        buttonRetry.onClick {
            viewModel.retry()
        }
        buttonRetryEmpty.onClick {
            viewModel.retry()
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learn, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
