/*
 * Shows one user's community profile: a collapsing header with that user's name, picture, city and
 * teacher or learner label, and below it a paged list of their posts. Data comes from
 * CommunityWallViewModel as LiveData (view state, profile user, signed-in user, post list) and
 * goes through renderView, bindUser and the PostsAdapter. Taps inside posts arrive as EventBus
 * events on the main thread. Each handler calls a view-model operation and observes the LiveData
 * it returns, then logs analytics or updates the open comments sheet. Events are received only
 * between onResume and onPause. profileUser and currentUser are shared by the analytics helpers,
 * the dialogs and the header. isFullScreen and fullScreenDialog track the video player view as it
 * moves between the list and a full-screen dialog.
 */
package com.talveren.app.presentation.community.wall

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.SoundPool
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.talveren.app.R
import com.talveren.app.domain.entities.MediaType
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddCoinsOnSharePost
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.DeepLinkUtil.createPostLink as buildCommunityShareLink
import com.talveren.app.presentation.common.getLanguageDisplayName
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.community.CommentsBottomSheet
import com.talveren.app.presentation.community.DeleteCommentDialog
import com.talveren.app.presentation.community.ReportPostDialog
import com.talveren.app.presentation.community.adapter.PostsAdapter
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.model.shopdata.ShopPresentation
import com.talveren.app.presentation.shop.shopitems.ShopItemDetailActivity
import com.talveren.app.presentation.shop.shopitems.ShopItemsActivity
import com.talveren.app.presentation.web.WebviewActivity

import app.events.AddCommentEvent
import app.events.BlockUserDialogEvent
import app.events.CoinAnimationEvent
import app.events.CommentsDeleteConfirmationEvent
import app.events.CommunityCommentDialogEvent
import app.events.CommunityDeleteCommentEvent
import app.events.CommunityOptionSelectedEvent
import app.events.CommunityReportPostEvent
import app.events.ContactUsEvent
import app.events.DeletePostEvent
import app.events.HandleCommunityDeepLinkEvent
import app.events.HandleDeepLinkEvent
import app.events.ImageZoomEvent
import app.events.LaunchUserWallEvent
import app.events.LikePostEvent
import app.events.LoadNewCommentsEvent
import app.events.LogAnalyticsEvent
import app.events.LogEvent
import app.events.NotifyAdapterEvent
import app.events.PlayCommunityMediaEvent
import app.events.ReportCommunityProfileEvent
import app.events.ScrollToTopEvent
import app.events.SharePostEvent
import app.events.ShareWhatsappEvent
import app.events.ShopItemSelectedEvent
import app.events.ShowCommunityReportPostDialogEvent
import app.events.ShowDictionaryDialogEvent
import app.events.ToggleFullScreenEvent

import analytics.AnalyticsTracker
import dialogs.BlockedUserDialog
import dialogs.ImageZoomDialog
import dictionary.CommunityDictionaryDialog
import app.feedback.LoadingDialog
import com.talveren.app.presentation.dashboard.DashboardTab
import profile.AddNameDialog
import app.util.MediaDateUtils

import java.io.File

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_user_wall.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

import timber.log.Timber

/**
 * Started with the extras user_id, current_user_id, launch_dashboard and is_teacher, the same keys
 * that launchUserWall sends. The fields below hold state that is shared across this instance's
 * callbacks.
 */
class UserWallActivity : BaseActivity() {

    lateinit var layoutView: View

    /**
     * Read in onCreate before init runs, so it must be injected by then; reading a lateinit
     * property before it is assigned throws.
     */
    @Inject
    lateinit var viewModel: CommunityWallViewModel
    /**
     * Kept so that the dialog for an earlier post can be dismissed before the next one is shown.
     */
    private var reportPostDialog: ReportPostDialog? = null
    /**
     * Created in init; renderView then shows or dismisses it to match each state's
     * showProgressDialog.
     */
    private var progressDialog: LoadingDialog? = null

    //User
    private var profileUser: User? = null
    /**
     * The signed-in viewer. Only the loadCurrentUser observer sets it, and only with non-null
     * users. While it is null, a comment attempt falls through to the name prompt, because
     * currentUser?.name is then null.
     */
    private var currentUser: User? = null

    /**
     * Snapshot of the view being shared. Each share handler overwrites it, and captureAndShare
     * reads it from its background block.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Read only by the analytics helpers, which add the source_language key only when this is
     * non-null.
     */
    private var sourceLanguage: String? = null
    /**
     * Same as sourceLanguage, for the target_language analytics key.
     */
    private var targetLanguage: String? = null
    /**
     * The most recently opened comments sheet. Results from posting, deleting or refreshing
     * comments are applied to whichever sheet this holds.
     */
    private var commentDialog: CommentsBottomSheet? = null
    private var deleteCommentDialog: DeleteCommentDialog? = null

    /**
     * Built in init. While isFullScreen is true it hosts the player view, which is moved out of
     * the list.
     */
    private var fullScreenDialog: Dialog? = null
    /**
     * True from a successful enterFullScreen until exitFullScreen. toggleFullScreen, the dialog's
     * back handler and onPause use it to decide whether to restore the player.
     */
    private var isFullScreen = false

    /**
     * Read from the launch_dashboard extra, false if missing. When true, navigateBack reopens the
     * dashboard on the community tab before finishing.
     */
    private var launchDashboard = false
    private var soundPool: SoundPool? = null
    /**
     * Set by the first sound that finishes loading, whichever one it is. playSound does nothing
     * until then.
     */
    private var isSoundLoaded = false
    /**
     * The current booking sheet. Each shop-items emission dismisses it and replaces it with a new
     * one.
     */
    private var shopItemsDialog: ShopBottomSheetDialog? = null
    /**
     * Set to true in the collapsed branch of the offset listener. The else branch acts only once
     * after that, hiding the title on the first callback that is not fully collapsed.
     */
    private var isAppBarExpanded = true
    /**
     * -1 means not measured yet. The first offset callback stores the app bar's real scroll range
     * here.
     */
    private var totalScrollRange = -1
    /**
     * Set in init. The scroll listener and onScrollToTop read it, so neither may run before init.
     */
    lateinit var communityLayoutManager: LinearLayoutManager
    private val postAdapter = PostsAdapter(this)
    /**
     * Number of items from the end at which paging starts. With 10 items, a last visible position
     * of 8 or more loads more; 7 does not.
     */
    private val loadMoreThreshold = 2
    /**
     * Taken from each view state's commentLength and passed to every comments sheet opened after
     * that.
     */
    private var refreshInterval: Long = 1000
    /**
     * Nullable because soundPool?.load gives null when there is no pool. The value stays 0 until
     * initSounds runs.
     */
    private var correctSoundId: Int? = 0
    private var wrongSoundId: Int? = 0

