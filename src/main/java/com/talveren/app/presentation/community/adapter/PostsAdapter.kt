/*
 * Shows community posts in a RecyclerView, with an optional composer header in row 0 followed by
 * one row per post. Each post's row type comes from its PostType and from whether the current user
 * is ad-free. New lists arrive through submitPosts, which runs updates one at a time under a
 * mutex, computes the diff on a background dispatcher, then swaps the list and dispatches the
 * changes on the main thread. Each holder stores the post it last bound, and its header, option
 * and comment listeners read that post when tapped and turn the tap into an EventBus event.
 * Composer state (attachment, pending text, snippet state, suggestions) lives in adapter fields
 * that the header holder reads on every bind, so callers set a field and then refresh row 0.
 */
package com.talveren.app.presentation.community.adapter

import android.content.ClipDescription
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.domain.entities.MediaType
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.LikesCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.AnalyticsEvent
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.PostProvider
import com.talveren.app.presentation.common.RomanNumerals
import com.talveren.app.presentation.common.dpToPixels
import com.talveren.app.presentation.common.inflateView
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.presentation.common.scheduleTask
import com.talveren.app.presentation.common.views.AnimatingProgressBar
import com.talveren.app.presentation.common.views.ImageCompatEditText
import com.talveren.app.presentation.common.views.ScaleImageView
import com.talveren.app.presentation.common.views.SpannableTextView
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.community.DeletePostDialog
import com.talveren.app.presentation.community.EmbeddedSnippetViewState
import com.talveren.app.presentation.community.OptionSelectedListener
import com.talveren.app.presentation.community.PostDiffCallback
import com.talveren.app.presentation.community.customlayout.MCQPostOptionLayout
import com.talveren.app.presentation.community.customlayout.PostCommentLayout
import com.talveren.app.presentation.community.customlayout.PostHeaderLayout
import com.talveren.app.presentation.community.customlayout.PostOptionLayout
import com.talveren.app.presentation.community.customlayout.PostUserActivityLayout
import de.hdodenhof.circleimageview.CircleImageView
import app.events.BlockUserDialogEvent
import app.events.CancelSnippetEvent
import app.events.ClearAttachmentEvent
import app.events.CommentsDeleteConfirmationEvent
import app.events.CommunityCommentDialogEvent
import app.events.CommunityOptionSelectedEvent
import app.events.CommunityPostEvent
import app.events.HandleCommunityDeepLinkEvent
import app.events.HandleDeepLinkEvent
import app.events.ImageZoomEvent
import app.events.LaunchUserWallEvent
import app.events.LikePostEvent
import app.events.LogAnalyticsEvent
import app.events.OpenFilePickerDialogEvent
import app.events.PlayCommunityMediaEvent
import app.events.RequestCodeEvent
import app.events.SetGifEvent
import app.events.SharePostEvent
import app.events.ShareWhatsappEvent
import app.events.ShowCommunityReportPostDialogEvent
import app.events.StartEmbeddingRequestEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import events.CommentFocusEvent
import app.util.MediaDateUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import player.AudioPlayerViewHolder
import player.VideoPlayerViewHolder
import timber.log.Timber
import java.util.Timer

/**
 * Most taps leave the adapter as EventBus events. Callers push state in through the public setters
 * and fields. The constructor context is used for animations, colors, popup dialogs and the
 * UI-thread hop in updatePostButton.
 */
class PostsAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CoroutineScope {

    /**
     * Main.immediate runs a launch started on the main thread at once instead of posting it. So
     * the option text set inside showResults appears in the same pass as the rest of the result
     * row.
     */
    override val coroutineContext = Dispatchers.Main.immediate

    protected val headerEnabled = true

    /**
     * In this class it is replaced as a whole only in loadPostsAsync. getItemCount,
     * getItemViewType and every bind read it, so it must change together with the notify calls
     * that describe the change.
     */
    internal var posts: List<Post> = listOf()

    /**
     * Row 0 is refreshed so the composer picks up the new user's picture. With no rows at all
     * nothing is notified. When headerVisible is false, row 0 is the first post instead.
     */
    var currentUser: User? = null
        set(value) {
            field = value
            if(itemCount >= 1){
                notifyItemChanged(0)
            }
        }

    /**
     * Gates the optimistic like update in likePost and likePostWithFrame. The LikePostEvent is
     * posted whether or not this is true.
     */
    private var userCanLike = false

    /**
     * Text to place in the composer on the next header bind. That bind clears it after inserting
     * it, but only when no snippet is showing; otherwise it stays for a later bind.
     */
    var pendingText: String? = null

    /**
     * Replaced by setSuggestions without any notify. The header copies it into its own mutable
     * list on its next bind.
     */
    private var suggestions: List<String> = listOf()

    /**
     * Link preview state shown in the composer. The post button also checks its embeddedInfo to
     * decide whether the text is sent as a video post.
     */
    var postFilter = EmbeddedSnippetViewState()
        set(value) {
            Timber.d("Old $field \n New :$value")
            field = value
            // Only the composer row depends on this state, so nothing is notified when the header
            // is hidden or there are no rows.
            if (itemCount > 0 && headerVisible) {
                notifyItemChanged(0)
            }
        }

    /**
     * Every post holder except the video one uses this value as the maximum length of its text
     * view's LengthFilter. With the default of 1000, a post text longer than 1000 characters is
     * cut at 1000.
     */
    var throttleMs: Long = 1000L

    private var debounceMs: Long = 1000L

    /**
     * This callback is reused for every diff. Its lists are replaced by updateLists before each
     * calculation, in DiffResultComputation.
     */
    internal val diffCallback by lazy { PostDiffCallback() }

    internal val detectMoves = true

    /**
     * Set by the audio holder when play is tapped. It holds RecyclerView.NO_POSITION until then.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * The highest adapter position that has played the entrance animation. Starting at -1 lets
     * position 0 animate first.
     */
    private var lastAnimatedPosition = -1;

    /**
     * One pool for every suggestion list the composer builds, so item views can be reused across
     * the new SuggestionAdapter created on each header bind.
     */
    private val sharedViewPool = RecyclerView.RecycledViewPool()

    /**
     * Showing or hiding the header shifts every post position by one, so the whole list is rebound
     * instead of notifying a single row.
     */
    var headerVisible = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Written only through setAttachment and cleared by clearAttachment. The composer reads it to
     * pick the preview, the text watcher reads it to enable the post button, and the post button
     * checks it before sending.
     */
    var attachmentPath: String? = null
        private set

    /**
     * Sent with each post as its source. clearAttachment leaves it unchanged.
     */
    var attachmentText: String? = null

    /**
     * Selects the kind of preview the composer shows; a path with a type other than image, GIF,
     * video or audio shows no preview.
     */
    var attachmentType: PostType? = null
        private set

    /**
     * A later submitPosts call waits here until the earlier list is in place. So each diff is
     * computed against the list the previous update left, and results apply in submission order.
     */
    private val postsMutex = Mutex()

