/*
 * Shows a list of video-class sessions in a reversed RecyclerView and renders loading, error,
 * empty and navigation state from an injected view model. init attaches the adapter and layout
 * manager, subscribes to three LiveData streams, then calls reload. Reaching the final adapter
 * position while scrolling requests the next page. A scroll event in the state jumps to the first
 * session whose slot is still ahead of now. Both the back image and the system back key go to the
 * view model.
 */
package com.talveren.app.presentation.webinar.list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.DotsProgress
import com.talveren.app.R.id as ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.onClick
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import timber.log.Timber
import javax.inject.Inject

class WebinarListActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: WebinarListViewModel

    /**
     * Assigned in init before the scroll listener is added; the listener and scrollToCurrentSlot
     * both read it.
     */
    lateinit var layoutManager: LinearLayoutManager

    private val adapter = SessionListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webinar_list)
        init()
    }

    private fun init() {
        findViewById<RecyclerView>(ViewIds.recyclerWebinars).adapter = adapter

        layoutManager= LinearLayoutManager(this)
        // Adapter position 0 is drawn at the bottom, so reaching the highest position means the
        // user has scrolled to the top of the screen.
        layoutManager.reverseLayout= true
        findViewById<RecyclerView>(ViewIds.recyclerWebinars).layoutManager = layoutManager

        viewModel.loadEvent.observe(this, ::onEventObserved)
        viewModel.videoClassesLiveData.observe(this, ::submitSessions)
        viewModel.viewStateLiveData.observe(this, ::onUiStateChanged)
        // Called after the observers are attached, so its results reach the three handlers above.
        viewModel.reload()
        onClick(findViewById<ImageView>(ViewIds.imageBack)) { viewModel.onBackClicked() }
        adapter.itemClickListener = viewModel
        setupScrollListener()
    }

    private fun onEventObserved(unit: Unit) {

    }

    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    private fun setupScrollListener() {
        findViewById<RecyclerView>(ViewIds.recyclerWebinars).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = layoutManager.getItemCount()
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // This holds on every scroll callback while the final position is visible, not
                // just once. With an empty list the count is 0 and the last visible position is
                // -1, so -1 >= -1 also passes.
                if (lastVisible >= totalItemCount - 1) {
                    Timber.d("Load More Sessions")
                    // Posting runs loadSessions after the current scroll callback returns rather
                    // than inside it.
                    findViewById<RecyclerView>(ViewIds.recyclerWebinars).post {
                        loadSessions()
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }

        })
    }

    private fun submitSessions(list: ArrayList<VideoClass>) {
        adapter.submitSessions(list)
    }

    /**
     * A null state is ignored and leaves the views unchanged.
     */
    private fun onUiStateChanged(state: WebinarListViewState?) {
        state?.let { renderState(it) }
    }

    private fun loadSessions() {
        Timber.d("Load Sessions")
        viewModel.loadNextPage()
    }

    private fun renderState(state: WebinarListViewState) {
        if (state.showLoading) {
            findViewById<RecyclerView>(ViewIds.recyclerWebinars).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(ViewIds.recyclerWebinars).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }
        // Only a non-null result from getContentIfNotHandled shows the toast.
        if (state.showError?.getContentIfNotHandled() != null) {
            val toast = Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT)
            toast.show()
        }
        state.navigationEvent?.getContentIfNotHandled()?.let { navigate(it) }

        findViewById<DotsProgress>(ViewIds.dotsProgress).visibility =
            if (state.showLoadingMore) View.VISIBLE else View.GONE

        if (state.scrollToMostRecent?.getContentIfNotHandled() != null) {
            scrollToCurrentSlot()
        }

        // This runs after the loading branch, so an empty state hides the list even when loading
        // is finished.
        if(state.showNoWebinarsView){
            findViewById<RecyclerView>(ViewIds.recyclerWebinars).visibility = View.GONE
            findViewById<Group>(ViewIds.groupNoWebinars).visibility = View.VISIBLE
        } else {
            findViewById<Group>(ViewIds.groupNoWebinars).visibility = View.GONE
        }
    }

    private fun scrollToCurrentSlot() {
        // The position is computed on the Default dispatcher inside findCurrentSlotPosition, and
        // the scroll itself runs on Main.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                val currentSlotPosition = findCurrentSlotPosition()
                if (currentSlotPosition != -1) {
                    Timber.d("scrolling to $currentSlotPosition")
                    // Places the item 20 pixels from the layout's start edge instead of flush
                    // against it.
                    layoutManager.scrollToPositionWithOffset(currentSlotPosition, 20)
                }
            }
        }
    }

    // Adapter position of the first session whose slot is still ahead of now, or -1 if none.
    suspend fun findCurrentSlotPosition(): Int = withContext(Dispatchers.Default) {
        val currentTime = ZonedDateTime.now(ZoneId.systemDefault())
        viewModel.videoClassesLiveData.value?.let {
            if (it.isNotEmpty()) {
                // The scan starts from the last element, and index i maps back to size - 1 - i.
                // For example, with 5 sessions, a match at i = 1 returns position 3.
                for ((i, videoClass) in it.reversed().withIndex()) {
                    // A null slot is treated as epoch 0, so it is always in the past and never
                    // matches.
                    val actualEndDate = ZonedDateTime.ofInstant(Instant.ofEpochMilli(videoClass.slot ?: 0L), ZoneId.systemDefault())
                    if (currentTime < actualEndDate) {
                        return@withContext it.size - 1 - i
                    }
                }
            }
        }
        return@withContext -1
    }

}
