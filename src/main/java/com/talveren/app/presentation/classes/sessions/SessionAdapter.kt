/*
 * Shows a list of VideoClass sessions in a RecyclerView, one item_session row per entry. A new
 * list goes through submitSessions, which launches applyDiff on the main dispatcher. applyDiff
 * holds a mutex, computes a DiffUtil result on Dispatchers.Default using the one shared
 * SessionDiffCallback, then dispatches the updates and replaces the sessions field on the main
 * thread. Each view holder caches its child views and keeps the VideoClass it last bound, so its
 * click handler can pass that item to clickListener. Each row is restyled as dimmed or normal
 * depending on hasElapsed.
 */
package com.talveren.app.presentation.classes.sessions

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils

import com.talveren.app.R
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.presentation.common.dpToPixels
import com.talveren.app.presentation.common.getItemString
import com.talveren.app.presentation.common.getLanguageDisplayName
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

class SessionAdapter : RecyclerView.Adapter<SessionAdapter.SessionViewHolder>() {
    /**
     * The list the adapter reports to RecyclerView, and the old side of the next diff.
     */
    private var sessions: List<VideoClass> = listOf()
    /**
     * Optional receiver of row clicks; while null, clicks do nothing.
     */
    var clickListener: PastSessionsViewModel? = null
    /**
     * One callback is reused by every diff, and each diff overwrites its lists, so diffMutex keeps
     * two diffs from using it at the same time.
     */
    private val diffCallback by lazy(LazyThreadSafetyMode.NONE) { SessionDiffCallback() }
    /**
     * Makes applyDiff calls run one after another, so each new list is diffed against the list
     * stored by the previous call.
     */
    private val diffMutex = Mutex()

    /**
     * Returns at once and the update happens later, so getItemCount still reflects the old list
     * right after this call.
     */
    fun submitSessions(sessionsList: List<VideoClass>) {
        GlobalScope.launch(Dispatchers.Main) {
            applyDiff(sessionsList)
        }
    }

    suspend fun applyDiff(newList: List<VideoClass>): Unit = diffMutex.withLock {
        withContext(Dispatchers.Main) {
            // Calculate the diff on the background thread
            val result = withContext(Dispatchers.Default) {
                // Must run before calculateDiff, because the callback's lists are lateinit and
                // would throw if unset.
                diffCallback.updateLists(sessions, newList)
                // Move detection is off, so a reordered session shows up as a removal plus an
                // insertion.
                newList to DiffUtil.calculateDiff(diffCallback, false)
            }

            // Update the adapter on the main thread
            result.second.dispatchUpdatesTo(this@SessionAdapter)
            // Stores the new list so row binding and the next diff both use it.
            sessions = (result as Pair<List<VideoClass>, DiffUtil.DiffResult>).first
        }
    }

    override fun getItemCount(): Int = sessions.size

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        // Binds from the current list, so positions follow the most recently stored sessions.
        holder.bind(sessions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        return SessionViewHolder(parent.inflateView(R.layout.item_session, false))
    }

    /**
     * Inner so the row click can reach the adapter's clickListener.
     */
    inner class SessionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind; the click handler reads it, so a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var videoClass: VideoClass
        private val titleView: TextView = itemView.findViewById(ViewIds.textTitle)
        private val teacherView: TextView = itemView.findViewById(ViewIds.textTeacher)
        private val durationView: VectorCompatTextView = itemView.findViewById(ViewIds.textDuration)
        private val teacherAvatar: CircleImageView = itemView.findViewById(ViewIds.imageViewTeacher)
        private val dateView: TextView = itemView.findViewById(ViewIds.textSessionDate)
        private val timeView: TextView = itemView.findViewById(ViewIds.textSessionTime)
        private val labelView: TextView = itemView.findViewById(ViewIds.textSessionLabel)
        private val rootLayout : ConstraintLayout = itemView.findViewById(ViewIds.layoutRoot)
        private val elapsedIcon: ImageView = itemView.findViewById(ViewIds.imageElapsed)

        init {
            // Registered once per holder; it reads videoClass when clicked, so a recycled holder
            // reports the item it currently shows.
            rootLayout.setOnClickListener {
                clickListener?.onSessionClicked(videoClass)
            }
        }

        /**
         * Both branches set every text color, filter and elevation, so a recycled row never keeps
         * the previous item's look.
         */
        private fun applyElapsedStyle(hasElapsed: Boolean) {
            if (hasElapsed) {
                // MULTIPLY with light grey darkens the avatar and the row background instead of
                // replacing their colors.
                val greyFilter = PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY)
                titleView.setTextColor(Color.parseColor("#FF777777"))
                teacherView.setTextColor(Color.parseColor("#FF777777"))
                durationView.setTextColor(Color.parseColor("#FF777777"))
                dateView.setTextColor(Color.parseColor("#FF777777"))
                timeView.setTextColor(Color.parseColor("#FF777777"))
                teacherAvatar.colorFilter = greyFilter
                rootLayout.background.colorFilter = greyFilter
                // Elapsed rows sit flat at 0dp, while active rows get 4dp of elevation.
                rootLayout.elevation = dpToPixels(0f, itemView.context.resources)
            } else {
                titleView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                teacherView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                durationView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textLightSlate))
                dateView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                timeView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                teacherAvatar.clearColorFilter()
                rootLayout.background.clearColorFilter()
                rootLayout.elevation = dpToPixels(4f, itemView.context.resources)
            }
        }
        fun bind(videoClass: VideoClass) {
            this.videoClass = videoClass
            // Only the first teacher is shown; a missing session, teacher list or teacher gives an
            // empty name.
            val teacher = videoClass.session?.teachers?.firstOrNull()
            teacherView.text =
                itemView.context.getString(R.string.text_with_teacher, teacher?.name ?: "")
            titleView.text = itemView.context.getString(
                R.string.language_session,
                videoClass.session?.target_language?.getLanguageDisplayName(itemView.context) ?: ""
            )
            // apply returns the avatar itself, so the fallback branch runs only when the avatar
            // chain is null, not based on what loadImage returns.
            teacher?.profile?.avatar?.apply {
                // placeholder drawable
                teacherAvatar.loadImage(this, R.drawable.default_profile_image)
            } ?: teacherAvatar.loadResourceImage(R.drawable.default_profile_image)
            timeView.text = videoClass.slot_start_time
            // A missing slot is passed as 0L rather than skipping the date.
            dateView.text = MediaDateUtils.formatDateOrToday(videoClass.slot ?: 0L, getItemString(R.string.today))
            durationView.text = itemView.context.getString(
                R.string.x_mins, (videoClass.durationMillis ?: 0L).toInt() / 60000
            )
            applyElapsedStyle(videoClass.hasElapsed)
            elapsedIcon.isVisible = videoClass.hasElapsed
        }
    }
}