    /**
     * Returns at once. The new list shows only after the diff has been computed and dispatched.
     */
    @MainThread
    fun submitPosts(newPosts: List<Post>) {
        // Main.immediate starts the coroutine without a post when called on the main thread. The
        // lock is then taken before any work is done.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            postsMutex.withLock {
                loadPostsAsync(newPosts)
            }
        }
    }

    @MainThread
    private suspend fun loadPostsAsync(newPosts: List<Post>) =
        withContext(Dispatchers.Main) {
            // DiffResultComputation returns the list to show together with its DiffUtil result.
            // Running it on the default pool keeps a long diff off the UI thread, and only the
            // pair comes back to the main thread.
            val (list, diffResult) = withContext(Dispatchers.Default) {
                DiffResultComputation(newPosts, this@PostsAdapter).compute()
            }

            // posts must be replaced before the updates are dispatched, because RecyclerView reads
            // getItemCount and binds against the new list while it handles each notify. Positions
            // are shifted past the header row.
            posts = list
            diffResult.dispatchUpdatesTo(AdapterUpdateCallback(this@PostsAdapter))
        }

    /**
     * Stores the picked media and refreshes row 0 so the composer can show a preview. The optional
     * text becomes attachmentText and is sent as the post's source.
     */
    fun setAttachment(path: String, postType: PostType, text : String?) {
        Timber.d("SetAttachment path : $path PostType : $postType")
        attachmentPath = path
        attachmentType = postType
        attachmentText = text
        notifyItemChanged(0)
    }

    fun setDebounceMs(debounce: Long) {
        this.debounceMs = debounce
    }

    /**
     * Only records the position; nothing is redrawn here.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    /**
     * With headerVisible and no posts the count is 1, so the composer still shows on an empty
     * feed.
     */
    override fun getItemCount() = if (headerVisible) {
        posts.size + 1
    } else {
        posts.size
    }

    /**
     * Row 0 is type 3 (the composer) while headerVisible holds. A post row maps by its PostType:
     * an AD post is 7, but 8 (a blank row) for an ad-free user. IMAGE, TEXT, GIF and any other
     * unlisted type share type 1. onCreateViewHolder and onBindViewHolder switch on these same
     * numbers, so all three places must change together.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            headerVisible && position == 0 -> 3
            else -> {
                // With the header shown, position 5 reads posts[4]. Without it, position 5 reads
                // posts[5].
                val dataIndex = if (headerVisible) position - 1 else position
                val post : Post = posts[dataIndex]
                val postType = post.postType

                // A missing user counts as not ad-free, so AD posts get ad rows until currentUser
                // is set.
                val isAdFree = currentUser?.isAdFree ?: false

                when {
                    // Checked before the plain AD case, so being ad-free wins over the ad row.
                    isAdFree && postType == PostType.AD -> 8
                    postType == PostType.AD -> 7
                    postType == PostType.MCQ -> 2
                    postType == PostType.IMAGE || postType == PostType.TEXT -> 1
                    postType == PostType.VIDEO -> 4
                    postType == PostType.GIF -> 1
                    postType == PostType.AUDIO -> 5
                    postType == PostType.ACTIVITY -> 9
                    postType == PostType.POLL -> 10
                    else -> 1
                }
            }
        }

    /**
     * Any exception during binding is caught and printed, so one bad post leaves its row unbound
     * instead of crashing the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Timber.d("Item Size :$itemCount List Data size : ${posts.size} Position : $position")
        try {
            // The list is captured now, and the posted bind lambdas index into this copy even if
            // posts is replaced before they run.
            val community = posts
            val dataIndex = if (headerVisible) position - 1 else position
            // Skips positions beyond the current list. For the header, dataIndex is -1, which
            // passes this check and reaches the type-3 branch.
            if (dataIndex >= itemCount || dataIndex >= community.size) {
                return
            }
            val viewType: Int = getItemViewType(position)
            when (viewType) {
                // Post binds run in a Runnable posted to the row's view, after the current pass.
                // Until it runs, a recycled row still shows what it was last bound to.
                1 -> if (holder is PostViewHolder) holder.itemView.post { holder.bind(community[dataIndex]) }
                2 -> if (holder is QuizViewHolder) holder.itemView.post {holder.bind(community[dataIndex]) }
                3 -> {
                    // The composer binds at once, with the suggestions set by setSuggestions.
                    if (holder is HeaderViewHolder) holder.bind(suggestions)
                }
                4 -> if (holder is VideoViewHolder) holder.itemView.post {holder.bind(community[dataIndex]) }
                5 -> if (holder is AudioViewHolder) holder.itemView.post {holder.bind(community[dataIndex]) }
                // Ad rows take no data. The ad holder requests its banner once when it is created,
                // and the blank ad-free row has nothing to fill.
                7 -> {
                    if (holder is AdViewHolder) {}
                }
                8 ->{

                }
                9 -> if (holder is UserActivityViewHolder) holder.itemView.post { holder.bind(community[dataIndex]) }
                10 -> if (holder is PollViewHolder) holder.itemView.post { holder.bind(community[dataIndex]) }
                else -> if (holder is PostViewHolder) holder.itemView.post{
                    holder.bind(community[dataIndex])
                }
            }

            // Every bound row goes through the entrance check, the header included.
            holder.itemView.run {
                animateItemEntrance(this, position)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a position greater than every one animated so far slides in. So scrolling back up, or
     * rebinding a row, does not replay it; after position 7 has animated, position 3 is skipped.
     */
    private fun animateItemEntrance(view: View, position: Int) {
        if (position > lastAnimatedPosition) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.animation_from_bottom);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Every type that getItemViewType returns has its own layout here. An unknown type falls back
     * to the plain post row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        1 -> {
            PostViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_view, parent, false)
            )
        }
        2 -> {
            QuizViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_quiz, parent, false)
            )
        }
        3 -> {
            HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_header, parent, false)
            )
        }
        4 -> {
            VideoViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_video_view, parent, false)
            )
        }
        5 -> {
            AudioViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_audio, parent, false)
            )
        }
        7 -> {
            AdViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_ads, parent, false)
            )
        }

        // Inflated with parent and attachToRoot false, so RecyclerView adds the view itself and
        // the layout params come from the parent.
        8 -> {
            // Ad-free users get an empty row: no ad is requested for it.
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_blank, parent, false)
            ) {}
        }
        9 -> {
            UserActivityViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_user_activity, parent, false)
            )
        }
        10 -> {
            PollViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_poll, parent, false)
            )
        }
        else -> {
            PostViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_community_view, parent, false)
            )
        }
    }

    /**
     * Stops a running entrance animation on rows that leave the screen, so a reattached row does
     * not resume it midway. The blank ad-free holder matches no case and is left alone.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is AdViewHolder -> {
                holder.clearAnimation()
            }
            is PostViewHolder -> {
                holder.clearAnimation()
            }
            is QuizViewHolder -> {
                holder.clearAnimation()
            }
            is HeaderViewHolder -> {
                holder.clearAnimation()
            }
            is VideoViewHolder -> {
                holder.clearAnimation()
            }
            is AudioViewHolder -> {
                holder.clearAnimation()
            }
            is UserActivityViewHolder -> {
                holder.clearAnimation()
            }
            is PollViewHolder -> {
                holder.clearAnimation()
            }
        }
    }


    /**
     * No row is refreshed here; the header picks up the list the next time it binds.
     */
    fun setSuggestions(value: List<String>) {
        Timber.d("Set Community Suggestion List Items")
        suggestions = value
    }

    /**
     * Rebinds every row so the like controls follow the new permission on their next tap.
     */
    fun setUserCanLike(value: Boolean) {
        userCanLike = value
        notifyDataSetChanged()
    }

    /**
     * No row is notified. The composer shows the attach buttons again only on its next bind with a
     * null path. attachmentText is not cleared.
     */
    fun clearAttachment() {
        Timber.d("Clear Attachment")
        attachmentPath = null
        attachmentType = null
        pendingText = null
    }

    /**
     * The Handler is created on the calling thread, normally the main thread during a bind. The
     * worker thread only posts back to it, so the drawable and progress are still set on that
     * thread.
     */
    fun animateProgress(progressBar: AnimatingProgressBar, progress: Int, progressDrawable: Drawable?) {
        val handler = Handler()
        Thread {
            handler.post {
                progressBar.progressDrawable = progressDrawable
                progressBar.progress = progress
            }
        }.start()
    }

    // A total of zero is treated as one so the percentage never divides by zero
    private fun percentOf(totalCount: Int?, count: Int?): Int {
        // A zero total becomes 1, so 0 of 0 gives 0 / 1 = 0. A null total reaches the division as
        // 1 as well.
        val total = if (totalCount == 0) 1 else totalCount
        // Integer division truncates before rint. So 3 of 8 gives 300 / 8 = 37, and rint then
        // leaves 37 unchanged.
        val percent = count?.let { it * 100 / (total ?: 1) }
        return Math.rint(percent!!.toDouble()).toInt()
    }

    /**
     * Used by the quiz and poll option bars. It raises the likesTxv counter and disables the
     * likeCounterMcq frame, so a second tap has no effect. LikePostEvent is then posted even when
     * the optimistic update was skipped. With 4 likes the counter shows 5.
     */
    private fun likePostWithFrame(view: View, post: Post) {
        val likes = post.likes?.size
        // The optimistic update needs permission and a known like list. The like entity is
        // appended only if that list is mutable at runtime, but the counter is raised in either
        // case.
        if (userCanLike && likes != null) {
            (post.likes as? MutableList)?.add(LikesCommunityEntity(currentUser?.id, System.currentTimeMillis()))
            post.isLikedByUser = true
            val countText = view.findViewById<VectorCompatTextView>(R.id.likesTxv)
            countText.text = (likes+1).toString()
            countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red,0,0,0)
            view.findViewById<FrameLayout>(R.id.likeCounterMcq).isEnabled = false
        }
        EventBus.getDefault().post(LikePostEvent(post))
    }

    /**
     * The same optimistic update for the post, audio, video and activity option bars. Here
     * likeCounterTextView shows the new count and is also the view that gets disabled.
     */
    private fun likePost(view: View, post: Post) {
        val likes = post.likes?.size
        if (userCanLike && likes != null) {
            (post.likes as? MutableList)?.add(LikesCommunityEntity(currentUser?.id, System.currentTimeMillis()))
            post.isLikedByUser = true
            val countText = view.findViewById<VectorCompatTextView>(R.id.likeCounterTextView)
            countText.text = (likes+1).toString()
            countText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red,0,0,0)
            view.findViewById<VectorCompatTextView>(R.id.likeCounterTextView).isEnabled = false
        }
        EventBus.getDefault().post(LikePostEvent(post))
    }

    /**
     * Asks the screen to confirm deleting a comment. The comment may be null and is passed on as
     * it is.
     */
    private fun postCommentEvent(post: Post, content: CommentsCommunityEntity?) {
        val message = CommentsDeleteConfirmationEvent(post, content)
        EventBus.getDefault().post(message)
    }

    /**
     * Posts CommunityCommentDialogEvent, passing the flag through unchanged. The comments button
     * sends false, and a comment like sends the comment's liked state.
     */
    private fun postLikeEvent(requestCode: Boolean, post: Post) {
        val likeMessageEvent = CommunityCommentDialogEvent(post, requestCode)
        EventBus.getDefault().post(likeMessageEvent)
    }

    private fun postShareEvent(post: Post, view: View) {
        val message = ShareWhatsappEvent(post, view)
        EventBus.getDefault().post(message)
    }

    /**
     * Null ids become empty strings before LaunchUserWallEvent is built. Callers pass their
     * isTeacher flag as isFile. The third argument fills the event's postId slot, and every caller
     * in this class gives it a user id there.
     */
    private fun postMediaEvent(value: String?, isFile: Boolean, postId: String?) {
        val message = LaunchUserWallEvent(value.orEmpty(), isFile, postId.orEmpty())
        EventBus.getDefault().post(message)
    }

    /**
     * Delete stays in the menu only when the uploader's id equals the current user's id; report
     * and share are kept for every post. The click handler returns true for every item, marking
     * the click as handled.
     */
    private fun showPostMenu(view: ImageView, post: Post, view1 : View) {
        val popup = PopupMenu(view.context, view, Gravity.END)
        popup.inflate(R.menu.menu_community)
        if (post.uploadedBy?.userId != currentUser?.id) {
            popup.menu.removeItem(R.id.actionDelete)
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // The delete dialog opens only for a post that has an id. A tap on a post without
                // one does nothing.
                R.id.actionDelete -> if (post.postId != null) {
                    DeletePostDialog(context, post).show()
                }
                R.id.actionReport -> EventBus.getDefault().post(ShowCommunityReportPostDialogEvent(post.postId))
                R.id.actionShare -> EventBus.getDefault().post(SharePostEvent(post, view1))
            }
            true
        }
        popup.show()
    }

    /**
     * Row for MCQ posts. The options start as radio buttons. Once an option is chosen, now or in
     * an earlier session, the buttons are replaced by result bars with percentages and correct or
     * wrong drawables.
     */
    inner class QuizViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), PostProvider<Post> {

        private val postText = itemView.findViewById<SpannableTextView>(R.id.tvItemCommunityQuizContent)

        private val postImage = itemView.findViewById<ScaleImageView>(R.id.ivItemCommunityQuizImage)

        private val optionGroup = itemView.findViewById<RadioGroup>(R.id.rgItemCommunity)

        private val optionsLayout = itemView.findViewById<LinearLayout>(R.id.optionsLayout)

        val headerLayout = itemView.findViewById<PostHeaderLayout>(R.id.itemCommunityQuizHeader)

        val optionLayout = itemView.findViewById<MCQPostOptionLayout>(R.id.itemCommunityQuizOptions)

        private val resultContainer = itemView.findViewById<LinearLayout>(R.id.resultContainer)

        private val resultTitle = itemView.findViewById<TextView>(R.id.tvItemCommunityResultTitle)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.itemCommunityQuizRoot)

        /**
         * The listeners are created once per holder. They ask getPost for the post at tap time, so
         * they keep working after the holder is rebound.
         */
        init {
            headerLayout.setClickListener(QuizHeaderListener(this@PostsAdapter, this))
            optionLayout.clickListener = QuizOptionListener(this@PostsAdapter, this)
        }

        private lateinit var boundPost : Post

        override fun getPost(): Post? {
            // Null until the first bind, so a tap that arrives earlier is ignored by the
            // listeners.
            return if (::boundPost.isInitialized) boundPost else null
        }

        /**
         * The label is a Roman numeral for index (counted from 1) followed by the text. The radio
         * circle is removed, leaving the bordered background to show the option. Sizes, margins
         * and padding are raw pixels.
         */
        private fun createOptionButton(inputText: String, inputId: Int, index: Int): RadioButton {
            val rb = RadioButton(itemView.context)
            rb.text = RomanNumerals.toRoman(index)+".  "+inputText
            rb.setButtonDrawable(null)
            rb.id = inputId
            val rp = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            rb.minHeight = 100
            rp.setMargins(0, 10, 0, 20)
            rb.setPadding(40, 20, 0, 20)
            rb.layoutParams = rp
            rb.setBackgroundResource(R.drawable.border_radio_button)
            rb.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
            return rb
        }

        /**
         * Adds one result row per option to resultContainer, in option order. With
         * isOptionAlreadySelected the server's stored percentage is shown. Otherwise the vote just
         * made is added locally: the tapped option's count and the total each gain one, and the
         * other options keep their count. Example: with total 9, a tapped option of count 4 and
         * another of count 3, the rows show 50% and 30%.
         */
        private fun showResults(
            inputTextList: List<PostQuestionOption>?,
            checkedIndex: Int?,
            isOptionAlreadySelected: Boolean,
            totalCount: Int?
        ) {
            inputTextList?.forEachIndexed { index, option ->
                val radioItemView: View = resultContainer.inflateView(R.layout.custom_layout_answer_result, false)
                val optionTextView =  radioItemView.findViewById<TextView>(R.id.txvOptionName)
                val progressBar =  radioItemView.findViewById<AnimatingProgressBar>(R.id.resultProgress)
                val answerPercentageView = radioItemView.findViewById<TextView>(R.id.answerPercentage)
                Timber.d(
                    "CheckedIndex $checkedIndex" + " \noptionText ${option.optionText}" + " \nisCorrect ${option.isCorrect}" + " \nisSelected ${option.isSelected}" + " \nindex $index "
                )
                // Because of the Main.immediate context, this runs straight away when called on
                // the main thread.
                launch {
                    optionTextView.text = RomanNumerals.toRoman(index + 1) + ". " + option.optionText
                }
                when {
                    (option.isSelected == true && option.isCorrect == true) -> {
                        // An option stored as the user's answer and marked correct uses
                        // answer_progress_drawable. With no fresh vote here, the stored percentage
                        // is normally what is shown.
                        optionTextView.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.textSlate
                            )
                        )
                        val progress: Int = if (isOptionAlreadySelected) option.percentage ?: 0
                        else  percentOf(totalCount,option.count)

                        animateProgress(
                            progressBar, progress, ContextCompat.getDrawable(itemView.context, R.drawable.answer_progress_drawable)
                        )
                        answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                        else percentOf(totalCount,option.count)) .toString() + "%"
                    }
                    (option.isSelected == true && option.isCorrect == false) -> {
                        // An option stored as the user's answer but marked wrong uses the _wrong
                        // drawable.
                        optionTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                        val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                        else percentOf(totalCount,option.count)

                        animateProgress(
                            progressBar,
                            progress ,
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.answer_progress_drawable_wrong
                            )
                        )
                        answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                            else percentOf(totalCount,option.count)) .toString() + "%"
                    }
                    (option.isSelected == null && option.isCorrect == false) -> {
                        // A wrong option not stored as chosen. If it is the one just tapped, it
                        // gets the wrong drawable with the vote added; otherwise it uses
                        // answer_others_progress.
                        if (checkedIndex!= null ) {
                            if (index == checkedIndex){
                                optionTextView.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context, R.color.textSlate
                                    )
                                )
                                // The tapped option counts the new vote twice over, in its own
                                // count and in the total. With total 9 and count 2 that is
                                // percentOf(10, 3) = 30.
                                val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                                else percentOf(
                                    totalCount?.plus(1),
                                    option.count?.plus(1)
                                )
                                animateProgress(
                                    progressBar,
                                    progress,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.answer_progress_drawable_wrong
                                    )
                                )

                                answerPercentageView.text = (if (isOptionAlreadySelected)
                                    option.percentage else percentOf(
                                    totalCount?.plus(1),
                                    option.count?.plus(1)
                                )
                                        ).toString() + "%"
                            }
                            else {
                                // Another wrong option during a fresh vote. The total gains the
                                // new vote but its own count does not: count 3 of total 9 shows
                                // percentOf(10, 3) = 30.
                                val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                                else percentOf(totalCount?.plus(1),option.count)
                                animateProgress(
                                    progressBar,
                                    progress,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.answer_others_progress
                                    )
                                )
                                optionTextView.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.textSlate
                                    )
                                )
                                answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                                else percentOf(totalCount?.plus(1),option.count)).toString()+ "%"
                            }
                        }
                        else {
                            // No fresh vote, so either the stored percentage is shown or the plain
                            // counts are used.
                            val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                            else percentOf(totalCount,option.count)
                            animateProgress(
                                progressBar,
                                progress,
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.answer_others_progress
                                )
                            )
                            optionTextView.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.textSlate
                                )
                            )
                            answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                            else percentOf(totalCount,option.count)).toString() +"%"
                        }
                    }
                    (option.isSelected == null && option.isCorrect == true) -> {
                        // A correct option uses answer_progress_drawable whether or not it was
                        // just tapped. So after a wrong pick, both the tapped option and the
                        // correct one are drawn.
                        if (checkedIndex!= null ) {
                            if (index == checkedIndex){
                                optionTextView.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context, R.color.textSlate
                                    )
                                )
                                // A correct option just tapped: total 9 and count 4 give
                                // percentOf(10, 5) = 50.
                                val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                                else  percentOf(totalCount?.plus(1),option.count?.plus(1))
                                animateProgress(
                                    progressBar,
                                    progress,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.answer_progress_drawable
                                    )
                                )
                                answerPercentageView.text = (if (isOptionAlreadySelected)
                                    option.percentage else percentOf(totalCount?.plus(1),option.count?.plus(1))).toString() +"%"
                            }
                            else {
                                // The correct option when another one was tapped: its count stays
                                // and only the total gains one.
                                val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                                else percentOf(totalCount?.plus(1), option.count)
                                animateProgress(
                                    progressBar,
                                    progress,
                                    ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.answer_progress_drawable
                                    )
                                )
                                optionTextView.setTextColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.textSlate
                                    )
                                )
                                answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                                else percentOf(totalCount?.plus(1),option.count)).toString()+"%"
                            }
                        }
                        else {
                            // An earlier answer, or no tapped option, so the counts are used as
                            // they are.
                            val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                            else percentOf(totalCount,option.count)
                            animateProgress(
                                progressBar,
                                progress,
                                ContextCompat.getDrawable(
                                    itemView.context,
                                    R.drawable.answer_progress_drawable
                                )
                            )
                            optionTextView.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.textSlate
                                )
                            )

                            answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                            else percentOf(totalCount,option.count)).toString() +"%"

                        }
                    }
                }
                // Adding at index keeps the rows in option order while the container fills up.
                resultContainer.addView(radioItemView,index)
            }
        }

        /**
         * Switches the row from radio buttons to results. The title becomes the results string and
         * the radio buttons are removed and hidden. The result container is emptied before it is
         * refilled, so a second call does not double the rows. With a null list only the title
         * changes. The total comes from the bound post.
         */
        private fun showOptions(
            optionGroup: RadioGroup,
            inputTextList: List<PostQuestionOption>?,
            checkedIndex: Int?,
            isOptionAlreadySelected : Boolean
        ) {
            resultTitle.text = itemView.context.getString(R.string.results)
            if (inputTextList == null) {
                return
            }
            inputTextList.forEach { option: PostQuestionOption ->
                optionGroup.removeAllViews()
                optionGroup.visibility = View.GONE
            }
            resultContainer.visibility = View.VISIBLE
            resultContainer.removeAllViews()
            val list = boundPost.totalCount
            showResults(inputTextList, checkedIndex, isOptionAlreadySelected,list)
        }

        /**
         * Resets every view first because holders are recycled: the image placeholder, the radio
         * group shown, the results hidden and both containers emptied. Then it decides between
         * buttons and results.
         */
        fun bind(community: Post) {
            boundPost = community
            headerLayout.bind(community)
            optionLayout.bindPost(community)
            val filters = arrayOfNulls<InputFilter>(1)
            // Applies the throttleMs length cap to the question text.
            val f = InputFilter.LengthFilter(throttleMs.toInt())
            filters[0] = f
            postText.filters = filters
            if (community.postText?.isNotEmpty() == true) {
                postText.visibility = View.VISIBLE
                // dictionaryWord, the post and the row position go to the text view along with the
                // text to linkify.
                postText.linkifyText(community.postText, community.dictionaryWord, community, adapterPosition)
            } else {
                postText.visibility = View.GONE
            }
            // The grey fill replaces the previous post's image before the new one loads into this
            // recycled view.
            postImage.setImageResource(R.color.grey_200)
            val filePath = community.files?.firstOrNull()
            if (filePath != null && filePath.isNotEmpty()) {
                postImage.visibility = View.VISIBLE
                postImage.loadPostImage(filePath, R.drawable.placeholder_drawable, postImageAttributes = boundPost.imageAttributes)
                // The click listener is replaced on each bind, so a tap always zooms this post's
                // file.
                postImage.onClick {
                    EventBus.getDefault().post(ImageZoomEvent(filePath))
                }
            } else {
                postImage.visibility = View.GONE
            }
            resultTitle.text = itemView.context.getString(R.string.select_correct_answer)
            val inputTextList = community.questionPostQuestionOptions
            // Generated view ids in option order. The index of a checked id in this list is the
            // option's index in questionPostQuestionOptions.
            val optionIdList = mutableListOf<Int>()
            optionGroup.visibility = View.VISIBLE
            resultContainer.visibility = View.GONE
            optionGroup.removeAllViews()
            resultContainer.removeAllViews()
            var isOptionAlreadySelected = false

            inputTextList?.forEachIndexed { index, option ->
                val optionId = View.generateViewId()
                optionIdList.add(optionId)
                optionGroup.addView(option.optionText?.let { createOptionButton(it, optionId, index+1) })
                if (option.isSelected == true) {
                    isOptionAlreadySelected = true
                }
            }
            // The header receives the answered flag along with the post.
            headerLayout.bind(isOptionAlreadySelected,community)

            // An answer already stored on the server shows results at once, using stored
            // percentages and no tapped option.
            if (isOptionAlreadySelected) {
                showOptions(optionGroup, inputTextList, null, isOptionAlreadySelected)
            }

            // The listener is set again on every bind. The contains check ignores any checked id
            // that was not created in this bind.
            optionGroup.setOnCheckedChangeListener { _, checkedId: Int ->
                if (optionIdList.contains(checkedId)) {
                    // The coins badge is hidden as soon as a valid option is tapped, before any
                    // other check.
                    headerLayout.coins.visibility = View.GONE
                    val checkedIndex = optionIdList.indexOf(checkedId)
                    Timber.d("Checked Index $checkedIndex")
                    // A post without an id posts no event and shows no results, although the coins
                    // badge is already hidden.
                    community.postId?.let {
                        community.questionPostQuestionOptions?.let { options ->
                            val option = options[checkedIndex]
                            // The chosen option is copied with isSelected set, into a new list, so
                            // the post's own options stay as they were. The event carries that
                            // list, the post's coins (0 when null) and the index as a string.
                            val selectedOption = option.copy(isSelected = true)
                            val selectedList = options.toMutableList()
                            Timber.d("Checked Index $selectedList")
                            selectedList[checkedIndex] = selectedOption
                            val coins = community.coins ?: 0
                            EventBus.getDefault().post(CommunityOptionSelectedEvent(community, PostMCQAnswerRequestEntity(null, selectedList), coins, checkedIndex.toString()))
                            if (inputTextList != null) {
                                // Results are drawn from the unchanged options plus checkedIndex.
                                // That is why showResults finds the tapped option with isSelected
                                // still null and adds the vote itself.
                                showOptions(optionGroup, inputTextList, checkedIndex, false)
                            }
                        }
                    }
                }
            }
        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
    }

    /**
     * Row for text, image and GIF posts, and for any post type getItemViewType does not map
     * elsewhere.
     */
    inner class PostViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), PostProvider<Post> {

        private val postText = itemView.findViewById<SpannableTextView>(R.id.tvItemCommunityContent)

        private val postImage = itemView.findViewById<ScaleImageView>(R.id.ivItemCommunityImage)

        private val mediaContainer = itemView.findViewById<RelativeLayout>(R.id.postGifOverlay)

        private val gifIcon = itemView.findViewById<ImageView>(R.id.postMediaIcon)

        val headerLayout = itemView.findViewById<PostHeaderLayout>(R.id.itemCommunityHeader)

        val optionLayout = itemView.findViewById<PostOptionLayout>(R.id.itemCommunityOptions)

        private val commentLayout = itemView.findViewById<PostCommentLayout>(R.id.itemCommunityComments)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.itemCommunityRoot)

        /**
         * The header, option bar and comment section each get a listener built from the shared row
         * listener classes, bound to this holder.
         */
        init {
            headerLayout.setClickListener(LinearHeaderListener(this@PostsAdapter,this))
            optionLayout.clickListener = LinearOptionListener(this@PostsAdapter,this)
            commentLayout.setClickListener(LinearCommentHandler(this@PostsAdapter, this))
        }

        /**
         * Set on every bind. getPost reports null until then.
         */
        private lateinit var boundPost: Post

        override fun getPost(): Post? {
            return if (::boundPost.isInitialized) boundPost else null
        }

        fun bind(community: Post) {
            boundPost = community
            headerLayout.bind(community)
            optionLayout.bind(community)
            // Comments show only for a post that has an id and at least one comment. Their bind is
            // posted to the comment view so it runs after this bind returns.
            if(community.postId != null && community.comments != null && community.comments.isEmpty().not()){
                commentLayout.visibility = View.VISIBLE
                commentLayout.post{ commentLayout.bind(community,currentUser, adapterPosition) }
            }else{
                commentLayout.visibility = View.GONE
            }

            Timber.d(community.toString())
            val filters = arrayOfNulls<InputFilter>(1)
            val f = InputFilter.LengthFilter(throttleMs.toInt())
            filters[0] = f
            postText.filters = filters
            if (community.postText?.isNotEmpty() == true) {
                postText.visibility = View.VISIBLE
                // This row trims the text before linkifying; the other rows pass it untrimmed.
                postText.linkifyText(community.postText.toString().trim(), community.dictionaryWord, community, adapterPosition)
            } else {
                postText.visibility = View.GONE
            }
            // The grey fill replaces the previous post's image before the new one loads into this
            // recycled view.
            postImage.setImageResource(R.color.grey_200)
            val filePath = community.files?.firstOrNull()

            // True when the first file is non-blank. That is the only case in which the image, the
            // zoom click and possibly the GIF badge are shown.
            val withCrossFadeDisk = !filePath.isNullOrBlank()
            if (withCrossFadeDisk) {
                val attributes = boundPost.imageAttributes
                postImage.visibility = View.VISIBLE
                postImage.loadPostImage(filePath!!, R.drawable.placeholder_drawable, postImageAttributes = attributes)
                postImage.onClick {
                    EventBus.getDefault().post(ImageZoomEvent(filePath))
                }

                // The GIF badge marks GIF posts over the still image and is hidden for every other
                // type.
                if(community.postType == PostType.GIF){
                    gifIcon.visibility = View.VISIBLE
                }else{
                    gifIcon.visibility = View.GONE
                }
            } else{
                // Without a file both the image and the badge are hidden, so a recycled row does
                // not keep them.
                postImage.visibility = View.GONE
                gifIcon.visibility = View.GONE
            }

            Timber.d(
                "Post Comments ${community.postText}" + ": ${community.comments}"
            )
        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }

    }

    /**
     * One banner per holder, created and requested when the holder is made. Binding does nothing
     * for ad rows, so a recycled holder keeps whatever banner it has loaded.
     */
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val adContainer : LinearLayout = itemView.findViewById<LinearLayout>(R.id.adContainer)

        val removeAdsView : VectorCompatTextView = itemView.findViewById<VectorCompatTextView>(R.id.removeAdsView)
        /**
         * The ad view is not attached yet; it joins the container only after an ad loads.
         */
        init {
            val adView = AdView(itemView.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                adSize = AdSize.BANNER
                // Each holder picks a random unit from the community_feed_ad_units array.
                adUnitId = itemView.context.resources.getStringArray(R.array.community_feed_ad_units).random()
            }

            // Empties the container when the inflated layout holds more than one child.
            // removeAllViews leaves no children, so the loop ends after one pass.
            if (adContainer.childCount > 1) {
                while (adContainer.childCount > 1) {
                    adContainer.removeAllViews()
                }
            }

            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    super.onAdFailedToLoad(p0)
                    // On failure the banner is never added and the remove-ads link is hidden.
                    removeAdsView.visibility = View.GONE
                }

                // If the view reports another load, the parent check prevents a second addView,
                // which would throw for a view that already has a parent. Index 0 puts the banner
                // before the other children in the container.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (adView.parent == null) {
                        adContainer.addView(adView, 0)
                    }
                    removeAdsView.visibility = View.VISIBLE
                }
            }

            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // "Remove ads" opens the ad-free item of the shop and logs the click.
            removeAdsView.onClick {
                EventBus.getDefault().post(HandleDeepLinkEvent("74:AD_FREE", "RemoveAds-Community", false))
                EventBus.getDefault().post(LogAnalyticsEvent(AnalyticsEvent("button_click_remove_ads_community")))
            }
        }

        fun clearAnimation() {
            adContainer.clearAnimation()
        }
    }

    /**
     * Implements the media hooks of AudioPlayerViewHolder by returning this row's own views and
     * the post's first file.
     */
    inner class AudioViewHolder(itemView: View) :
        AudioPlayerViewHolder(itemView), PostProvider<Post> {

        private val playFab = itemView.findViewById<FloatingActionButton>(R.id.fabPlayAudio)

        private val pauseFab = itemView.findViewById<FloatingActionButton>(R.id.fabPauseAudio)

        private val durationText = itemView.findViewById<TextView>(R.id.tvItemCommunityAudioDuration)

        private val progressText = itemView.findViewById<TextView>(R.id.tvItemCommunityAudioProgress)

        private val postText = itemView.findViewById<SpannableTextView>(R.id.tvItemCommunityAudioContent)

        private val audioLayout = itemView.findViewById<LinearLayout>(R.id.audioLayout)

        private val mediaContainer = itemView.findViewById<FrameLayout>(R.id.postMediaContainer)

        private val progressBar = itemView.findViewById<ProgressBar>(R.id.progressItemCommunityAudio)

        val headerLayout = itemView.findViewById<PostHeaderLayout>(R.id.innerLayoutHeader)

        val optionLayout = itemView.findViewById<PostOptionLayout>(R.id.innerLayoutOptions)

        private val commentLayout = itemView.findViewById<PostCommentLayout>(R.id.itemCommunityAudioComments)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.itemCommunityAudioRoot)

        init {
            headerLayout.setClickListener(AudioHeaderListener(this@PostsAdapter,this))
            optionLayout.clickListener = AudioOptionListener(this@PostsAdapter,this)
            commentLayout.setClickListener(AudioCommentHandler(this@PostsAdapter,this))
            // The listener is set once per holder and reads boundPost when tapped, so it plays
            // whatever post the row shows now.
            playFab.onClick {
                playAudio()
            }
        }

        /**
         * Records this row as the selected position, then asks the screen to play the first file
         * with this row's position. A post without files posts nothing.
         */
        private fun playAudio() {
            Timber.d("Play Audio ${boundPost.files?.firstOrNull()}")
            setSelectedPosition(adapterPosition)
            boundPost.files?.firstOrNull()?.let { file ->
                val playerMessage = PlayCommunityMediaEvent(boundPost, file, MediaType.AUDIO, adapterPosition)
                EventBus.getDefault().post(playerMessage)
            }
        }

        private lateinit var boundPost : Post

        override fun getPost(): Post? {
            return if (::boundPost.isInitialized) boundPost else null
        }

        /**
         * Reads boundPost directly, so the base class must ask for the URL only after a bind.
         */
        override fun mediaUrl(): String? {
            return boundPost.files?.firstOrNull()
        }

        override fun mediaContainerView(): ViewGroup {
            Timber.d("Returning Media Container ${mediaContainer} for Position ${adapterPosition}" )
            return mediaContainer
        }

        override fun pauseView(): FloatingActionButton {
            return pauseFab
        }

        override fun playView(): FloatingActionButton {
            return playFab
        }

        override fun durationView(): TextView {
            return durationText
        }

        override fun progressTextView(): TextView {
            return progressText
        }

        override fun progressBarView(): ProgressBar {
            return progressBar
        }

        /**
         * releasePlayer is called before the new post is stored. The play button is then shown and
         * the pause button hidden, so a recycled row starts in the stopped state.
         */
        fun bind(community: Post) {
            super.releasePlayer()
            boundPost = community
            headerLayout.bind(community)
            optionLayout.bind(community)
            if(community.postId != null && community.comments != null && community.comments.isEmpty().not()){
                commentLayout.visibility = View.VISIBLE
                commentLayout.post { commentLayout.bind(community,currentUser,adapterPosition) }
            }else{
                commentLayout.visibility = View.GONE
            }

            pauseFab.hide()
            playFab.show()
            // A duration of 0, or a missing formatted duration, hides the label. A null duration
            // fails the first test and falls through to the formatted check.
            if (community.audioAttributes?.duration == 0L) {
                durationText.text = ""
                durationText.visibility = View.GONE
            } else {
                if (community.audioAttributes?.formattedDuration != null) {
                    durationText.text = community.audioAttributes?.formattedDuration
                    durationText.visibility = View.VISIBLE
                } else {
                    durationText.text = ""
                    durationText.visibility = View.GONE
                }
            }
            Timber.d(community.toString())
            val filters = arrayOfNulls<InputFilter>(1)
            val f = InputFilter.LengthFilter(throttleMs.toInt())
            filters[0] = f
            // Applies the throttleMs length cap to the caption.
            postText.filters = filters
            if (community.postText?.isNotEmpty() == true) {
                postText.visibility = View.VISIBLE
                postText.linkifyText(community.postText,community.dictionaryWord,community,adapterPosition)
            } else {
                postText.visibility = View.GONE
            }

            Timber.d(
                "Post Comments ${community.postText}" + ": ${community.comments}"
            )
        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
    }

    /**
     * The composer row. It holds the user picture, the edit field with its link preview, the
     * attachment preview or attach buttons, the post button and a horizontal suggestion list. Its
     * state is read from adapter fields on each bind.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), OptionSelectedListener{

        /**
         * Set on each bind from a fresh copy of the adapter's suggestions. onOptionSelected
         * removes entries from this copy only.
         */
        private lateinit var suggestionList: MutableList<String>

        /**
         * A new adapter is built on every bind. It is null before the first bind.
         */
        private var suggestionAdapter : SuggestionAdapter? = null

        private val snippetContainer = itemView.findViewById<View>(R.id.viewSnippetContainer)

        private val snippetThumb = itemView.findViewById<ImageView>(R.id.ivSnippetThumb)

        private val snippetProvider = itemView.findViewById<TextView>(R.id.tvSnippetProvider)

        private val snippetTitle = itemView.findViewById<TextView>(R.id.tvSnippetTitle)

        private val snippetLoading = itemView.findViewById<ProgressBar>(R.id.pbSnippetLoading)

        private val editPost = itemView.findViewById<ImageCompatEditText>(R.id.editPost)

        private val postButton = itemView.findViewById<VectorCompatButton>(R.id.postButton)

        private val attachmentContainer = itemView.findViewById<RelativeLayout>(R.id.attachmentContainer)

        private val imageAttachment = itemView.findViewById<ImageView>(R.id.imgAttachment)

        private val imageDeleteAttachment = itemView.findViewById<ImageView>(R.id.imgDeleteAttachment)

        /**
         * Shown when no attachment preview is showing and hidden while one is.
         */
        private val attachmentGroup = itemView.findViewById<Group>(R.id.createPostGroup)

        private val buttonCamera = itemView.findViewById<VectorCompatButton>(R.id.cameraButton)

        private val buttonAudio = itemView.findViewById<VectorCompatButton>(R.id.audioButton)

        private val buttonGallery = itemView.findViewById<VectorCompatButton>(R.id.galleryButton)

        private val userPicture = itemView.findViewById<CircleImageView>(R.id.civCommunityUserThumb)

        private val suggestionsView = itemView.findViewById<RecyclerView>(R.id.rvTranslation)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.communityHeaderLayout)

        /**
         * Uses runOnUiThread because the text watcher calls it from its Timer thread. It changes
         * only the background and text color; the click handler checks the content again itself
         * before sending.
         */
        private fun updatePostButton(shouldEnable: Boolean) {
            context.runOnUiThread {
                postButton.setBackgroundResource(if (shouldEnable) R.drawable.background_blue_gradient_rounded else R.color.grayBackground)
                postButton.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (shouldEnable) R.color.white else R.color.textSlate
                    )
                )
            }
        }


        /**
         * Clears the title, provider and thumbnail first, so a new state never shows parts of the
         * old snippet. The container and the loading spinner follow showView and showLoading
         * separately.
         */
        private fun bindSnippet(state: EmbeddedSnippetViewState) {
            snippetTitle.text = ""
            snippetProvider.text = ""
            snippetThumb.setImageResource(0)
            snippetContainer.visibility = if (state.showView) View.VISIBLE else View.GONE
            snippetLoading.visibility = if (state.showLoading) View.VISIBLE else View.GONE
            // Provider and title fall back to empty text, and the thumbnail loads only when the
            // info has a URL.
            if (state.embeddedInfo != null) {
                snippetProvider.text = state.embeddedInfo?.providerName ?: ""
                snippetTitle.text = state.embeddedInfo?.title ?: ""
                state.embeddedInfo?.thumbnailUrl?.let {
                    snippetThumb.loadPostImage(it)
                }
            }
        }

        /**
         * A single watcher per holder, so bind can detach and reattach this same instance around
         * setting text from code.
         */
        private val suggestionWatcher = SuggestionTextWatcher(itemView,this,this@PostsAdapter)

        init {
            userPicture.onClick {
                // The current user's own wall.
                postMediaEvent(currentUser?.id, currentUser?.isTeacher ?: false, currentUser?.id)
            }

            // Only posts ClearAttachmentEvent; the adapter fields are left as they are here.
            imageDeleteAttachment.onClick {
                EventBus.getDefault().post(ClearAttachmentEvent())
            }

            // The gallery offers image, video or audio; the camera takes a photo and the
            // microphone records audio.
            buttonGallery.onClick {
                EventBus.getDefault().post(OpenFilePickerDialogEvent())
            }
            buttonAudio.onClick {
                // The numeric request codes are passed through to the screen as they are.
                EventBus.getDefault().post(RequestCodeEvent(302))
            }

            buttonCamera.onClick {
                EventBus.getDefault().post(RequestCodeEvent(101))
            }

            // The button reads the field and the adapter's attachment fields at tap time, not at
            // bind time.
            postButton.onClick {
                val content = editPost.text.toString().trim()
                val mediaFile = attachmentPath
                val mediaType = attachmentType
                // Posting needs some text, a path or a type. Without any of them the tap only
                // logs.
                if(content.isBlank() && mediaFile.isNullOrBlank() && mediaType == null){
                    Timber.d("Post Button Disabled")
                } else if (currentUser?.isBlocked == true) {
                    // A blocked user only sees the dialog, and the typed text is kept.
                    EventBus.getDefault().post(BlockUserDialogEvent())
                } else {
                    // A link with a video snippet is posted as a YouTube video post. attachmentText
                    // is the text shared into the app with the attachment.
                    EventBus.getDefault().post(
                        if (postFilter.embeddedInfo != null && mediaFile == null)
                            CommunityPostEvent(content, PostType.VIDEO, PostSubType.YOUTUBE, attachmentText)
                        else CommunityPostEvent(content, source = attachmentText)
                    )
                    // Clearing the field runs the text watcher. The snippet is cancelled, and
                    // after the delay the button is greyed unless an attachment path remains.
                    editPost.setText("")
                }
                Timber.d("Post Number")
            }
            // Posted when focus is gained and also when it is lost.
            editPost.onFocusChange { _, _ -> EventBus.getDefault().post(CommentFocusEvent()) }
            // The watcher drives both the post button state and the link preview from what is
            // typed.
            editPost.addTextChangedListener(suggestionWatcher)
            // Content inserted from the keyboard arrives as a URI and is attached as a GIF or
            // image rather than as text.
            editPost.setContentInputListener(object : ImageCompatEditText.ContentInputListener{
                override fun onInputContent(uri: Uri, description: ClipDescription) {
                    Timber.d("Input content $uri")
                    EventBus.getDefault().post(SetGifEvent(uri))
                }

            })
        }

        /**
         * Re-evaluates the post button and the link preview 250 ms after the last keystroke. Each
         * edit drops the current snippet first.
         */
        inner class SuggestionTextWatcher(
            private val view: View,
            private val listener: OptionSelectedListener,
            private val adapter: PostsAdapter
        ) : TextWatcher {
            /**
             * A cancelled java.util.Timer cannot schedule again, so each edit replaces it with a
             * new one.
             */
            private var timer = Timer()

            override fun afterTextChanged(editable: Editable?) {
                timer.cancel()
                // The cancel is posted through the view so it is sent from the main thread right
                // away. The delayed block later runs on the Timer's own thread.
                view.post { EventBus.getDefault().post(CancelSnippetEvent()) }
                timer = Timer()
                timer.scheduleTask(250L) {
                    // Enabled when the text or the adapter's attachment path is non-blank. The
                    // attachment type alone does not enable it.
                    updatePostButton(!editable.isNullOrBlank() || !adapter.attachmentPath.isNullOrBlank())
                    // When no URL is found a cancel is posted, so deleting the link also removes
                    // its preview.
                    val link = MediaDateUtils.extractFirstUrl(editable?.toString() ?: "")
                    EventBus.getDefault().post(if (link != null) StartEmbeddingRequestEvent(link) else CancelSnippetEvent())
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        }

        /**
         * Called by the suggestion adapter when an entry is picked. The whole list is hidden and
         * the picked entry is removed from this holder's copy, so position must be valid in
         * suggestionList.
         */
        override fun onOptionSelected(position: Int) {
            suggestionsView.visibility = View.GONE
            suggestionList.removeAt(position)
            suggestionAdapter?.notifyItemRemoved(position)
        }

       /**
        * Rebuilds the suggestion list, its layout manager and adapter on every bind, loads the
        * user picture, then brings the snippet, attachment preview and post button in line with
        * the adapter's fields.
        */
       fun  bind(communitySuggestionEntity:List<String>) {
           suggestionList = communitySuggestionEntity.toMutableList()

           // With no user or no image URL, the picture keeps what the view last showed.
           currentUser?.imageUrl?.let {
               userPicture.loadImage(it, R.drawable.ic_community_user)
           }

           // Inserted in a posted Runnable and skipped while a snippet is showing, in which case
           // pendingText stays for a later bind. The watcher is detached during setText, so the
           // insert posts no CancelSnippetEvent and starts no timer. The embedding request is then
           // sent directly, and pendingText is cleared so it is used only once.
           if (pendingText != null) {
               itemView.post {
                   if (!postFilter.showView){
                       editPost.removeTextChangedListener(suggestionWatcher)
                       editPost.setText("$pendingText")
                       EventBus.getDefault().post(StartEmbeddingRequestEvent(pendingText!!))
                       editPost.addTextChangedListener(suggestionWatcher)
                       pendingText = null
                   }
               }
           }

           val layoutManager = LinearLayoutManager(suggestionsView.context, RecyclerView.HORIZONTAL, false)

           // Looks the edit field up again. The suggestion adapter gets that field, this holder's
           // list and the holder itself as the selection listener.
           itemView.findViewById<ImageCompatEditText>(R.id.editPost)?.let {
               suggestionAdapter = SuggestionAdapter(it,suggestionList,this)
               suggestionsView.layoutManager = layoutManager
               suggestionsView.adapter = suggestionAdapter
               suggestionsView.setRecycledViewPool(sharedViewPool)
           }

           Timber.d("Bind Header \nPostType:$attachmentType\nAttachmentPath:$attachmentPath")
           bindSnippet(postFilter)
           // Copied to a local so the null check holds for the load inside the branch.
           val path = attachmentPath
           if (path != null) {
               when (attachmentType) {
                   // Images and GIFs preview the file itself, with no padding.
                   PostType.IMAGE, PostType.GIF -> {
                       attachmentContainer.visibility = View.VISIBLE
                       attachmentGroup.visibility = View.GONE
                       imageAttachment.apply {
                           val padding = dpToPixels(0F, itemView.context.resources).toInt()
                           setPadding(padding, padding, padding, padding)
                       }
                       imageAttachment.loadPostImage(path)
                   }
                   // Video and audio show a fixed icon instead, inset by 24 dp of padding.
                   PostType.VIDEO -> {
                       attachmentContainer.visibility = View.VISIBLE
                       attachmentGroup.visibility = View.GONE
                       imageAttachment.apply {
                           val padding = dpToPixels(24F, itemView.context.resources).toInt()
                           setPadding(padding, padding, padding, padding)
                       }
                       imageAttachment.setImageResource(R.drawable.ic_attachment_video)
                   }
                   PostType.AUDIO -> {
                       attachmentContainer.visibility = View.VISIBLE
                       attachmentGroup.visibility = View.GONE
                       imageAttachment.apply {
                           val padding = dpToPixels(24F, itemView.context.resources).toInt()
                           setPadding(padding, padding, padding, padding)
                       }
                       imageAttachment.setImageResource(R.drawable.ic_attachment_audio)
                   }
                   else -> {
                       // A path with any other type, or with no type, shows the attach buttons as
                       // if nothing were attached.
                       attachmentContainer.visibility = View.GONE
                       attachmentGroup.visibility = View.VISIBLE
                   }
               }
           } else {
               // With no path the preview image is cleared, so a recycled header does not keep the
               // last attachment.
               attachmentContainer.visibility = View.GONE
               attachmentGroup.visibility = View.VISIBLE
               imageAttachment.setImageResource(0)
           }

           // The button state is worked out again from the field and the path, matching what the
           // text watcher does.
           updatePostButton(editPost.text?.isNotBlank() == true || attachmentPath?.isNotBlank() == true)
       }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
   }

    /**
     * Row for video posts. It shows a thumbnail and a play button, and tapping play posts
     * PlayCommunityMediaEvent with this row's position. The view hooks hand the base class this
     * row's frame, buttons and thumbnail.
     */
    inner class VideoViewHolder(itemView: View) : VideoPlayerViewHolder(itemView), PostProvider<Post> {

        private val postText = itemView.findViewById<SpannableTextView>(R.id.tvItemCommunityVideoContent)

        private val videoFrame = itemView.findViewById<FrameLayout>(R.id.videoFrame)

        private val videoContainer = itemView.findViewById<RelativeLayout>(R.id.mediaContainer)

        private val thumbnail = itemView.findViewById<ImageView>(R.id.ivItemCommunityVideoPlayer)

        private val bufferingBar = itemView.findViewById<ProgressBar>(R.id.progressItemCommunityVideo)

        private val playButton = itemView.findViewById<ImageView>(R.id.imgVideoPlay)

        val headerLayout = itemView.findViewById<PostHeaderLayout>(R.id.relativeLayoutHeader)

        val optionLayout = itemView.findViewById<PostOptionLayout>(R.id.relativeLayoutOptions)

        private val commentLayout = itemView.findViewById<PostCommentLayout>(R.id.itemCommunityVideoComments)

        private val gifBadge = itemView.findViewById<ImageView>(R.id.postVideoIcon)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.itemCommunityVideoRoot)

        init {
            headerLayout.setClickListener(RelativeHeaderListener(this@PostsAdapter, this ))
            optionLayout.clickListener = RelativeOptionListener(this@PostsAdapter, this)
            commentLayout.setClickListener(RelativeCommentHandler(this@PostsAdapter,this))
            // Set once per holder and read at tap time. A post without files posts nothing.
            playButton.onClick  {
                boundPost.files?.firstOrNull()?.let { file ->
                    val playerMessage = PlayCommunityMediaEvent(boundPost, file, MediaType.VIDEO, adapterPosition)
                    EventBus.getDefault().post(playerMessage)
                }
            }
        }

        private lateinit var boundPost : Post

        override fun getPost(): Post? {
            return if (::boundPost.isInitialized) boundPost else null
        }

        override fun videoContainerView(): ViewGroup {
            return videoFrame
        }

        override fun playButtonView(): View {
            return playButton
        }

        override fun bufferingView(): ProgressBar {
            return bufferingBar
        }

        override fun thumbnailView(): ImageView {
            return thumbnail
        }

        /**
         * An empty string before the first bind. After that, the first file, or null when the post
         * has none.
         */
        override fun mediaUrl(): String? {
            return if (::boundPost.isInitialized) boundPost.files?.firstOrNull() else ""
        }

        fun bind(community: Post) {
            // releasePlayer is called before the new post is stored, as in the audio row.
            super.releasePlayer()
            boundPost = community
            headerLayout.bind(community)
            optionLayout.bind(community)
            if(community.postId != null && community.comments != null && community.comments.isEmpty().not()){
                commentLayout.visibility = View.VISIBLE
                commentLayout.post{ commentLayout.bind(community,currentUser, adapterPosition) }
            }else{
                commentLayout.visibility = View.GONE
            }

            // The old thumbnail is cleared before the new one loads. Without a thumbnail URL the
            // view stays empty.
            thumbnail.setImageResource(0)
            community.thumbNailUrl?.let {
                thumbnail.loadPostImage(it, R.color.grayBackground, R.color.grayBackground)
            }
            // The play button is made visible again on every bind, so a recycled row always offers
            // play.
            playButton.visibility = View.VISIBLE

            if (community.postText?.isNotEmpty() == true) {
                postText.visibility = View.VISIBLE
                postText.linkifyText(community.postText, community.dictionaryWord, community, adapterPosition)
            } else {
                postText.visibility = View.GONE
            }

            Timber.d(
                "Post Comments ${community.postText}" + ": ${community.comments}"
            )
        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
    }

    /**
     * Row for activity posts. It has no header or text; the activity info layout shows the post
     * and the user, and option and comment bars sit below it.
     */
    inner class UserActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userActivityInfo = itemView.findViewById<PostUserActivityLayout>(R.id.itemCommunityActivityInfo)

        val optionLayout = itemView.findViewById<PostOptionLayout>(R.id.itemCommunityOptionLayout)

        private val commentLayout = itemView.findViewById<PostCommentLayout>(R.id.itemCommunityActivityComments)

        private val rootLayout = itemView.findViewById<LinearLayout>(R.id.itemCommunityActivityRoot)

        init {
            userActivityInfo.clickListener = UserActivityHandler(this@PostsAdapter, this)
            optionLayout.clickListener = PostOptionHandler(this@PostsAdapter, this)
            commentLayout.setClickListener(PostCommentHandler(this@PostsAdapter, this))
        }

        /**
         * Public so the handlers built in init can read it. They read it at tap time, after bind
         * has set it.
         */
        lateinit var boundPost: Post

        fun bind(community: Post) {
            boundPost = community
            // The info layout also receives the current user along with the post.
            userActivityInfo.bindPost(community,currentUser)
            optionLayout.bind(community)
            // Same comment rule as the other rows: an id and at least one comment.
            if(community.postId != null && community.comments != null && community.comments.isEmpty().not()){
                Timber.d("Community list ${community.subType}")
                commentLayout.visibility = View.VISIBLE
                commentLayout.post { commentLayout.bind(community,currentUser,adapterPosition) }
            }else{
                commentLayout.visibility = View.GONE
            }
        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
    }


    /**
     * Same flow as the quiz row, but poll results have no right or wrong. The user's choice is
     * drawn with poll_correct_drawable and every other option with answer_others_progress.
     */
    inner class PollViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PostProvider<Post> {
        private lateinit var boundPost: Post

        private val postText = itemView.findViewById<SpannableTextView>(R.id.tvItemCommunityQuestion)

        private val pollImage = itemView.findViewById<ScaleImageView>(R.id.ivItemCommunityPollImage)

        private val optionGroup = itemView.findViewById<RadioGroup>(R.id.rgItemCommunityPoll)

        private val optionsLayout = itemView.findViewById<LinearLayout>(R.id.pollOptionsLayout)

        val headerLayout = itemView.findViewById<PostHeaderLayout>(R.id.itemPollCommunityHeader)

        val optionLayout = itemView.findViewById<MCQPostOptionLayout>(R.id.itemCommunityPollOptions)

        private val resultContainer = itemView.findViewById<LinearLayout>(R.id.pollResultContainer)

        private val resultTitle = itemView.findViewById<TextView>(R.id.tvItemPollCommunityResultTitle)

        private val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.itemCommunityPollRoot)

        init {
            headerLayout.setClickListener(CommunityHeaderListener(this@PostsAdapter, this))
            optionLayout.clickListener = CommunityMcqOptionListener(this@PostsAdapter, this)
        }

        override fun getPost(): Post? {
            return boundPost
        }

        /**
         * Same button as the quiz row: a Roman numeral from index, no radio circle, and sizes in
         * raw pixels.
         */
        private fun createOptionButton(inputText: String, inputId: Int, index: Int): RadioButton {
            val rb = RadioButton(itemView.context)
            rb.text = RomanNumerals.toRoman(index)+".  "+inputText
            rb.setButtonDrawable(null)
            rb.id = inputId
            val rp = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            rb.minHeight = 100
            rp.setMargins(0, 10, 0, 20)
            rb.setPadding(40, 20, 0, 20)
            rb.layoutParams = rp
            rb.setBackgroundResource(R.drawable.border_radio_button)
            rb.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))

            return rb
        }

        /**
         * The percent rules match the quiz. Stored percentages are shown for an earlier vote. A
         * fresh vote raises the total by one and the chosen option's count by one.
         */
        private fun showResults(inputTextList: List<PostQuestionOption>?,checkedIndex: Int?,isOptionAlreadySelected : Boolean, totalCount: Int?){
            inputTextList?.forEachIndexed { index, option: PostQuestionOption ->
                val radioItemView: View = resultContainer.inflateView(R.layout.custom_layout_answer_result, false)
                val optionTextView =  radioItemView.findViewById<TextView>(R.id.txvOptionName)
                val progressBar =  radioItemView.findViewById<AnimatingProgressBar>(R.id.resultProgress)
                val answerPercentageView = radioItemView.findViewById<TextView>(R.id.answerPercentage)
                Timber.d(
                    "CheckedIndex $checkedIndex" + " \noptionText ${option.optionText}" + " \nisCorrect ${option.isCorrect}" + " \nisSelected ${option.isSelected}" + " \nindex $index "
                )
                // Set directly here, unlike the quiz row, which sets it inside launch.
                optionTextView.text = RomanNumerals.toRoman(index+1)+". "+option.optionText

                // An option stored as the user's vote.
                if (option.isSelected == true) {
                    optionTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                    val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                    else percentOf(totalCount,option.count)
                    answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                    else percentOf(totalCount,option.count)) .toString() + "%"

                    animateProgress(progressBar, progress, ContextCompat.getDrawable(itemView.context,R.drawable.poll_correct_drawable))

                }
                else if (option.isSelected == null && checkedIndex == null)
                {
                    // Results with no fresh vote, for options the user did not pick.
                    optionTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                    val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                    else percentOf(totalCount,option.count)
                    answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                    else percentOf(totalCount,option.count)).toString()+"%"

                    animateProgress(progressBar, progress, ContextCompat.getDrawable(itemView.context,R.drawable.answer_others_progress))

                }
                else if (option.isSelected == null && checkedIndex != null){
                    // The option just tapped: with total 4 and count 1, percentOf(5, 2) = 40.
                    if (index == checkedIndex){
                        optionTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                        // Declared nullable but always assigned a number, so the let below always
                        // runs.
                        val progress : Int? = if (isOptionAlreadySelected) option.percentage ?: 0
                        else percentOf(totalCount?.plus(1),option.count?.plus(1))
                        answerPercentageView.text = if (isOptionAlreadySelected) option.percentage.toString()+"%"
                        else percentOf(totalCount?.plus(1),option.count?.plus(1)).toString()+"%"

                        progress?.let {
                            animateProgress(progressBar, it, ContextCompat.getDrawable(itemView.context,R.drawable.poll_correct_drawable))
                        }

                    }
                    else {
                        // The count here is taken as it is, but the total includes the fresh vote.
                        optionTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.textSlate))
                        val progress = if (isOptionAlreadySelected) option.percentage ?: 0
                        else percentOf(totalCount?.plus(1),option.count)
                        answerPercentageView.text = (if (isOptionAlreadySelected) option.percentage
                        else percentOf(totalCount?.plus(1),option.count)).toString() + "%"

                        animateProgress(progressBar, progress, ContextCompat.getDrawable(itemView.context,R.drawable.answer_others_progress))

                    }
                }
                resultContainer.addView(radioItemView,index)
            }
        }

        /**
         * Swaps the radio group for results just as the quiz row does. The result container is
         * emptied before refilling, and a null list only changes the title.
         */
        private fun showOptions(optionGroup: RadioGroup, inputTextList: List<PostQuestionOption>?, checkedIndex: Int?, isOptionAlreadySelected : Boolean) {
            resultTitle.text = itemView.context.getString(R.string.results)
            if (inputTextList == null) {
                return
            }
            inputTextList.forEach { option: PostQuestionOption ->
                optionGroup.removeAllViews()
                optionGroup.visibility = View.GONE
            }
            resultContainer.visibility = View.VISIBLE
            resultContainer.removeAllViews()
            val list = boundPost.totalCount
            showResults(inputTextList, checkedIndex, isOptionAlreadySelected,list)
        }


        /**
         * Resets the text, image, buttons and result area for this post, then shows the results at
         * once if a vote is already stored.
         */
        fun bind(community: Post) {
            boundPost = community
            headerLayout.bind(community)
            optionLayout.bindPost(community)
            val filters = arrayOfNulls<InputFilter>(1)
            // Applies the throttleMs length cap to the poll question.
            val f = InputFilter.LengthFilter(throttleMs.toInt())
            filters[0] = f
            postText.filters = filters
            if (community.postText?.isNotEmpty() == true) {
                postText.visibility = View.VISIBLE
                postText.linkifyText(community.postText, community.dictionaryWord, community, adapterPosition)
            } else {
                postText.visibility = View.GONE
            }
            // The grey fill replaces the previous post's image before the new one loads into this
            // recycled view.
            pollImage.setImageResource(R.color.grey_200)
            val filePath = community.files?.firstOrNull()
            if (filePath != null && filePath.isNotEmpty()) {
                pollImage.visibility = View.VISIBLE
                pollImage.loadPostImage(filePath, R.drawable.placeholder_drawable, postImageAttributes = boundPost.imageAttributes)
                pollImage.onClick {
                    EventBus.getDefault().post(ImageZoomEvent(filePath))
                }
            } else {
                pollImage.visibility = View.GONE
            }
            // The title asks for a choice until results replace it.
            resultTitle.text = itemView.context.getString(R.string.select_answer_below)

            val inputTextList = community.questionPostQuestionOptions
            val optionIdList = mutableListOf<Int>()
            optionGroup.visibility = View.VISIBLE
            resultContainer.visibility = View.GONE
            optionGroup.removeAllViews()
            resultContainer.removeAllViews()

            var isOptionAlreadySelected = false
            // Builds a button per option and notes whether the server already stores a vote.
            inputTextList?.forEachIndexed { index, option ->
                val optionId = View.generateViewId()
                optionIdList.add(optionId)
                optionGroup.addView(option.optionText?.let { createOptionButton(it, optionId, index+1) })
                if (option.isSelected == true) {
                    isOptionAlreadySelected = true
                }
            }

            headerLayout.bind(isOptionAlreadySelected,community)

            // A vote stored on the server shows results at once, with stored percentages.
            if (isOptionAlreadySelected) {
                showOptions(optionGroup, inputTextList, null, isOptionAlreadySelected)
            }

            // Set again on every bind. Ids not generated in this bind are ignored.
            optionGroup.setOnCheckedChangeListener { _, checkedId: Int ->
                if (optionIdList.contains(checkedId)) {
                    // The coins badge is hidden as soon as a valid option is tapped.
                    headerLayout.coins.visibility = View.GONE
                    val checkedIndex = optionIdList.indexOf(checkedId)
                    Timber.d("Checked Index $checkedIndex")
                    community.postId?.let {
                        community.questionPostQuestionOptions?.let { options ->
                            val option = options[checkedIndex]
                            val selectedOption = option.copy(isSelected = true)
                            val selectedList = options.toMutableList()
                            // A copy with the chosen option marked is sent, so the post's own
                            // options stay unchanged, and the results below are drawn with
                            // checkedIndex.
                            selectedList[checkedIndex] = selectedOption
                            Timber.d("Checked Index $selectedList")
                            val coins = community.coins ?: 0
                            EventBus.getDefault().post(CommunityOptionSelectedEvent(community, PostMCQAnswerRequestEntity(null, selectedList), coins, checkedIndex.toString()))
                            if (inputTextList != null) {
                                showOptions(optionGroup, inputTextList, checkedIndex, false)
                            }
                        }
                    }
                }
            }

        }

        fun clearAnimation() {
            rootLayout.clearAnimation()
        }
    }

    /*
     * The row listeners (from the adapter's first version). They read the holder's post when
     * tapped, so a recycled row reports the post it shows now.
     */
    open inner class RowHeaderListener(private val holder: RecyclerView.ViewHolder, private val header: PostHeaderLayout) :
        PostHeaderLayout.PostHeaderListener {
        /**
         * Opens the post menu anchored on the header's menu view. A holder with no post yet does
         * nothing.
         */
        override fun onShareClick() {
            val post = (holder as? PostProvider<*>)?.getPost() ?: return
            showPostMenu(header.getMenu(), post, holder.itemView)
        }

        // The tapped user comes first; the viewer id comes from currentUser.
        override fun onUserClick(isTeacher: Boolean, userId: String) {
            // An unknown viewer is sent as an empty string.
            postMediaEvent(userId, isTeacher, currentUser?.id ?: "")
        }
    }

    /**
     * The post is read through a function so each tap uses the holder's current post. A null post
     * makes the tap do nothing.
     */
    open inner class RowOptionListener(private val holder: RecyclerView.ViewHolder, private val post: () -> Post?, private val options: View) :
        PostOptionLayout.ClickListener {
        /**
         * options is the option bar itself; likePost looks up its counter inside it.
         */
        override fun onLikeClicked() { likePost(options, post() ?: return) }

        /**
         * The whole row view goes with the share event.
         */
        override fun onWhatsappShareClicked() { postShareEvent(post() ?: return, holder.itemView) }

        /**
         * The comments button opens the comment dialog with the flag set to false.
         */
        override fun onCommentsClicked() { postLikeEvent(false, post() ?: return) }
    }

    /**
     * The same idea for the quiz and poll bars, whose likes go through likePostWithFrame.
     */
    open inner class RowMcqOptionListener(private val holder: RecyclerView.ViewHolder, private val post: () -> Post?, private val options: View) :
        MCQPostOptionLayout.PostOptionClickListener {
        override fun onLikeClick() { likePostWithFrame(options, post() ?: return) }

        override fun onShareClick() { postShareEvent(post() ?: return, holder.itemView) }
    }

    /**
     * onCommentClick uses the post the comment layout passes in. A comment like uses the holder's
     * current post.
     */
    open inner class RowCommentHandler(private val post: () -> Post?) : PostCommentLayout.PostCommentListener {
        // The viewer's own comment: confirm deleting it.
        override fun onCommentClick(post: Post, commentsCommunityEntity: CommentsCommunityEntity?) =
            postCommentEvent(post, commentsCommunityEntity)

        /**
         * A null flag counts as not a teacher, and null ids become empty strings.
         */
        override fun onCommentUserClick(isTeacher: Boolean?, commentUserId: String?, userId: String?) =
            postMediaEvent(commentUserId, isTeacher ?: false, userId ?: "")

        /**
         * Passes the comment's liked state on as the dialog flag.
         */
        override fun onCommentLikeClick(isLiked: Boolean) { postLikeEvent(isLiked, post() ?: return) }
    }

    /**
     * Each of these ties the shared header listener to one holder type and that holder's header
     * view.
     */
    inner class QuizHeaderListener(adapter: PostsAdapter, holder: QuizViewHolder) : RowHeaderListener(holder, holder.headerLayout)
    inner class LinearHeaderListener(adapter: PostsAdapter, holder: PostViewHolder) : RowHeaderListener(holder, holder.headerLayout)
    inner class AudioHeaderListener(adapter: PostsAdapter, holder: AudioViewHolder) : RowHeaderListener(holder, holder.headerLayout)
    inner class RelativeHeaderListener(adapter: PostsAdapter, holder: VideoViewHolder) : RowHeaderListener(holder, holder.headerLayout)
    inner class CommunityHeaderListener(adapter: PostsAdapter, holder: PollViewHolder) : RowHeaderListener(holder, holder.headerLayout)

    /**
     * The quiz and poll bars read their post through the holder's getPost.
     */
    inner class QuizOptionListener(adapter: PostsAdapter, holder: QuizViewHolder) : RowMcqOptionListener(holder, holder::getPost, holder.optionLayout)
    inner class CommunityMcqOptionListener(adapter: PostsAdapter, holder: PollViewHolder) : RowMcqOptionListener(holder, holder::getPost, holder.optionLayout)

    /**
     * Post, audio and video bars read their post through the holder's getPost.
     */
    inner class LinearOptionListener(adapter: PostsAdapter, holder: PostViewHolder) : RowOptionListener(holder, holder::getPost, holder.optionLayout)
    inner class AudioOptionListener(adapter: PostsAdapter, holder: AudioViewHolder) : RowOptionListener(holder, holder::getPost, holder.optionLayout)
    inner class RelativeOptionListener(adapter: PostsAdapter, holder: VideoViewHolder) : RowOptionListener(holder, holder::getPost, holder.optionLayout)
    /**
     * The activity row has no getPost, so a lambda reads boundPost at tap time.
     */
    inner class PostOptionHandler(adapter: PostsAdapter, holder: UserActivityViewHolder) : RowOptionListener(holder, { holder.boundPost }, holder.optionLayout)

    /**
     * Comment handlers for the rows that show comments; the quiz and poll rows have none.
     */
    inner class LinearCommentHandler(adapter: PostsAdapter, holder: PostViewHolder) : RowCommentHandler(holder::getPost)
    inner class AudioCommentHandler(adapter: PostsAdapter, holder: AudioViewHolder) : RowCommentHandler(holder::getPost)
    inner class RelativeCommentHandler(adapter: PostsAdapter, holder: VideoViewHolder) : RowCommentHandler(holder::getPost)
    inner class PostCommentHandler(adapter: PostsAdapter, holder: UserActivityViewHolder) : RowCommentHandler({ holder.boundPost })

    /**
     * Listens on the activity info layout; both actions leave the adapter as EventBus events.
     */
    inner class UserActivityHandler(adapter: PostsAdapter, private val holder: UserActivityViewHolder) :
        PostUserActivityLayout.ClickListener {
        // The clicked user is always the one who uploaded the post.
        override fun onUserClicked(userId: String, isTeacher: Boolean) =
            postMediaEvent(holder.boundPost.uploadedBy?.userId, isTeacher, currentUser?.id ?: "")

        // The deep link, post id and subtype are handed to the screen as received.
        override fun onPostActionClicked(actionType: String, postId: String, subType: String) =
            EventBus.getDefault().post(HandleCommunityDeepLinkEvent(actionType, postId, subType))
    }
}
