/*
 * Times how long posts stay on screen in a RecyclerView with a LinearLayoutManager and reports
 * each one as a post_viewed analytics event. A viewing window opens at the first layout and
 * whenever scrolling comes to rest, and the posts then at least 30% visible are collected. The
 * window closes when the user starts dragging or onPause runs, and every collected post gets the
 * same window length. Events wait in pendingEvents until the next idle state or onPause sends
 * them; any other layout manager makes the casts throw.
 */
package com.talveren.app.presentation

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.domain.entities.AnalyticsEvent
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.presentation.common.PostProvider
import timber.log.Timber
import analytics.AnalyticsTracker

class PostViewTracker(
    private val analyticsTracker: AnalyticsTracker,
    private val recyclerView: RecyclerView
) {
    /**
     * Start of the current viewing window; viewStopMillis minus this is the duration given to
     * every post in viewedPosts.
     */
    private var viewStartMillis: Long = 0
    private var viewStopMillis: Long = 0
    private var initialLayoutDone: Boolean = false

    /**
     * Posts collected when a window opened; emptied each time the window closes, so a post is
     * reported once per window.
     */
    private val viewedPosts = mutableListOf<Post>()
    private val pendingEvents = mutableListOf<AnalyticsEvent>()

    private val visibleThreshold = 30.0        // % visible
    /**
     * Views shorter than this are dropped, e.g. a 120 ms glance between two drags yields no event.
     */
    private val minViewDurationMs = 150L

    private fun sendPendingEvents() {
        pendingEvents.forEach { event ->
            Timber.d("Log Event : " + event.name + " \nProperties: " + event.properties)
            analyticsTracker.trackEvent(
                event.name,
                event.properties,
                AnalyticsTracker.AnalyticsEventType.CUSTOM
            )
        }
        // Cleared after sending so the same events are not sent again on the next idle or pause.
        pendingEvents.clear()
    }
    private fun buildPostViewEvent(
        post: Post,
        viewDuration: Long
    ): AnalyticsEvent? {
        if (viewDuration < minViewDurationMs) return null

        return AnalyticsEvent(
            name = "post_viewed",
            properties = mapOf(
                "post_id" to post.postId,
                "type" to post.postType?.toString()?.trim(),
                "subtype" to post.subType.toString().trim(),
                "posted_by_id" to post.uploadedBy?.userId,
                "posted_by_name" to post.uploadedBy?.userName,
                "duration_ms" to viewDuration
            )
        )
    }

    /* ============================================================
       RECYCLERVIEW LIFECYCLE
       ============================================================ */

    fun attachScrollListener() {
        // The global layout listener fires on every layout pass, but initialLayoutDone makes only
        // the first one count. Each call adds both listeners again, so this is meant to be called
        // once.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener { onFirstLayout() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging closes the window: e.g. a start of 10000 and a drag at 12500 give each
                // collected post 2500 ms.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // User started scrolling
                    viewStopMillis = System.currentTimeMillis()
                    for (index in viewedPosts.indices) {
                        val post = viewedPosts.getOrNull(index) ?: continue
                        buildPostViewEvent(post, viewStopMillis - viewStartMillis)
                            ?.let {
                                pendingEvents.add(it)
                            }
                    }
                    viewedPosts.clear()
                }
                // Idle opens a new window over the posts now on screen and sends what the last
                // drag queued.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewStartMillis = System.currentTimeMillis()
                    val visibleStart =  (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val visibleEnd =  (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    trackVisibleItems(
                        visibleStart,
                        visibleEnd
                    )
                    sendPendingEvents()
                }
            }
        })
    }

    private fun onFirstLayout() {
        if (!initialLayoutDone) {
            viewStartMillis = System.currentTimeMillis()
            trackVisibleItems(
                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(),
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            )
            initialLayoutDone = true
        }
    }

    fun onPause() {
        // Adds the posts visible now unless some are already queued, and flushes them with the
        // time since the last stop.
        viewStopMillis = System.currentTimeMillis()
        // With an empty list the posts on screen are collected now, but their duration still
        // counts from the last viewStartMillis.
        if (viewedPosts.isEmpty()) {
            trackVisibleItems(
                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(),
                (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            )
        }
        for (index in viewedPosts.indices) {
            val post = viewedPosts.getOrNull(index) ?: continue
            buildPostViewEvent(post, viewStopMillis - viewStartMillis)
                ?.let {
                    pendingEvents.add(it)
                }
        }
        viewedPosts.clear()
        sendPendingEvents()
    }

    /* ============================================================
       POST VISIBILITY TRACKING
       ============================================================ */

    fun trackVisibleItems(startIndex:Int, endIndex: Int) {
        // A start greater than the end gives an empty range. Positions with no laid-out view,
        // below the threshold, with a holder that is not a PostProvider, or with no post are
        // skipped.
        for (index in startIndex..endIndex) {
            val itemView =
                (recyclerView.layoutManager)?.findViewByPosition(index) ?: continue
            val visiblePercent = getVisiblePercentage(itemView)
            // The negated comparison also skips a NaN percentage, which comes from a view with
            // zero measured height and no visible area.
            if (!(visiblePercent >= visibleThreshold)) continue
            val holder =
                recyclerView.findViewHolderForAdapterPosition(index) ?: continue
            if (holder !is PostProvider<*>) continue
            val post = holder.getPost()
            if (post == null) {
                Timber.d("Try Again")
                continue
            }
            viewedPosts.add(post)
        }
    }

    fun getVisiblePercentage(view: View): Double {
        val rect = Rect()
        // Fills rect with the unclipped part of the view in its own coordinates; e.g. 300 px shown
        // of a 600 px tall view gives 50.0.
        view.getLocalVisibleRect(rect)
        val visibleHeight = rect.height().toDouble()
        val totalHeight = view.measuredHeight.toDouble()
        Timber.d("Visible Height " + visibleHeight.toInt())
        Timber.d("Measured Height " + totalHeight.toInt())
        val percentage = visibleHeight / totalHeight * 100
        Timber.d("Percentage visible " + percentage)
        return percentage
    }
}
