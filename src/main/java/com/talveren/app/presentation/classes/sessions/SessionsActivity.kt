/*
 * Shows a list of video class sessions in reverse order and drives it from an injected view model.
 * init wires the list, observers and click handlers, then asks the view model to refresh. Sessions
 * arrive through one LiveData and go straight to the adapter. A separate view state toggles the
 * loading, load-more, empty and error views and carries navigation and scroll events. Reaching the
 * end of the list requests the next page, and a scroll event moves the list to the next upcoming
 * session.
 */
package com.talveren.app.presentation.classes.sessions

import android.os.Bundle
import android.view.View
import android.widget.Button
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
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import listeners.onClick
import timber.log.Timber

class SessionsActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: PastSessionsViewModel

    /**
     * Assigned in init; the scroll listener and scrollToCurrentSession read it, so neither may run
     * before init.
     */
    lateinit var layoutManager: LinearLayoutManager

    private val adapter = SessionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sessions)
        init()
    }

    /**
     * super is not called, so the activity does not finish itself here; the view model decides
     * what back does.
     */
    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    private fun init() {
        findViewById<RecyclerView>(R.id.recyclerViewSessions).adapter = adapter

        layoutManager = LinearLayoutManager(this)
        // Position 0 is drawn at the bottom, so the end that findLastVisibleItemPosition reports
        // is the top of the screen.
        layoutManager.reverseLayout = true
        findViewById<RecyclerView>(R.id.recyclerViewSessions).layoutManager = layoutManager

        // Values are discarded; observing only keeps this LiveData active for the activity's
        // lifecycle.
        viewModel.resultSignals.observe(
            this,
            this::ignoreUnit
        )
        viewModel.sessions.observe(this, this::submitSessions)
        viewModel.state.observe(this, this::observeUiState)
        // Called after the observers are registered.
        viewModel.refresh()

        findViewById<ImageView>(R.id.imageBack).onClick {
            viewModel.onBackClicked()
        }

        findViewById<Button>(R.id.buttonBookNow).onClick {
            trackBookNowFromButton()
            viewModel.onUpgradeClicked()
        }

        // The view model receives the adapter's row clicks.
        adapter.clickListener = viewModel
        setupScrollListener()

    }

    private fun setupScrollListener() {

        findViewById<RecyclerView>(R.id.recyclerViewSessions).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val totalItemCount = layoutManager.itemCount
                val pastVisibleItems = layoutManager.findLastVisibleItemPosition()

                // With 10 items, a last visible position of 9 passes (9 >= 9). The check repeats
                // on every scroll callback while the end stays visible.
                if (pastVisibleItems >= totalItemCount - 1) {
                    Timber.d("Load More Sessions")
                    // Posting defers the page request until after the current scroll callback
                    // returns.
                    findViewById<RecyclerView>(R.id.recyclerViewSessions).post {
                        loadSessions()
                    }
                }
                super.onScrolled(rv, dx, dy)
            }
        })

    }

    private fun loadSessions() {
        Timber.d("Load Sessions")
        viewModel.loadNextPage()
    }

    private fun submitSessions(sessions: ArrayList<VideoClass>) {
        adapter.submitSessions(sessions)
    }

    private fun observeUiState(state: SessionsViewState?) {
        // A null state leaves the views as they are.
        state ?: return
        renderUiState(state)
    }

    private fun ignoreUnit(u: Unit) {
    }

    /**
     * The empty-sessions check runs last so it can hide the list even after the loading branch has
     * made it visible.
     */
    private fun renderUiState(state: SessionsViewState) {
        if (state.showLoading) {
            findViewById<RecyclerView>(R.id.recyclerViewSessions).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recyclerViewSessions).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }

        state.showError?.contentIfNotHandled?.let {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        state.navigationEvent?.contentIfNotHandled?.also(::navigate)

        findViewById<DotsProgress>(R.id.dotsProgress).visibility = if (state.showLoadingMore) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Scrolls only when the state holds an unhandled scroll event.
        state.scrollToMostRecent?.contentIfNotHandled.takeIf { it != null }?.apply {
            scrollToCurrentSession()
        }

        if (state.showNoSessionsView) {
            findViewById<RecyclerView>(R.id.recyclerViewSessions).visibility = View.GONE
            findViewById<Group>(R.id.groupNoSessions).visibility = View.VISIBLE

        } else {
            findViewById<Group>(R.id.groupNoSessions).visibility = View.GONE
        }
    }

    private fun trackBookNowFromButton() {
        analyticsTracker.logEvent("clicked_classes_book_now")

    }

    /**
     * The search runs off the main thread inside findCurrentSessionIndex; the scroll itself runs
     * on Main with a 20-pixel offset. A result of -1 means no upcoming session was found, and the
     * list stays where it is.
     */
    private fun scrollToCurrentSession() {
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                val indexOfCurrentSession = findCurrentSessionIndex()
                if (indexOfCurrentSession != -1) {
                    Timber.d("scrolling to $indexOfCurrentSession")
                    layoutManager.scrollToPositionWithOffset(indexOfCurrentSession, 20);
                }
            }
        }
    }

    /**
     * Walks the sessions from last to first and returns the original index of the first one whose
     * slot is later than now, so the result is the highest matching index. Sessions with a null
     * slot are skipped. Example: with 5 sessions and a match at reversed index 1, the result is (5
     * - 1) - 1 = 3. The result is -1 for an empty or null list, or when no slot is in the future.
     */
    suspend fun findCurrentSessionIndex(): Int {
        return withContext(Dispatchers.Default) {
            val currentTime = ZonedDateTime.now(ZoneId.systemDefault())
            viewModel.sessions.value?.let { sessions ->
                if (sessions.isNotEmpty()) {
                    for ((i, session) in sessions.reversed().withIndex()) {
                        session.slot?.let {
                            val sessionTime: ZonedDateTime =
                                ZonedDateTime.ofInstant(
                                    Instant.ofEpochMilli(it),
                                    ZoneId.systemDefault()
                                )
                            if (currentTime < sessionTime) {
                                return@withContext (sessions.size - 1) - i
                                // the list is iterated reversed, so the index is mapped back
                            }
                        }
                    }
                }
            }
            return@withContext -1
        }

    }


}
