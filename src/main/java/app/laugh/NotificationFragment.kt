/*
 * Shows the general notification list and keeps it in sync with NotificationViewModel through
 * LiveData observers bound to the view lifecycle. The adapter is created once in setupViews. Each
 * list the view model emits replaces the adapter's list and replays a layout animation. A scroll
 * listener requests the next page near the end of the list, gated by isLoading and the progress
 * bar. renderState sets isLoading from the state, so whether another page can be requested depends
 * on state updates arriving. renderState also switches between the list, the no-internet panel and
 * the empty panel.
 */
package app.laugh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.notifications.NotificationUser
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.loadResourceImage
import kotlinx.android.synthetic.main.fragment_notification.*
import listeners.onClick
import timber.log.Timber
import javax.inject.Inject

class NotificationFragment : BaseFragment() {

    /**
     * Must be injected before onViewCreated, because setupViews reads it right away.
     */
    @Inject
    lateinit var viewModel: NotificationViewModel
    private var adapter: NotificationAdapter? = null
    lateinit var notificationLayoutManager: LinearLayoutManager
    /**
     * Mirrors state.isPaginating; only renderState writes it, and the scroll listener reads it to
     * avoid asking for another page mid-load.
     */
    private var isLoading = false
    private val prefetchThreshold: Int = 1 // Load the next page when there's only 1 item from the bottom
    /**
     * Only supplies the adapter's first, empty list; later lists go straight to the adapter and
     * are not stored here.
     */
    private var notifications = ArrayList<NotificationUser>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_notification, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after the view is inflated so the synthetic view references resolve. Observers use
     * viewLifecycleOwner, so they stop when the view is destroyed and are registered again for a
     * new view.
     */
    private fun setupViews() {
        notificationLayoutManager =
            LinearLayoutManager(context)
        notificationLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvNotification.layoutManager = notificationLayoutManager
        adapter = NotificationAdapter(notifications)
        // The adapter is attached before the observers are registered, since updateNotifications
        // reaches the list through the adapter field.
        rvNotification.adapter = adapter
        attachScrollListener()
        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
        viewModel.notificationList.observe(viewLifecycleOwner, ::updateNotifications)
        viewModel.retryEvent.observe(viewLifecycleOwner, ::onRetryEvent)
        buttonRetry.onClick {
            viewModel.retry()
        }
        buttonRetryEmpty.onClick {
            viewModel.retry()
        }
    }

    private fun attachScrollListener() {
        rvNotification.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(nRecyclerView: RecyclerView, dx: Int, dy: Int) {
                // With 20 items, the last fully visible index 19 gives 20 <= 19 + 1, so loadMore
                // runs; at index 18 it gives 20 <= 19, so it does not. For an empty list the
                // position is NO_POSITION (-1), and 0 <= 0 also calls loadMore.
                val totalItemCount = notificationLayoutManager.itemCount
                val lastCompletelyVisibleItemPosition =
                    notificationLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && pbLoading.visibility != View.VISIBLE &&
                    totalItemCount <= lastCompletelyVisibleItemPosition + prefetchThreshold) {
                    viewModel.loadMore()
                }
                super.onScrolled(nRecyclerView, dx, dy)
            }
        })
    }

    /**
     * Null states and null lists are ignored; a non-null list is handed to the adapter first and
     * then animated in.
     */
    private fun onStateChanged(it: NotificationState?) = it?.let(::renderState)

    private fun updateNotifications(it: ArrayList<NotificationUser>?) = it?.let {
        adapter?.setNotifications(it)
        refreshAdapter()
    }


    /**
     * setNotifications has already notified the list; the layout animation is set and scheduled
     * before that layout runs, so the rows animate in on the new data.
     */
    private fun refreshAdapter() {
        val resId = R.anim.layout_item_animation
        val controller = AnimationUtils.loadLayoutAnimation(rvNotification.context, resId)
        rvNotification.layoutAnimation = controller
        rvNotification.scheduleLayoutAnimation()
    }


    private fun renderState(state: NotificationState) {
        Timber.d("RenderView")

        // The blocks below run in order, and a later block can override an earlier one. If
        // isNoInternet and isEmpty are both true, the empty block runs last, hides the list and
        // the error panel, and only the empty panel stays visible.
        if (state.isLoading) pbLoading.visibility = View.VISIBLE else pbLoading.visibility = View.GONE

        if (state.isPaginating) {
            // This flag is the only thing that reopens the scroll-triggered paging; it stays true
            // until a state with isPaginating false is rendered.
            isLoading = true
            vPagination.let {
                it.startDotAnimation()
                it.visibility = View.VISIBLE
            }
        } else {
            isLoading = false
            vPagination.let {
                it.clearAnimation()
                it.visibility = View.GONE
            }
        }

        if (state.isNoInternet) {
            rvNotification.visibility = View.GONE
            clNoInternetError.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(
                resources.getIdentifier("ic_something_wrong", "drawable", context?.packageName)
            )
        } else {
            rvNotification.visibility = View.VISIBLE
            clNoInternetError.visibility = View.GONE
        }
        if (state.isEmpty) {
            clNoEmpty.visibility = View.VISIBLE
            rvNotification.visibility = View.GONE
            clNoInternetError.visibility = View.GONE
            imageView.loadResourceImage(
                resources.getIdentifier("ic_fifi_notification_empty", "drawable", context?.packageName)
            )
        } else clNoEmpty.visibility = View.GONE

    }

    private fun onRetryEvent(it: Unit) {

    }
}
