/*
 * Backs a screen showing one user's community wall. It pages through that user's posts, handles
 * likes, comments, deletions, reports, quiz answers and shares, and loads the profile owner, the
 * current user and shop items. Each action calls a use case, maps the LiveData it returns with
 * Transformations.map, and writes the outcome into one UserWallViewState by copying the previous
 * value, so flags set by other actions survive. The post list is one ArrayList that is edited in
 * place and then reassigned to posts so observers are notified. The map blocks run only while the
 * returned LiveData is observed, so callers must observe each result for its state changes to
 * happen.
 */
package com.talveren.app.presentation.community.wall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import app.mapper.DomainPresentationMapper

import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.CommunityParams
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.community.ReportProfileIssue
import com.talveren.app.domain.entities.shop.Shop
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddCoinsOnSharePost
import com.talveren.app.domain.usecases.CommunityDeleteComments
import com.talveren.app.domain.usecases.CommunityDeletePost
import com.talveren.app.domain.usecases.CommunityReportPost
import com.talveren.app.domain.usecases.FetchAllShopItems
import com.talveren.app.domain.usecases.GetCommunityParams
import com.talveren.app.domain.usecases.GetCommunityPost
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.GetUserById
import com.talveren.app.domain.usecases.GetUserPostListById
import com.talveren.app.domain.usecases.IsUserLoggedIn
import com.talveren.app.domain.usecases.PostCommunity
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityLikes
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.community.ReportCommunityProfile
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopPresentation

import javax.inject.Inject

/**
 * Holds the screen state and the loaded posts across configuration changes. userLoggedInUseCase is
 * a plain constructor argument, read only once in init and not kept as a field.
 */