    /**
     * setContentView must come before init, because init reaches the layout's views through
     * synthetic properties. loadCommunityParams is requested before any observer is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_wall)
        viewModel.loadCommunityParams()
        init()
    }


    /**
     * Wires the whole screen: reads the extras, attaches the view-model observers, sets up the
     * recycler and its paging, the full-screen dialog, sounds, back and retry buttons, and the
     * app-bar title behaviour.
     */
    private fun init() {
        // A missing extra becomes an empty string, and that value is sent to loadProfileUser as
        // is.
        val userId = intent.getStringExtra("user_id") ?: ""
        val currentUserId = intent.getStringExtra("current_user_id") ?: ""
        viewTeacherBooking.setOnClickListener { onTeacherBookingClick(it) }
        // Every non-null view state goes to renderView; null states are skipped.
        viewModel.getViewState().observe(
            this,
            Observer { c: UserWallViewState? ->
                if (c != null) {
                    renderView(c)
                }
            })
        viewModel.loadProfileUser(userId)
        // Each emission replaces profileUser, even with null. The header is bound and the visit
        // logged only for a non-null user. refreshPostComments reads the profileUser field, which
        // is why the field is assigned before this block.
        viewModel.profileUser.observe(
            this,
            Observer { user: User? ->
                profileUser = user
                user?.let {
                    bindUser(it, currentUserId)
                }
                // profileUser was just set to user, so this block runs in exactly the cases where
                // the one above does.
                profileUser?.let {
                    logProfileVisited(it)
                    refreshPostComments()
                }
            })
        postAdapter.headerVisible = false
        // Read once here. A login that happens later does not reach the adapter through this line.
        postAdapter.setUserCanLike(viewModel.isLoggedIn)
        progressDialog = LoadingDialog(this)
        communityLayoutManager = LinearLayoutManager(this)
        communityLayoutManager.orientation = RecyclerView.VERTICAL
        recyclerUserWall.setLayoutManager(communityLayoutManager)
        recyclerUserWall.setAdapter(postAdapter)
        initRecyclerScroll()
        // Null emissions leave the previous currentUser and the adapter's copy unchanged.
        viewModel.loadCurrentUser().observe(
            this,
            Observer { user: User? ->
                if (user != null) {
                    currentUser = user
                    postAdapter.currentUser = user
                }
            })
        // Back inside the dialog first returns the player to the list through exitFullScreen, then
        // runs the dialog's own back handling.
        fullScreenDialog =
            object : Dialog(
                this@UserWallActivity,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen
            ) {
                override fun onBackPressed() {
                    if (isFullScreen) exitFullScreen()
                    super.onBackPressed()
                }
            }
        initSounds()
        backArrow.onClick { navigateBack() }
        // Retry reloads the posts of the user already shown. Until profileUser has an id it does
        // nothing.
        buttonRetry.onClick {
            refreshPostComments()
        }
        // offset is 0 when the bar is fully expanded and -totalScrollRange when it is fully
        // collapsed. With a range of 300, an offset of -300 gives 300 + -300 = 0, so the title
        // shows the capitalized name. With -120, the sum is 180 and the else branch runs.
        appbarUserWall.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            runOnUiThread {
                // On the first callback the range is stored and the title is hidden, so the
                // expanded header starts without it.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.totalScrollRange
                    tvTitle.visibility = View.GONE
                }
                if (totalScrollRange + offset == 0) {
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = profileUser?.name?.capitalize() ?: ""
                    collapsingToolbar.setPadding(1,1,1,1)
                    isAppBarExpanded = true
                } else if (isAppBarExpanded) {
                    tvTitle.visibility = View.GONE
                    collapsingToolbar.title = " "
                    isAppBarExpanded = false
                }
            }
        })
        imageOptions.onClick { showMoreOptions() }

        // The full post list is observed here, separately from the refresh and load-more calls,
        // whose own results are not used for the list.
        viewModel.getPostList().observe(this, Observer { onPostsLoaded(it) })

        // Read after the view setup; navigateBack is the only reader.
        launchDashboard = intent.getBooleanExtra("launch_dashboard",false)
        viewModel.loadProfileUser(userId)
    }

    /**
     * load returns sample IDs at once, but a sample can only be played after the completion
     * callback reports success, which onSoundLoaded records.
     */
    private fun initSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        correctSoundId = soundPool?.load(this, R.raw.correct_answer, 1)
        wrongSoundId = soundPool?.load(this, R.raw.wrong_answer, 1)
        soundPool?.setOnLoadCompleteListener { soundPool, i, i2 ->
            onSoundLoaded(soundPool, i, i2)
        }
    }

    /**
     * SoundPool reports status 0 for a successful load. p1 is the sample ID and is not used here.
     */
    private fun onSoundLoaded(soundPool: SoundPool?, p1: Int, p2: Int) {
        if (p2 == 0) {
            isSoundLoaded = true
            Timber.d("Song Loaded")
        } else {
            Timber.d("Song Error Loading")
        }
    }

    private fun onRefreshed(nothing: Unit?) {

    }

    /**
     * The popup is anchored to the options icon and aligned to its end edge. Its items are handled
     * in onProfileMenuItemClick.
     */
    private fun showMoreOptions() {
        val popup = PopupMenu(this, imageOptions, Gravity.END)
        popup.inflate(R.menu.menu_community_profile)
        popup.setOnMenuItemClickListener { onProfileMenuItemClick(it) }
        popup.show()
    }

    /**
     * Only the report item is consumed. Any other item returns false and is left to default
     * handling.
     */
    private fun onProfileMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionReportUser -> {
                showReportUserDialog()
                return true
            }
            else -> false
        }
    }

    private fun showReportUserDialog() {
        val dialog = ReportUserDialog(this)
        dialog.show()
    }

    /**
     * finish() closes this wall after the web view starts, so backing out of the chat does not
     * return here.
     */
    private fun openDirectChat() {
        val intent = Intent(this, WebviewActivity::class.java).apply {
            putExtra("extra.url", "https://support.example/direct-chat")
            putExtra("extra.isjs", true)
            putExtra("extra.title", getString(R.string.chat_with_us))
        }
        startActivity(intent)
        finish()
    }

    /**
     * Logs the tap, makes sure one observer is attached, then asks for shop items. Each emission
     * keeps only call and chat sessions. For example, [CALL_SESSION, CHAT_SESSION, other] gives a
     * sheet with two items, and a null list gives an empty sheet.
     */
    private fun onTeacherBookingClick(view: View?) {
        logProfileBookingClicked(profileUser?.id)
        // One observer serves every tap; a new one would first get the last list replayed.
        if (!viewModel.shopItems.hasObservers()) viewModel.shopItems.observe(
            this,
            Observer { items: List<ShopPresentation>? ->
                val filteredItems = items
                    ?.filter { item: ShopPresentation ->
                        item.shopType == ShopItemType.CALL_SESSION ||
                                item.shopType == ShopItemType.CHAT_SESSION
                    }
                shopItemsDialog?.dismiss()
                shopItemsDialog = ShopBottomSheetDialog(
                    this,
                    filteredItems ?: emptyList(),
                    currentUser
                )

                shopItemsDialog?.show()
            })
        viewModel.loadShopItems()
    }

    /**
     * Fills the header. The teacher branch below sets the booking button for every case, so it is
     * shown only for a teacher's profile viewed by someone else, and hidden on one's own profile
     * and for learners.
     */
    private fun bindUser(user: User, currentUserId: String?) {

        if (intent.hasExtra("is_teacher")
            && intent.getBooleanExtra("is_teacher", false)
        ) {
            viewTeacherBooking.visibility = View.VISIBLE
        }
        // The options menu, which offers reporting, is hidden when viewers look at their own
        // profile.
        if (user.id == currentUserId) {
            imageOptions.visibility = View.GONE
        } else {
            imageOptions.visibility = View.VISIBLE
        }
        if (user.name == null) {
            tvUserName.visibility = View.GONE
        } else {
            tvUserName.visibility = View.VISIBLE
            tvUserName.text = user.name.capitalize()
        }
        if (user.isTeacher == true) {
            if (currentUserId == user.id) {
                tvTeacherLabel.visibility = View.VISIBLE
                tvTeacherLabel.text = getString(R.string.language_expert)
                viewTeacherBooking.visibility = View.GONE
            } else {
                tvTeacherLabel.visibility = View.VISIBLE
                tvTeacherLabel.text = getString(R.string.language_expert)
                viewTeacherBooking.visibility = View.VISIBLE
            }
        } else {
            tvTeacherLabel.visibility = View.VISIBLE
            tvTeacherLabel.text =
                getString(R.string.learning_language, user.currentTargetLanguage.toLowerCase().getLanguageDisplayName(this))
            // Clears any drawables on the label.
            tvTeacherLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            viewTeacherBooking.visibility = View.GONE
        }
        // Uses the default picture both as placeholder and as error image, and shows it directly
        // when there is no URL.
        if (user.imageUrl != null) {
            profilePic.loadImage(
                user.imageUrl!!, R.drawable.default_profile_image,
                R.drawable.default_profile_image
            )
        } else {
            profilePic.setImageResource(R.drawable.default_profile_image)
        }
        // A null or blank city hides the row. Otherwise the value is shown trimmed.
        if (user.city.isNullOrBlank()) {
            tvCity.visibility = View.GONE
        } else {
            tvCity.visibility = View.VISIBLE
            tvCity.text = user.city!!.trim()
        }
    }

    /**
     * Does nothing until the profile user has an id. Every call observes a newly returned
     * LiveData.
     */
    private fun refreshPostComments() {
        profileUser?.id?.let {
            viewModel.refreshPosts(it).observe(this, Observer { onRefreshed(it) })
        }
    }

    /**
     * Copies the sheet's post and replaces only its comments. If the refreshed post is null, the
     * copy's comments become null. The sheet's adapter is then redrawn in full.
     */
    private fun onCurrentPostRefreshed(post: Post?) {
        commentDialog?.setPost(commentDialog?.post?.copy(comments = post?.comments))
        commentDialog?.adapter?.notifyDataSetChanged()
    }

    /**
     * Applies one state: the adapter and refresh timings, the visibility of the loading,
     * load-more, empty and error views, and one-shot events read through contentIfNotHandled
     * (error, coins, request submitted, open shop). Only a true or non-null result acts.
     */
    private fun renderView(c: UserWallViewState) {
        Timber.d("RenderView")
        // The state's commentLength sets the adapter debounce and the refresh interval, and
        // captionLength sets the throttle.
        postAdapter.setDebounceMs(c.commentLength)
        postAdapter.throttleMs = c.captionLength
        this.refreshInterval = c.commentLength
        if (c.showLoading) {
            loadingView.visibility = View.VISIBLE
            recyclerUserWall.visibility = View.GONE
        } else {
            loadingView.visibility = View.GONE
            recyclerUserWall.visibility = View.VISIBLE
        }
        if (c.showProgressDialog)
            progressDialog?.show()
        else
            progressDialog?.dismiss()
        if (c.showLoadingMore) {
            vLoadMore.startDotAnimation()
            vLoadMore.visibility = View.VISIBLE
        } else {
            vLoadMore.clearAnimation()
            vLoadMore.visibility = View.GONE
        }
        // The empty view appears only when the event reads true and nothing is loading. For
        // example, a true event with showLoadingMore true keeps it hidden.
        if (c.showNoPostsView?.contentIfNotHandled == true && !c.showLoadingMore && !c.showLoading) {
            llBottomView.visibility = View.VISIBLE
        } else {
            llBottomView.visibility = View.GONE
        }
        if (c.showError?.contentIfNotHandled == true) {
            showError()
        }
        // This runs after the showLoading branch. Outside the error view, the recycler stays
        // hidden while loading.
        if (c.showNoInternetView) {
            llErrorView.visibility = View.VISIBLE
            recyclerUserWall.visibility = View.GONE
        } else {
            llErrorView.visibility = View.GONE
            recyclerUserWall.visibility = if (c.showLoading) View.GONE else View.VISIBLE
        }
        // Positive coins give a toast and a coins_awarded log. The value -1 gives the share-post
        // message, but only when the viewer is known. Zero and other negative values show nothing.
        c.coinsAwardedEvent?.contentIfNotHandled?.let {
            if (it.coins > 0) {
                showToast(getString(R.string.x_coins_awarded, it.coins))
                logCoinsAwarded(it.coins, it.eventType)
            } else if (it.coins == -1 && currentUser != null) {
                showToast(getString(R.string.share_post_coins))
            }
        }
        if (c.showRequestSubmittedEvent?.contentIfNotHandled == true) {
            showToast(getString(R.string.request_submitted_successfully))
        }
        // A null item list opens nothing. More than one item opens the list screen. One or zero
        // items open the detail screen; with zero items, shop_id is null.
        c.openShopEvent
            ?.contentIfNotHandled
            ?.let { shop ->
                shop.items?.let { items ->
                    if (items.size > 1) {
                        startActivity<ShopItemsActivity>(
                            "shop" to shop,
                            "verfied_user_id" to profileUser?.id,
                            "teacher_name" to profileUser?.name
                        )
                    } else {
                        // The detail screen loads one item by its id.
                        startActivity<ShopItemDetailActivity>(
                            "shop_id" to items.firstOrNull()?.id,
                            "verfied_user_id" to profileUser?.id,
                            "teacher_name" to profileUser?.name
                        )
                    }
                }
            }
    }

    /**
     * A null list is ignored; otherwise the whole list replaces the adapter's posts.
     */
    private fun onPostsLoaded(videoList: ArrayList<Post>?) {
        if (videoList != null) {
            Timber.d("Post Community List " + videoList)
            postAdapter.submitPosts(videoList)
        }
    }

    private fun likePost(post: Post) {
        viewModel.likePost(post).observe(this, Observer { onPostLiked(post, it) })
    }

    /**
     * Logs liked only when the post has an id. earnCoins and coins are null, so those keys are
     * left out.
     */
    private fun onPostLiked(post: Post, nothing: Unit?) {
        post.postId?.let {
            logPostEvent(
                it,
                false,
                "liked",
                null,
                post.postType.toString(),
                null
            )
        }
    }

    /**
     * Needs the profile user's id and does nothing without it. The returned LiveData is observed,
     * but its Unit result is not used.
     */
    private fun loadMorePosts() {
        Timber.d("Load More Posts")
        profileUser?.id?.let {
            viewModel.loadMorePosts(it).observe(this, Observer { onMoreLoaded(it) })
        }
    }

    /**
     * onScrolled also fires after layout changes, not only on user drags. With 10 items and last
     * visible position 8, 8 >= 10 - 2 loads more. With no items, the last visible position is -1
     * (RecyclerView.NO_POSITION) and -1 >= -2 also triggers a load.
     */
    private fun initRecyclerScroll() {
        recyclerUserWall.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val postCount = communityLayoutManager.itemCount

                val lastVisibleItem = communityLayoutManager.findLastVisibleItemPosition()

                if (lastVisibleItem >= postCount - loadMoreThreshold) {
                    Timber.d("Load More Posts")
                    loadMorePosts()
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun onMoreLoaded(unit: Unit?) {

    }

    /**
     * Sends the post id and sub-type from a community deep-link tap.
     */
    private fun logPostClicked(postId: String?, type: String?) {
        val param = HashMap<String, String?>()
        param["post_id"] = postId
        param["type"] = type
        analyticsTracker.track("activity_post_clicked", param)
        Timber.d("Analytics Start $param")
    }

    private fun logBlockedDialogShown() {
        analyticsTracker.track("blocked_dialog_shown")
    }

    /**
     * lang_pair is added only when the viewer's course pair is known.
     */
    private fun logCoinsAwarded(coins: Int, eventType: String?) {
        val param = HashMap<String, Any?>()
        param["coins"] = coins
        param["event"] = eventType
        currentUser?.currentCourseLangPair?.let {
            param["lang_pair"] = it
        }
        analyticsTracker.track("coins_awarded", param)
        Timber.d("Analytics Coins$param")
    }

    /**
     * A null postId is sent as the string "null", because toString is applied to the nullable
     * value.
     */
    private fun logCommentDeleted(postId: String?) {
        val param = HashMap<String, String>()
        param["post_id"] = postId.toString()
        analyticsTracker.track("comment_deleted", param)
        Timber.d("Analytics Start Report$param")
    }

    private fun logDeepLinkClicked(type: String?, deepLink: String?) {
        val param = HashMap<String, String?>()
        param["type"] = type
        param["deeplink"] = deepLink
        analyticsTracker.track("deeplink_clicked_post", param)
        Timber.d("Analytics Start $param")
    }

    /**
     * The post_id key is left out when the id is null, so the event is still sent with an empty
     * map.
     */
    private fun logNewCommentsClicked(postId: String?) {
        val param = HashMap<String, String>()
        postId?.let {
            param["post_id"] = it
        }
        analyticsTracker.track("new_comments_clicked", param)
        Timber.d("Analytics Start $param")
    }

    private fun logNewCommentsShown(postId: String?) {
        val param = HashMap<String, String?>()
        param["post_id"] = postId
        analyticsTracker.track("new_comments_shown", param)
        Timber.d("Analytics Start $param")
    }

    /**
     * The courseId comes from the wall owner, profileUser, while the other post helpers take it
     * from currentUser. A null comment is sent as an empty string.
     */
    private fun logCommented(postId: String?, comments: String?) {
        val param = HashMap<String, String?>()
        param["post_id"] = postId
        param["comment"] = comments ?: ""
        profileUser?.currentCourseId?.let {
            param["courseId"] = it
        }
        sourceLanguage?.let {
            param["source_language"] = it
        }
        targetLanguage?.let {
            param["target_language"] = it
        }
        analyticsTracker.track(
            "commented",
            param,
            AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Start commented $param")
    }

    /**
     * Builds the common post-event map. Optional keys appear only when their value is non-null.
     * isAll picks the ALL event type, used for deletes and shares; false picks CUSTOM. For
     * example, a like passes false with null earnCoins and coins, giving post_id, type and
     * whatever course and language keys are known.
     */
    private fun logPostEvent(
        postId: String?,
        isAll: Boolean,
        eventName: String,
        earnCoins: Boolean?,
        type: String?,
        coins: String?
    ) {
        val param = HashMap<String, Any?>()
        param["post_id"] = postId
        currentUser?.currentCourseId?.let {
            param["courseId"] = it
        }
        sourceLanguage?.let {
            param["source_language"] = it
        }
        targetLanguage?.let {
            param["target_language"] = it
        }
        currentUser?.currentCourseLangPair?.let {
            param["lang_pair"] = it
        }
        param["type"] = type
        if (earnCoins != null) {
            param["earn_coins"] = earnCoins
        }
        if (coins != null) {
            param["number_coins"] = coins
        }
        analyticsTracker.track(
            eventName,
            param,
            if (isAll) AnalyticsTracker.AnalyticsEventType.ALL
            else AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Start $eventName $param")
    }

    /**
     * media_url is the post's first file, or null when it has no files.
     */
    private fun logPostPlayed(post: Post, type: MediaType) {
        val param = mapOf<String, Any?>(
            "post_id" to post.postId,
            "media_type" to type.name,
            "media_url" to post.files?.firstOrNull(),
            "posted_by_id" to post.uploadedBy?.userId,
            "posted_by_name" to post.uploadedBy?.userName

        )
        analyticsTracker.track(
            "post_played",
            param,
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
    }

    /**
     * The caller passes event.index as selectedOption and the option text as selectedIndex. So
     * option_selected holds the index and option_value holds the text.
     */
    private fun logQuestionAnswered(
        post: Post,
        isCorrect: Boolean,
        frontCoins: Int,
        selectedOption: String?,
        selectedIndex: String?
    ) {
        val param = HashMap<String, Any?>()
        param["is_correct"] = isCorrect
        param["coins_awarded"] = frontCoins
        // A null id or type is sent as the string "null", through toString.
        param["post_id"] = post.postId.toString()
        param["type"] = post.postType?.name.toString()
        param["option_selected"] = selectedOption
        param["option_value"] = selectedIndex
        analyticsTracker.track("post_question_answered", param)
    }

    private fun logPostReported(postId: String?, reason: String?, message: String?) {
        val param = HashMap<String, String?>()
        param["post_id"] = postId
        param["reason"] = reason
        param["message"] = message ?: ""
        currentUser?.currentCourseId?.let {
            param["courseId"] = it
        }
        sourceLanguage?.let {
            param["source_language"] = it
        }
        targetLanguage?.let {
            param["target_language"] = it
        }
        analyticsTracker.track(
            "post_reported",
            param,
            AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Start Report$param")
    }

    /**
     * A missing teacher id is sent as "null".
     */
    private fun logProfileBookingClicked(teacherId: String?) {
        val param = HashMap<String, String>()
        param["teacher_id"] = teacherId.toString()
        analyticsTracker.track(
            "profile_booking_clicked",
            param
        )
        Timber.d("Analytics Start profile_booking_clicked")
    }

    private fun logBookingType(bookingType: String?) {
        val param = HashMap<String, String>()
        param["type"] = bookingType.toString()
        analyticsTracker.track(
            "profile_booking_type_selected",
            param
        )
        Timber.d("Analytics Start $param")

    }

    private fun logProfileVisited(profileUser: User) {
        val param = mapOf<String, String?>(
            "profile_user_id" to profileUser.id,
            "profile_user_name" to profileUser.name
        )
        analyticsTracker.track(
            "community_profile_visited",
            param
        )
    }

    /**
     * Null ids and reason are left out of the map, while the message defaults to an empty string.
     */
    private fun logUserReported(profileId: String?, reportedBy: String?, issueType: String?, issueDetail: String?) {
        val param = HashMap<String, String?>()
        profileId?.let {
            param["profile_id"] = it
        }
        reportedBy?.let {
            param["reported_by"] = it
        }
        issueType?.let {
            param["reason"] = it
        }
        param["message"] = issueDetail ?: ""
        analyticsTracker.track(
            "user_reported",
            param,
            AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
        Timber.d("Analytics Start Report$param")
    }

    /**
     * The report is logged only when the result is true. False or null logs nothing.
     */
    private fun onReportResult(event: CommunityReportPostEvent, responseReceived:Boolean?) {
        if(responseReceived==true){

            logPostReported(event.postId, event.issueType, event.issueMessage )
        }
    }

    /**
     * A correct MCQ answer and any POLL answer post a CoinAnimationEvent, which animateCoins in
     * this activity receives while it is registered. Other post types post nothing. The answer is
     * logged in every case.
     */
    private fun onMcqAnswered(
        event: CommunityOptionSelectedEvent,
        isPositive: Boolean,
        res: String?,
        unit: Unit?
    ) {
        if (event.post.postType == PostType.MCQ) {
            if(isPositive)
            EventBus.getDefault().post(CoinAnimationEvent(event.coins))
        } else if (event.post.postType == PostType.POLL) {
            EventBus.getDefault()
                .post(
                    CoinAnimationEvent(
                        event.coins
                    )
                )
        }
        logQuestionAnswered(event.post, isPositive, event.coins, event.index, res ?: "")
    }

    /**
     * If the player view has no ViewGroup parent, the method returns before changing anything.
     * Otherwise the view is detached first, since an Android view can have only one parent. It is
     * then added to the dialog at full size, its icon switched to minimize, and the dialog shown.
     */
    private fun enterFullScreen(videoSurfaceView: PlayerView) {
        (videoSurfaceView.parent as? ViewGroup)?.removeView(videoSurfaceView)
                ?: return
        fullScreenDialog?.addContentView(
            videoSurfaceView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        videoSurfaceView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            ?.setImageResource(R.drawable.ic_full_screen_minimize)
        isFullScreen = true
        // Lets the user rotate while in full screen; exitFullScreen forces portrait again.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        fullScreenDialog?.show()
        setKeepScreenOn(true)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shares the post's deep link as text, or as a JPEG with the text when a file exists. The
     * FileProvider authority must match the package name plus ".provider" as declared for the app.
     * The read-URI flag lets the chosen app open the file. A null postId builds the link from an
     * empty string.
     */
    private fun startShareOthers(post: Post, file: File?) {
        val postId = post.postId
        val link = buildCommunityShareLink(postId ?: "", "share-link-others")
        val name = post.uploadedBy?.userName ?: ""
        val shareMessage = getString(R.string.community_post_share_message, name, link)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        if (file != null) {
            shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    this,
                    this.applicationContext.packageName + ".provider",
                    file
                )
            )
            shareIntent.type = "image/jpeg"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Same content as startShareOthers, but sent only to the WhatsApp package. When no activity
     * takes the intent, ActivityNotFoundException is caught and a not-installed toast is shown.
     */
    private fun shareWhatsApp3(post: Post, file: File?) {
        val postId = post.postId
        val link = buildCommunityShareLink(postId ?: "", "share-link-whatsapp")
        val name = post.uploadedBy?.userName ?: ""
        val shareMessage = getString(R.string.community_post_share_message, name, link)
        val whatsappIntent = Intent()
        whatsappIntent.action = Intent.ACTION_SEND
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        whatsappIntent.type = "text/plain"
        whatsappIntent.setPackage("com.whatsapp")
        if (file != null) {
            val uri = FileProvider.getUriForFile(
                this,
                this.applicationContext.packageName + ".provider",
                file
            )
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
            whatsappIntent.type = "image/jpeg"
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            startActivity(whatsappIntent)
        } catch (ex: ActivityNotFoundException) {
            val error = getString(R.string.x_app_not_installed, getString(R.string.whatsapp))
            Toast.makeText(
                this,
                error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The keep-screen-on flag is cleared before the early return, so it is cleared even when the
     * player has no parent. The view must leave the dialog before restoreVideoView puts it back in
     * the list, because it cannot have two parents.
     */
    private fun exitFullScreen() {
        setKeepScreenOn(false)
        (recyclerUserWall.videoSurfaceView?.parent as? ViewGroup)
            ?.removeView(recyclerUserWall.videoSurfaceView)
                ?: return
        recyclerUserWall.restoreVideoView()
        isFullScreen = false
        fullScreenDialog?.dismiss()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        recyclerUserWall.videoSurfaceView?.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            ?.setImageResource(R.drawable.ic_full_screen_expand)
    }

    /**
     * With launchDashboard, the dashboard opens in a new, cleared task on the community tab. This
     * screen finishes in both cases.
     */
    private fun navigateBack() {
        if(launchDashboard) {
            val mainIntent = intentFor<DashboardActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                putExtra("selected_tab", DashboardTab.COMMUNITY)
            }
            startActivity(mainIntent)
        }
        finish()
    }

    private fun observeDeletePost(post: Post) {
        viewModel.deletePost(post).observe(this, Observer { onPostDeleted(post, this, it) })
    }

    /**
     * Logs post_deleted with the ALL event type, and only when the post has an id.
     */
    private fun onPostDeleted(post: Post, activity: UserWallActivity, unit: Unit?) {
        post.postId?.let {
            this.logPostEvent(
                it,
                true,
                "post_deleted",
                null,
                post.postType.toString(),
                null
            )
        }
    }

    private fun observeDeleteComment(post: Post, comments: CommentsCommunityEntity?) {
        viewModel.deleteComment(post, comments)
            .observe(this, Observer { onCommentDeleted(post, it) })
    }

    /**
     * The deletion is logged and the toast shown on every emission. Only a non-null comment list
     * updates the open sheet and reloads the wall's posts.
     */
    private fun onCommentDeleted(post: Post, post1: Post?) {
        this.logCommentDeleted(post.postId)
        val list = post1?.comments
        if (list != null) {
            this.commentDialog?.setPost(this.commentDialog?.post?.copy(comments = list))
            this.refreshPostComments()
        }
        showToast(getString(R.string.comment_deleted))
    }

    /**
     * Pauses playback, snapshots the tapped view, starts the async save-and-share, then asks for
     * the share coins, using the post's shareCoins or 0. The coin request is sent even when no
     * bitmap was made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareWhatsApp(event: ShareWhatsappEvent) {
        recyclerUserWall.pausePlayer()
        shareBitmap = MediaDateUtils.renderViewToBitmap(event.view)
        captureAndShare(event.post, true)
        val coins = event.post.shareCoins ?: 0
        val coinsTransactionMessage = getString(R.string.transaction_coins_added)
        val transactionMessage = getString(R.string.community_correct_transaction_message)
        viewModel.sharePost(
            AddCoinsOnSharePost.Param(
                coins,
                coinsTransactionMessage,
                transactionMessage
            )
        ).observe(this, Observer { onShareWhatsAppCoins(it) })
    }

    /**
     * Same flow as shareWhatsApp, but through the system chooser and with the share-post
     * transaction message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareText(event: SharePostEvent) {
        recyclerUserWall.pausePlayer()
        shareBitmap = MediaDateUtils.renderViewToBitmap(event.view)
        captureAndShare(event.post, false)
        val coins = event.post.shareCoins ?: 0
        val coinsTransactionMessage = getString(R.string.transaction_coins_added)
        val transactionMessage = getString(R.string.community_share_post_message)
        viewModel.sharePost(
            AddCoinsOnSharePost.Param(
                coins,
                coinsTransactionMessage,
                transactionMessage
            )
        ).observe(this, Observer { onShareCoinsAwarded(it) })
    }

    private fun onShareWhatsAppCoins(unit: Unit?) {

    }

    private fun onShareCoinsAwarded(unit: Unit?) {

    }

    /**
     * Does nothing when there is no snapshot. The bitmap is saved off the main thread; the intent
     * is started and logged back on the UI thread. coinsAwarded is true only for shareCoins above
     * 0; null becomes -1, so false, and is logged as "null". The WhatsApp path logs with an empty
     * id when postId is null; the other path skips the log.
     */
    private fun captureAndShare(post: Post, isToWhatsApp: Boolean) {
        if (shareBitmap != null) {
            var imageFile: File? = null
            doAsync {
                imageFile =
                    MediaDateUtils.saveBitmapToCacheDir(shareBitmap, "screenshot.jpg", this@UserWallActivity)
                runOnUiThread {
                    Timber.d("File Path $imageFile ")
                    val coins = post.shareCoins ?: -1
                    val coinsAwarded = coins > 0
                    if (isToWhatsApp) {
                        shareWhatsApp3(post, imageFile)
                        logPostEvent(
                            post.postId ?: "",
                            true,
                            "post_shared_whatsapp",
                            coinsAwarded,
                            post.postType.toString(),
                            post.shareCoins.toString()
                        )
                    } else {
                        startShareOthers(post, imageFile)
                        post.postId?.let {
                            logPostEvent(
                                it,
                                true,
                                "post_shared",
                                coinsAwarded,
                                post.postType.toString(),
                                post.shareCoins.toString()
                            )
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityLikeEvent(event: LikePostEvent) {
        likePost(event.post)
    }

    /**
     * Plays at full volume on both channels, priority 1, with no loop, at normal speed.
     */
    private fun playSound(soundId: Int) {
        if (isSoundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * The answer counts as correct when any option is both correct and selected. A null option
     * list gives false. Sounds play before the answer is sent, and the result is handled in
     * onMcqAnswered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityMcqEvent(event: CommunityOptionSelectedEvent) {
        val mcqCorrect = event.postCommunityMCQAnswer.postQuestionOptionCommunityList
            ?.any { option ->
                option.isCorrect == true && option.isSelected == true
            } ?: false

        // Precondition: the option list is non-null and event.index is a numeric string within its
        // range; otherwise this line throws.
        val selectedOption: String? =
            event.postCommunityMCQAnswer.postQuestionOptionCommunityList!![event.index.toInt()].optionText


        if (mcqCorrect) {
            correctSoundId?.let {
                playSound(it)
            }
        } else {
            wrongSoundId?.let {
                playSound(it)
            }
        }
        viewModel.answerMcq(
            PostCommunityMCQAnswer.Param(
                event.post,
                event.postCommunityMCQAnswer,
                event.coins,
                getString(R.string.transaction_coins_added),
                getString(R.string.community_correct_transaction_message)
            )
        )
            .observe(this, Observer({ onMcqAnswered(event, mcqCorrect, selectedOption, it) }))
    }

    /**
     * The message is built for every event, but the toast appears only for a positive coin count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCoins(event: CoinAnimationEvent) {
        val message = getString(R.string.you_have_rewarded,event.coins)
        if(event.coins>0){
            showToast(message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityPostEvent(event: DeletePostEvent) {
        observeDeletePost(event.post)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleleCommunityCommentEvent(event: CommunityDeleteCommentEvent) {
        observeDeleteComment(event.post,
            event.comments)
    }

    /**
     * Only chat and call sessions are logged as booking types, but every selected item goes to
     * selectShopItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shopItemSelected(event: ShopItemSelectedEvent) {
        when(event.item.shopType){
            ShopItemType.CHAT_SESSION-> {
                logBookingType("Chat")
            }
            ShopItemType.CALL_SESSION-> {
                logBookingType("Call")
            }
            else -> {}
        }
        viewModel.selectShopItem(event.item)
    }

    /**
     * With no player view in the list, entering full screen does nothing. Otherwise it alternates
     * between the two states according to isFullScreen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toggleFullScreen(event: ToggleFullScreenEvent) {
        if (!isFullScreen) {
            val videoSurfaceView = recyclerUserWall.videoSurfaceView ?: return
            enterFullScreen(videoSurfaceView)
        } else {
            exitFullScreen()
        }
    }

    /**
     * A blocked viewer gets a non-cancelable dialog and the comment is not sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postCommunityCommentEvent(event: AddCommentEvent) {
        if (currentUser?.isBlocked == true) {
            logBlockedDialogShown()
            val blockUserDialog = BlockedUserDialog(this)
            blockUserDialog.setCancelable(false)
            blockUserDialog.show()
        } else if (currentUser?.name.isNullOrBlank()) {
            // Without a name on the commenting user, the name prompt is shown and this comment is
            // not sent.
            val promptDialog =
                AddNameDialog(this@UserWallActivity)
            promptDialog.show()
        } else {
            // A missing postId is sent as an empty string, and the viewer's name is sent as the
            // author.
            viewModel.addComment(
                event.post,
                PostCommunityComments.Param(
                    event.post.postId ?: "",
                    event.comment,
                    currentUser?.name ?: ""
                )
            ).observe(this, Observer { onCommentPosted(event, this, it) })
        }
    }

    /**
     * Logs the tap, then refreshes the single post. The new comments go to the open sheet through
     * onCurrentPostRefreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCurrentPost(event: LoadNewCommentsEvent) {
        logNewCommentsClicked(event.post.postId)
        viewModel.refreshPost(event.post)
            .observe(this, Observer { onCurrentPostRefreshed(it) })
    }

    /**
     * activity is this same instance. Logging and the sheet update happen only when the returned
     * post has comments.
     */
    private fun onCommentPosted(
        v: AddCommentEvent,
        activity: UserWallActivity,
        post: Post?
    ) {
        val comments = post?.comments
        if (comments != null) {
            v.post.postId?.let { activity.logCommented(it, v.comment) }

            commentDialog?.setPost(commentDialog?.post?.copy(comments = comments))
            commentDialog?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Every event builds a new sheet, using the current viewer's id and image and the
     * refreshInterval at this moment. commentDialog then points to it, so later comment updates
     * reach only this sheet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCommentDialogEvent(event: CommunityCommentDialogEvent) {
        Timber.d("onComment Clicked")
        val dialog = CommentsBottomSheet(
            this,
            currentUser?.id,
            currentUser?.imageUrl,
            refreshInterval,
            event.focusEdit,
            event.post
        )
        commentDialog = dialog
        dialog.setPost(event.post)
        commentDialog?.show()
    }

    /**
     * Asks the list to play the item at the event's position, then logs the play with the event's
     * media type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playCommunityMedia(event: PlayCommunityMediaEvent) {
        recyclerUserWall.playVideo(event.position)
        logPostPlayed(event.post, event.mediaType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun postReportCommunityDialogEvent(event: ShowCommunityReportPostDialogEvent) {
        // A new dialog is built for each event, with that event's postId.
        reportPostDialog?.dismiss()
        reportPostDialog = null
        if(reportPostDialog == null) {
            reportPostDialog = ReportPostDialog(this,event.postId)
        }
        reportPostDialog?.show()
    }

    /**
     * The result goes to onReportResult, which logs the report only when the result is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportCommunityPost(event: CommunityReportPostEvent) {
        viewModel.reportPost(event.postId, event.issueType, event.issueMessage).observe(this, Observer{onReportResult (event, it)})
    }

    /**
     * With fewer than 5 items, nothing happens. From 5 to 9 items the list scrolls smoothly. From
     * 10 items, if the first visible position is past 9, it jumps to 9 first so the smooth scroll
     * covers at most nine items. For example, 30 items with position 20 first jumps to 9, then
     * animates to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScrollToTop(event: ScrollToTopEvent) {
        val count = postAdapter.itemCount
        if (count in 5..9) {
            recyclerUserWall.smoothScrollToPosition(0)
        } else if (count >= 9) {
            if (communityLayoutManager.findFirstVisibleItemPosition() > 9) {
                recyclerUserWall.scrollToPosition(9)
                recyclerUserWall.smoothScrollToPosition(0)
            } else {
                recyclerUserWall.smoothScrollToPosition(0)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logEvent(event: LogEvent) {
        logNewCommentsShown(event.postId)
    }

    /**
     * Logs only when the event asks for it, then passes the link to handleCommunityFeedLink with
     * COMMUNITY_FEED and 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDeepLinkClicked(event: HandleDeepLinkEvent) {
        if (event.shouldLog) logDeepLinkClicked(
            event.type,
            event.deepLink
        )
        handleCommunityFeedLink(event.deepLink, Screen.COMMUNITY_FEED, 0)
    }

    /**
     * Always logs the post click, then handles the link the same way as handleDeepLinkClicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleCommunityDeepLinkClicked(event: HandleCommunityDeepLinkEvent) {
        logPostClicked(event.postId, event.postSubType)
        handleCommunityFeedLink(event.deepLink, Screen.COMMUNITY_FEED, 0)
    }

    /**
     * The dictionary dialog gets the tapped word and its source language, and is shown under the
     * DICTIONARY_DIALOG tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDictionaryDialogEvent(event: ShowDictionaryDialogEvent) {
        val dicDialog = CommunityDictionaryDialog()
        dicDialog.clickWord = event.clickWord
        dicDialog.sourceLanguage = event.sourceLanguage
        dicDialog.show(supportFragmentManager, "DICTIONARY_DIALOG")
    }


    /**
     * Forwards the event's name, properties and log level to the tracker unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleAnalyticsEvent(event: LogAnalyticsEvent) {
        analyticsTracker.track(
            event.analyticsEvent.name,
            event.analyticsEvent.properties, event.logLevel
        )

    }

    /**
     * A new cancelable confirmation is built for each event, holding that event's post and
     * comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showDeleteCommentDialogEvent(event: CommentsDeleteConfirmationEvent) {
        deleteCommentDialog = DeleteCommentDialog(this@UserWallActivity, event.post, event.comments)
        deleteCommentDialog?.setCancelable(true)
        deleteCommentDialog?.show()
    }

    private fun onReportSubmitted(unit: Unit?) {

    }

    /**
     * The report is logged before the id is checked. With no profile id, the log has no
     * profile_id, no request is sent, and the generic error toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileReported(eventReport: ReportCommunityProfileEvent) {
        logUserReported(profileUser?.id, currentUser?.id, eventReport.issue.toString(), eventReport.message )
        profileUser?.id?.let {
            viewModel.reportProfile(it, eventReport.issue,eventReport.message )
                .observe(this, Observer({onReportSubmitted (it)}))
        } ?: kotlin.run {
            showError()
        }
    }

    /**
     * With no argument, shows the generic something-went-wrong text.
     */
    private fun showError(message: String = getString(R.string.something_went_wrong)) {
        showToast(message)
    }

    /**
     * Opens another user's wall with launch_dashboard set to true, so backing out of it returns to
     * the dashboard. This wall finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchUserWall(event: LaunchUserWallEvent) {
        startActivity<UserWallActivity>(
            "user_id" to event.userId,
            "launch_dashboard" to true,
            "is_teacher" to event.isTeacher,
            "current_user_id" to event.currentUserId
        )
        finish()
    }

    /**
     * Logs the event, then shows a blocked-user dialog that cannot be cancelled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun blockUserDialog(blockUserDialogEvent: BlockUserDialogEvent) {
        logBlockedDialogShown()
        val blockUserDialog = BlockedUserDialog(this)
        blockUserDialog.setCancelable(false)
        blockUserDialog.show()
    }

    /**
     * Opens the support chat, which also finishes this wall.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun contactUsEvent(contactUsEvent: ContactUsEvent) {
        openDirectChat()
    }

    /**
     * Shows the image zoom dialog for the event's path, as a non-cancelable dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchGrammar(imageZoomEvent: ImageZoomEvent) {
        val imageZoomDialog = ImageZoomDialog(this,imageZoomEvent.imagePath)
        imageZoomDialog.setCancelable(false)
        imageZoomDialog.show()
    }

    /**
     * The item animator must be a SimpleItemAnimator; a null or other animator makes the cast
     * throw. Turning off change animations stops the cross-fade when the item at this position is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyAdapter(notifyAdapterEvent: NotifyAdapterEvent) {
        val mLayoutManager: RecyclerView.ItemAnimator? = recyclerUserWall.itemAnimator
        (mLayoutManager as SimpleItemAnimator).supportsChangeAnimations = false
        postAdapter.notifyItemChanged(notifyAdapterEvent.position)
    }

    /**
     * Goes through navigateBack instead of super, so the dashboard relaunch also applies to the
     * system back button.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    /**
     * The player and the sound pool are released before super.onDestroy.
     */
    override fun onDestroy() {
        recyclerUserWall.releasePlayer()
        soundPool?.release()
        super.onDestroy()
    }

    /**
     * Unregistering first means no bus event reaches this screen once it starts pausing. Leaving
     * full screen returns the player view to the list before playback is paused.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
        if (isFullScreen) {
            exitFullScreen()
        }
        recyclerUserWall.pausePlayer()
    }

    /**
     * Registers on every resume, matching the unregister in each onPause, so events are received
     * only while this screen is in front.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }
}
