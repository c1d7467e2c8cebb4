/*
 * Shows a vertically scrolling, paged list of notification users and mirrors the view model's
 * state onto a full-screen loader, a dots loader, an error layout and an empty layout. setupViews
 * builds the layout manager and adapter first, then attaches the scroll listener and the
 * observers. The scroll listener reads both bollywoodLayoutManager and loadingMore, and
 * renderState is what writes loadingMore. Scrolling near the end asks the view model for the next
 * page, and both retry buttons ask it to reload.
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
import kotlinx.android.synthetic.main.fragment_laugh.*
import listeners.onClick
import timber.log.Timber
import javax.inject.Inject

class LaughFragment : BaseFragment() {

    @Inject
    lateinit var viewModel: LaughViewModel

    /**
     * Handed to the adapter once at construction; later lists reach the adapter through
     * setNotifications.
     */
    private var notifications = ArrayList<NotificationUser>()

    lateinit var bollywoodLayoutManager: LinearLayoutManager
    private var adapter: NotificationAdapter? = null


    /**
     * With 20 items a fetch fires once position 19 is completely visible (20 <= 19 + 1), not at
     * position 18 (20 > 18 + 1).
     */
    private val prefetchThreshold = 1

    /**
     * True while the dots loader is shown, so the scroll listener sends no second page request
     * until that load ends.
     */
    private var loadingMore = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_laugh, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // Must be set before setupPagination, because the scroll listener reads it and an unset
        // lateinit throws.
        bollywoodLayoutManager = LinearLayoutManager(context)
        bollywoodLayoutManager.orientation = RecyclerView.VERTICAL
        LaughRecyclerviewID.layoutManager = bollywoodLayoutManager

        adapter = NotificationAdapter(notifications)
        LaughRecyclerviewID.adapter = adapter
        setupPagination()

        // listen to ViewModel state
        viewModel.state.observe(viewLifecycleOwner) { it?.let { state -> renderState(state) } }

        viewModel.notifications.observe(viewLifecycleOwner, this::submitNotifications)
        // Observing keeps the view model's mapped result handling active
        viewModel.loadEvent.observe(viewLifecycleOwner, this::onNextSession)

        buttonRetry.onClick {
            viewModel.retry()
        }
        buttonRetryEmpty.onClick {
            viewModel.retry()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A null list is ignored, and adapter is null only before setupViews runs.
     */
    private fun submitNotifications(list: ArrayList<NotificationUser>?) {
        list?.let { adapter?.setNotifications(it) }
    }

    private fun onNextSession(y: Unit?) {
    }

    private fun renderState(state: LaughViewState) {

        Timber.d("RenderView")

        // The else-if test is always the negation of the if, so it acts as a plain else; the same
        // holds for the error and empty checks below.
        if (state.showLoading)
            notificationLoadingId.visibility = View.VISIBLE
        else if (!state.showLoading)
            notificationLoadingId.visibility = View.GONE


        // Choosing the visibility also updates loadingMore and starts or clears the dots
        // animation.
        DotsProgressID.visibility =
            if (state.showLaughListHistoryLoading) {
                loadingMore = true
                DotsProgressID.startDotAnimation()
                View.VISIBLE
            } else {
                loadingMore = false
                DotsProgressID.clearAnimation()
                View.GONE
            }

        if (state.showError) {
            LaughRecyclerviewID.visibility = View.GONE
            laughErrorLayoutID.visibility = View.VISIBLE
            imageViewNoInternet.loadResourceImage(resources.getIdentifier("ic_something_wrong", "drawable", context?.packageName))
        } else if (!state.showError) {
            LaughRecyclerviewID.visibility = View.VISIBLE
            laughErrorLayoutID.visibility = View.GONE
        }

        // This block runs last, so a true showEmptyLayout hides the list and the error layout even
        // when showError is also true.
        if (state.showEmptyLayout) {
            laughEmptyLayoutID.visibility = View.VISIBLE
            LaughRecyclerviewID.visibility = View.GONE
            laughErrorLayoutID.visibility = View.GONE
            imageView.loadResourceImage(resources.getIdentifier("ic_fifi_notification_empty", "drawable", context?.packageName))

        } else if (!state.showEmptyLayout) {
            laughEmptyLayoutID.visibility = View.GONE
        }


    }
    private fun setupPagination() {
        LaughRecyclerviewID.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {


                val totalItemCount = bollywoodLayoutManager.itemCount
                // This is -1 when no item is fully visible, so with an empty list 0 <= -1 + 1
                // holds and a scroll event requests a page.
                val lastVisibleItem = bollywoodLayoutManager.findLastCompletelyVisibleItemPosition()

                if (!loadingMore && notificationLoadingId.visibility != View.VISIBLE &&
                    totalItemCount <= (lastVisibleItem + prefetchThreshold)) {
                    viewModel.fetchNextPage()
                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


}