class CommunityWallViewModel @Inject constructor(
        private val getCommunityPostList: GetUserPostListById,
        private val postCommunity: PostCommunity, //Use case for posting to the community
        private val postLikes: PostCommunityLikes,
        private val postComments: PostCommunityComments,
        private val communityReportPost: CommunityReportPost,
        private val communityDeletePost: CommunityDeletePost,
        private val postCommunityMCQAnswer: PostCommunityMCQAnswer,
        private val getProfileUser: GetUserById,
        private val getCurrentUser: GetUser,
        userLoggedInUseCase: IsUserLoggedIn,
        private val getCommunityParams: GetCommunityParams,
        private val reportProfileUseCase: ReportCommunityProfile,
        private val getCommunityPost: GetCommunityPost,
        private val communityDeleteComments: CommunityDeleteComments,
        private var getAllShopItems: FetchAllShopItems,
        private val mapper: DomainPresentationMapper,
        private val addCoinsOnSharePost: AddCoinsOnSharePost
) : ViewModel() {

    /**
     * Set from the last successful page: true when the server reports more pages than the current
     * one. loadMorePosts advances only while this is true.
     */
    private var moreAvailable = false
    /**
     * Guards against overlapping page requests. It is set when a request starts and cleared once a
     * non-Loading result arrives.
     */
    private var loading = false
    private val state: MutableLiveData<UserWallViewState> = MutableLiveData()
    /**
     * Filled by FetchAllShopItems in loadShopItems and read only through shopItems.
     */
    private val shopResult: MutableLiveData<Result<List<Shop>?>> = MutableLiveData()
    /**
     * The single list behind getPostList. removePost, updatePostCounts, updatePostOptions and
     * loadPosts mutate it in place and then reassign it to notify observers.
     */
    private val posts: MutableLiveData<ArrayList<Post>> = MutableLiveData()
    /**
     * Written by GetUserById in loadProfileUser and exposed through profileUser.
     */
    private val userResult: MutableLiveData<Result<User?>> = MutableLiveData()
    val isLoggedIn: Boolean
    /**
     * One-based page index. It is set to 1 in init and refreshPosts, raised by loadMorePosts,
     * replaced by the page number the server returns, and stepped back after a failed page beyond
     * the first.
     */
    private var currentPage: Int = 0
    val profileUser: LiveData<User?>
    val shopItems: LiveData<List<ShopPresentation>?>

    init {
        // executeNow returns synchronously. The cast on the next line assumes a Success, so any
        // other result throws ClassCastException while the ViewModel is being built.
        val isLoggedInResult = userLoggedInUseCase.executeNow(Unit)
        isLoggedIn = (isLoggedInResult as Result.Success).data
        currentPage = 1
        state.value = UserWallViewState(true)
        // Every userResult emission hides the loading indicator. Only a Success yields a user;
        // Error and Loading map to null.
        profileUser = Transformations.map(userResult) {
            state.value = state.value?.copy(showLoading = false)
            (it as? Result.Success)?.data
        }

        // Read synchronously so the comment and caption limits are in the state before the screen
        // first observes it.
        val communityParams = loadCommunityParams()

        // Also clears the loading flag set just above, because profile loading has not been
        // started yet.
        state.value = state.value?.copy(showLoading = false,
                commentLength = communityParams.commentLength,
                captionLength = communityParams.captionLength)

        // Maps each shop result to presentation models and mirrors it into the state. Success
        // clears the error, Error raises it, and Loading shows the indicator; both of the latter
        // emit null.
        shopItems = Transformations.map(shopResult) { result ->
            when (result) {
                is Result.Success -> {
                    state.value = state.value?.copy(showLoading = false, showError = Event(false))
                    mapper.toShopPresentations(result.data)
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showLoading = false, showError = Event(true))
                    null
                }
                Result.Loading -> {
                    state.value = state.value?.copy(showLoading = true)
                    null
                }
            }
        }
    }

    /**
     * Uses the same unchecked cast as init, so a non-Success result throws instead of returning
     * defaults.
     */
    fun loadCommunityParams(): CommunityParams {
        return (getCommunityParams.executeNow(Unit) as Result.Success).data
    }

    /**
     * Matches by Post equality and does nothing if no page has loaded yet.
     */
    private fun removePost(post: Post) {
        val currentPosts = posts.value ?: return
        currentPosts.remove(post)
        posts.value = currentPosts
    }

    fun likePost(post: Post): LiveData<Unit> {
        // A missing postId is sent as an empty string.
        val postLikeLiveData = postLikes.invoke(post.postId ?: "")
        return Transformations.map(postLikeLiveData) {
            when (it) {
                is Result.Success -> {
                    val result = it.data
                    // The adapter has already added the like on tap; only a failure is reported.
                    if (result != true) {
                        state.value = state.value?.copy(showError = Event(true))
                    }
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showError = Event(true))

                }
                Result.Loading -> {

                }
            }
        }
    }

    fun loadMorePosts(profileUserId: String): LiveData<Unit> {
        timber.log.Timber.d("Load More Posts : \nMore Posts Available : ${moreAvailable} \nLoading Posts : ${loading}")
        // Example: after page 2 of 5 has loaded and no request is pending, currentPage becomes 3
        // and page 3 is requested. In every other case the caller gets a LiveData that never
        // emits.
        if (moreAvailable && !loading) {
            currentPage++
            return loadPosts(profileUserId)
        }
        return MutableLiveData()
    }

    fun loadPosts(profileUserId: String): LiveData<Unit> {
        timber.log.Timber.d("Load Posts : \nLoading Posts:$loading\n CurrentPageIndex : $currentPage")
        // While a request is pending, the returned LiveData never emits, so the duplicate call has
        // no effect.
        if (loading) return MutableLiveData()
        // The first page uses the full-screen indicator; later pages use the load-more indicator.
        state.value = if (currentPage == 1) state.value?.copy(showLoading = true) else state.value?.copy(showLoadingMore = true)
        loading = true
        return Transformations.map(getCommunityPostList.invoke(GetUserPostListById
                .Params(profileUserId, currentPage))) {
            when (it) {
                is Result.Success -> {
                    if (it.data?.data != null) {
                        timber.log.Timber.d("${it.data}")
                        // The server's page number replaces the local one, and a missing total
                        // counts as one page. Example: page 3 with totalPages 3 leaves
                        // moreAvailable false and shows the end-of-posts marker.
                        val totalPageCount = it.data.totalPages ?: 1
                        currentPage = it.data.page ?: 1
                        moreAvailable = totalPageCount > currentPage
                        val isEndOfPosts = !moreAvailable
                        val currentPosts = posts.value ?: arrayListOf()

                        // Page 1 replaces the whole list, as after refreshPosts; later pages
                        // append. A page number of 0 or below adds nothing, but the list is still
                        // reassigned.
                        if (currentPage == 1) {
                            currentPosts.clear()
                            currentPosts.addAll(it.data.data)
                        } else if (currentPage > 1) {
                            currentPosts.addAll(it.data.data)
                        }
                        posts.value = currentPosts
                        timber.log.Timber.d("Current Page: $currentPage \nIs More Posts Available:$moreAvailable \n Total Pages:$totalPageCount")
                        if (currentPosts.isNotEmpty()) {
                            state.value = state.value?.copy(showLoading = false, showLoadingMore = false, showEndOfPosts = isEndOfPosts)
                        } else {
                            // A successful load that leaves the list empty raises the no-posts
                            // event instead of showing an empty list silently.
                            state.value = state.value?.copy(showLoading = false, showNoPostsView = Event(true), showLoadingMore = false, showEndOfPosts = isEndOfPosts)
                        }
                    } else {
                        // Undoes the increment from loadMorePosts so the same page is requested
                        // again next time. Page 1 stays at 1.
                        if (currentPage > 1) currentPage--
                        state.value = state.value?.copy(showLoading = false, showError = Event(true), showLoadingMore = false)
                    }

                }
                is Result.Error -> {
                    if (currentPage > 1) currentPage--
                    state.value = state.value?.copy(showLoading = false, showError = Event(true), showLoadingMore = false)

                }
                Result.Loading -> {
                    return@map
                }
            }
            // This runs after every emission except Result.Loading, which returns early, so the
            // flag stays set until the real result arrives.
            loading = false
        }
    }

    /**
     * Resetting to page 1 makes a successful result clear and replace the list. The request is
     * skipped if one is already pending.
     */
    fun refreshPosts(profileUserId: String): LiveData<Unit> {
        currentPage = 1
        return loadPosts(profileUserId)
    }

    /**
     * Fetches the latest copy of one post behind a progress dialog. The list entry takes only the
     * new comment and like counts, while the full fetched post is handed back to the caller.
     */
    fun refreshPost(oldPost: Post): LiveData<Post?> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(getCommunityPost.invoke(oldPost.postId)) { result ->
            if (result.succeeded) {
                // A success with no post ends the mapping here with null after hiding the
                // progress dialog.
                val post = (result as Result.Success).data ?: run {
                    state.value = state.value?.copy(showProgressDialog = false)
                    return@map null
                }
                updatePostCounts(oldPost, post)
                state.value = state.value?.copy(showProgressDialog = false)
                post
            } else {
                state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                null
            }
        }
    }

    /**
     * Keeps the old list entry and copies in only comments and likes from the fresh post, so all
     * other fields stay as they were. The entry is found by equality with oldPost; if none
     * matches, nothing changes.
     */
    private fun updatePostCounts(oldPost: Post, post: Post) {
        val currentPosts = posts.value ?: return
        val index = currentPosts.indexOf(oldPost)
        if (index < 0) return
        currentPosts[index] = oldPost.copy(comments = post.comments, likes = post.likes)
        posts.value = currentPosts
    }

    /**
     * Emits null while loading, false on error, and otherwise the use case's value. Only true
     * shows the request-submitted event.
     */
    fun reportPost(postId: String, issueType: String, issueMessage: String?): LiveData<Boolean?> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(communityReportPost.invoke(CommunityReportPost.Params(postId, issueType, issueMessage))) {
            when (it) {
                is Result.Success -> {
                    val result = it.data
                    if (result == true) {
                        state.value = state.value?.copy(showProgressDialog = false, showRequestSubmittedEvent = Event(true))
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    }
                    result
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    false
                }
                Result.Loading -> {

                    null
                }
            }
        }
    }

    /**
     * Mirrors reportPost but emits Unit. A true result shows the submitted event, while false or
     * an Error raises showError.
     */
    fun reportProfile(profileId: String, issueType: ReportProfileIssue, issueMessage: String?): LiveData<Unit> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(reportProfileUseCase.invoke(ReportCommunityProfile.Param(profileId, issueType, issueMessage))) {
            when (it) {
                is Result.Success -> {
                    if (it.data) {
                        state.value = state.value?.copy(showProgressDialog = false, showRequestSubmittedEvent = Event(true))
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    }
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                }
                Result.Loading -> {

                }
            }
        }
    }

    /**
     * The post is removed from the list only when the server returns true. Any other outcome keeps
     * it and raises the error.
     */
    fun deletePost(post: Post): LiveData<Unit> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(communityDeletePost.invoke(post.postId ?: "")) {
            when (it) {
                is Result.Success -> {
                    if (it.data == true) {
                        removePost(post)
                        state.value = state.value?.copy(showProgressDialog = false)
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    }
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))

                }
                Result.Loading -> {

                }
            }
        }
    }

    fun answerMcq(param: PostCommunityMCQAnswer.Param) : LiveData<Unit> {
        return Transformations.map(postCommunityMCQAnswer.invoke(param)) {
            when(it) {
                is Result.Success -> {
                    // An awardedCoin of -1 is treated as a failure. Any other value raises a coins
                    // event labelled mcq_answered or poll_answered by post type, and the returned
                    // options replace those on the post.
                    if (it.data.awardedCoin != -1) {
                        state.value = state.value?.copy(showProgressDialog = false,
                                coinsAwardedEvent = Event(CoinsAwardedParam(it.data.awardedCoin, if (param.post.postType == PostType.MCQ) "mcq_answered" else "poll_answered")))
                        updatePostOptions(param.post, it.data.postCommunityAnswer)
                    } else {
                        state.value = state.value?.copy(showError = Event(true))
                    }
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showError = Event(true))
                }
                Result.Loading -> {}
            }
        }
    }

    /**
     * Replaces only the question options of the matching entry. A post no longer equal to any
     * entry is left unchanged.
     */
    private fun updatePostOptions(oldPost: Post, post: List<PostQuestionOption>?) {
        val currentPosts = posts.value ?: return
        val index = currentPosts.indexOf(oldPost)
        if (index < 0) return
        currentPosts[index] = oldPost.copy(questionPostQuestionOptions = post)
        posts.value = currentPosts
    }

    fun loadShopItems() {
        // This copies the current state with loading shown, so values set earlier, such as the
        // comment and caption lengths, are carried over.
        state.value = state.value?.copy(showLoading = true)
        // Results arrive through shopResult, so shopItems must be observed for the loading flag to
        // be cleared.
        getAllShopItems.invoke(Unit, shopResult)
    }

    fun selectShopItem(shop: ShopPresentation) {
        // Wraps the item in an Event so the shop opens once, not again on every state re-emission.
        state.value = state.value?.copy(openShopEvent = Event(shop))
    }

    /**
     * The server answers with the updated post, whose comment and like counts are copied into the
     * list. A null post raises the error and emits null.
     */
    fun addComment(post: Post, comment : PostCommunityComments.Param): LiveData<Post?> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(postComments.invoke(comment)) {
            when (it) {
                is Result.Success -> {
                    val newPost = it.data
                    if (newPost != null) {
                        state.value = state.value?.copy(showProgressDialog = false)
                        updatePostCounts(post, newPost)
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    }
                    newPost
                }

                is Result.Error -> {
                    state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    null
                }
                Result.Loading -> {
                    null
                }
            }
        }
    }

    fun sharePost(param: AddCoinsOnSharePost.Param): LiveData<Unit> {
        // A Success always raises coinsAwardedEvent carrying the returned number with the
        // post_shared label; only an Error raises showError.
        return Transformations.map(addCoinsOnSharePost.invoke(param)) {
            when (it) {
                is Result.Success -> {
                    if (it.data != -1) {
                        state.value = state.value?.copy(showProgressDialog = false, coinsAwardedEvent = Event(CoinsAwardedParam(it.data, "post_shared")))
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, coinsAwardedEvent = Event(CoinsAwardedParam(it.data, "post_shared")))
                    }
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showError = Event(true))
                }
                Result.Loading -> {}
            }
        }
    }

    /**
     * A null comment sends a null commentId. As in addComment, the returned post refreshes the
     * counts and is passed on to the caller.
     */
    fun deleteComment(post: Post, comments: CommentsCommunityEntity?): LiveData<Post?> {
        state.value = state.value?.copy(showProgressDialog = true)
        return Transformations.map(communityDeleteComments.invoke(CommunityDeleteComments.Param(post.postId, comments?.commentId))) {
            when (it) {
                is Result.Success -> {
                    val newPost = it.data
                    if (newPost != null) {
                        state.value = state.value?.copy(showProgressDialog = false)
                        updatePostCounts(post, newPost)
                    } else {
                        state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    }
                    newPost
                }
                is Result.Error -> {
                    state.value = state.value?.copy(showProgressDialog = false, showError = Event(true))
                    null
                }
                Result.Loading -> {
                    null
                }

            }
        }
    }

    /**
     * Exposes the mutable list as read-only LiveData; observers receive the same ArrayList
     * instance each time.
     */
    fun getPostList(): LiveData<ArrayList<Post>> = posts

    fun loadCurrentUser(): LiveData<User?> {
        // Param(false, null) is passed unchanged to GetUser. Only a Success yields a user;
        // anything else maps to null.
        return Transformations.map(getCurrentUser.invoke(GetUser.Param(false, null))) {
            (it as? Result.Success)?.data
        }
    }

    fun loadProfileUser(inputUserId: String) {
        // The result is written into userResult, so it reaches the screen through profileUser.
        getProfileUser.invoke(inputUserId, userResult)
    }

    /**
     * Every update in this class replaces this value with a copy, so observers always get a
     * complete state.
     */
    fun getViewState(): LiveData<UserWallViewState> = state
}
