/*
 * Shows a list of VideoClass sessions in a RecyclerView, one row per session with title, teacher,
 * avatar, date, start time and duration, greyed out once the session has elapsed. New lists enter
 * through submitSessions, which launches a main-thread coroutine that calls updateSessionsAsync.
 * That function takes the mutex, diffs the current videoClasses against the new list on a
 * background dispatcher, then dispatches the changes and swaps in the new list. getItemCount and
 * onBindViewHolder both read videoClasses, and row taps hand the bound VideoClass to
 * itemClickListener.
 */
package com.talveren.app.presentation.webinar.list

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.talveren.app.R
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.presentation.classes.sessions.SessionDiffCallback
import com.talveren.app.presentation.common.dpToPixels
import com.talveren.app.presentation.common.getItemString
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.views.VectorCompatTextView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils

class SessionListAdapter : RecyclerView.Adapter<SessionListAdapter.SessionViewHolder>() {

    /**
     * The lazy is unsynchronized; it is only touched inside the mutex-guarded block of
     * updateSessionsAsync, so one coroutine at a time creates or uses it.
     */
    private val diffCallback by lazy(LazyThreadSafetyMode.NONE) { SessionDiffCallback() }

    /**
     * Overlapping submissions run one after another, so each diff starts from the list the
     * previous update stored in videoClasses.
     */
    private val updateMutex = Mutex()

    // Diff is computed off the main thread, then applied on the main thread
    suspend fun updateSessionsAsync(sessions: List<VideoClass>) =
        updateMutex.withLock { withContext(Dispatchers.Main) {

            // The old and new lists go into the callback before calculateDiff reads them; passing
            // false skips move detection, so reordered items appear as removals plus inserts.
            val (_sessions, diffResult) = withContext(Dispatchers.Default) {
                diffCallback.updateLists(videoClasses, sessions)
                Pair(sessions, DiffUtil.calculateDiff(diffCallback, false))
            }

            // Dispatching and assigning run back to back on the main thread with no suspension
            // between them, so the new list is in place before the RecyclerView lays out and binds
            // the notified positions.
            diffResult.dispatchUpdatesTo(this@SessionListAdapter)
            videoClasses = _sessions
        } }

    inner class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(ViewIds.textTitle)
        private val teacherView = itemView.findViewById<TextView>(ViewIds.textTeacher)
        private val durationView = itemView.findViewById<VectorCompatTextView>(ViewIds.textDuration)
        private val teacherImageView = itemView.findViewById<CircleImageView>(ViewIds.imageViewTeacher)
        private val dateView = itemView.findViewById<TextView>(ViewIds.textSessionDate)
        private val timeView = itemView.findViewById<TextView>(ViewIds.textSessionTime)
        private val statusView = itemView.findViewById<TextView>(ViewIds.textSessionLabel)
        private val layoutRoot = itemView.findViewById<ConstraintLayout>(ViewIds.layoutRoot)
        private val badgeView = itemView.findViewById<ImageView>(ViewIds.imageElapsed)

        /**
         * Holds the item last passed to bind; the click handler reads it, so it must be bound
         * first or the read throws.
         */
        lateinit var videoClass: VideoClass

        init {
            layoutRoot.onClick {
                // The listener is looked up at click time, so replacing it affects existing rows,
                // and a null listener makes taps do nothing.
                itemClickListener?.onRecordingClicked(videoClass)
            }
        }

        /**
         * Rows are recycled, so both branches set every colour, filter and elevation; this lets a
         * row that showed an elapsed session return fully to the normal look.
         */
        private fun applyElapsedState(hasElapsed: Boolean) {
            if (hasElapsed) {
                val grey = Color.parseColor("#FF777777")
                val filter = PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY)
                titleView.textColor = grey
                teacherView.textColor = grey
                durationView.textColor = grey
                dateView.textColor = grey
                timeView.textColor = grey
                teacherImageView.colorFilter = filter
                layoutRoot.background.colorFilter = filter
                layoutRoot.elevation = dpToPixels(0F, itemView.context.resources)
            } else {
                titleView.textColorResource = R.color.textSlate
                teacherView.textColorResource = R.color.textSlate
                durationView.textColorResource = R.color.textLightSlate
                dateView.textColorResource = R.color.textSlate
                timeView.textColorResource = R.color.textSlate
                teacherImageView.clearColorFilter()
                layoutRoot.background.clearColorFilter()
                layoutRoot.elevation = dpToPixels(4F, itemView.context.resources)
            }
        }

        fun bind(videoClass: VideoClass) {
            this@SessionViewHolder.videoClass = videoClass
            // A teacher is used only when exactly one is listed; zero or several teachers give an
            // empty name and the placeholder avatar.
            val teacher = videoClass.classTeachers?.singleOrNull()

            teacherView.text = itemView.context.getString(
                R.string.text_with_teacher,
                teacher?.name.orEmpty()
            )
            titleView.text = videoClass.webinar?.name ?: itemView.context.getString(R.string.text_webinars)

            val avatar = teacher?.profile?.avatar
            if (avatar != null) {
                teacherImageView.loadImage(avatar, R.drawable.ic_person)
            } else {
                teacherImageView.loadResourceImage(R.drawable.ic_person)
            }

            timeView.text = videoClass.slot_start_time
            // A missing slot is formatted as 0L.
            dateView.text = MediaDateUtils.formatDateOrToday(videoClass.slot ?: 0L, getItemString(R.string.today))
            durationView.text = itemView.context.getString(
                R.string.x_mins,
                (videoClass.durationMillis ?: 0L).toInt() / 60000
            )

            applyElapsedState(videoClass.hasElapsed)

            // The badge is hidden on every bind, whatever the session state.
            badgeView.visibility = View.GONE
        }
    }

    private var videoClasses: List<VideoClass> = emptyList()

    override fun getItemCount() = videoClasses.size

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) =
        holder.bind(videoClasses[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SessionViewHolder(parent.inflateView(R.layout.item_session, false))

    /**
     * Receives onRecordingClicked with the tapped row's VideoClass.
     */
    var itemClickListener: WebinarListViewModel? = null

    /**
     * Returns at once; the launched coroutine runs in GlobalScope, so it is not tied to any view
     * lifecycle.
     */
    fun submitSessions(sessionsList: List<VideoClass>) {
        GlobalScope.launch(Dispatchers.Main) {
            updateSessionsAsync(sessionsList)
        }
    }
}
