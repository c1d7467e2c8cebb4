/*
 * Backs the community feed screen. It keeps the loaded posts in postsList and all screen flags in
 * one CommunityViewState, and turns each user action into a use-case call whose Result is mapped
 * back into both. Paged loading runs through loadPosts, loadMore and refreshPosts, which share
 * currentPage, hasMorePosts and loadingPosts with the mapping behind postsPageStatus. Most actions
 * return a LiveData built with map, so their state updates run only while the caller observes what
 * they return. Local list edits mutate the current ArrayList in place and then reassign it so that
 * observers are notified.
 */
package com.talveren.app.presentation.community

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.CommunityParams
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.AddCoinsOnSharePost
import com.talveren.app.domain.usecases.CommunityDeleteComments
import com.talveren.app.domain.usecases.CommunityDeletePost
import com.talveren.app.domain.usecases.CommunityReportPost
import com.talveren.app.domain.usecases.FetchCommunitySuggestionList
import com.talveren.app.domain.usecases.GetCommunityParams
import com.talveren.app.domain.usecases.GetCommunityPost
import com.talveren.app.domain.usecases.GetCommunityPostList
import com.talveren.app.domain.usecases.GetUser
import com.talveren.app.domain.usecases.IsUserLoggedIn
import com.talveren.app.domain.usecases.PostCommunity
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityLikes
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.operations.GetEmbeddingInfo
import com.talveren.app.presentation.common.Event
import javax.inject.Inject
import timber.log.Timber

/**
 * Takes one use case per action. getUser and userLoggedInUseCase are used only during init and are
 * not kept as fields.
 */
class CommunityViewModel @Inject constructor(
    private val getCommunityPostList: GetCommunityPostList,
    private val postCommunity: PostCommunity,
    private val postLikes: PostCommunityLikes,
    private val postComments: PostCommunityComments,
    private val communityReportPost: CommunityReportPost,
    private val communityDeletePost: CommunityDeletePost,
    private val postCommunityMCQAnswer: PostCommunityMCQAnswer,
    private val fetchCommunitySuggestionList: FetchCommunitySuggestionList,
    private val getEmbeddingInfo: GetEmbeddingInfo,
    private val getCommunityPost: GetCommunityPost,
    getUser: GetUser,
    userLoggedInUseCase: IsUserLoggedIn,
    private val getCommunityParams: GetCommunityParams,
    private val communityDeleteComments: CommunityDeleteComments,
    private val addCoinsOnSharePost: AddCoinsOnSharePost
) : ViewModel() {

    /**
     * Set only from a successful, non-empty page: true while totalPages is greater than the page
     * returned. loadMore does nothing while it is false, and it starts false until the first page
     * arrives.
     */
    private var hasMorePosts: Boolean = false
    /**
     * Read once in init and never refreshed, so isLoggedIn reports the login state at the moment
     * of construction.
     */
    private val loggedIn: Boolean

    /**
     * Every update below is _uiState.value?.copy(...), which keeps the untouched fields. init sets
     * the first value; while the value is null, those copies would stay null.
     */
    private val _uiState = MutableLiveData<CommunityViewState>()
    val uiState: LiveData<CommunityViewState> = _uiState

    /**
     * Holds one ArrayList that the helpers mutate in place and then reassign, so observers receive
     * the same instance on each change.
     */
    private val postsList = MutableLiveData<ArrayList<Post>>()
    val postsListLiveData: LiveData<ArrayList<Post>> = postsList

    //region user details

    private val userResult = MutableLiveData<Result<User?>>()
    /**
     * Errors and the loading state both map to null, so observers see no difference between a
     * failed lookup and an absent user.
     */
    val userLiveData = userResult.map { (it as? Result.Success)?.data }

    //endregion

    init {

        // Initializers and init run in declaration order, so this block uses only fields declared
        // above it; the paging and suggestion fields further down are set after it. The use case
        // must return Result.Success here, otherwise the cast throws and construction fails.
        val isUserLoggedInResult = userLoggedInUseCase.executeNow(Unit)
        loggedIn = (isUserLoggedInResult as Result.Success<Boolean>).data

        // fetchParams has the same rule: anything other than Result.Success throws during
        // construction.
        val params = fetchParams()

        // This is the first state value. It starts in the loading state and carries the comment
        // and caption limits that the screen reads from this state.
        _uiState.value = CommunityViewState(
            isLoading = true,
            commentLength = params.commentLength,
            captionLength = params.captionLength,
        )

        // Loads the user into userResult with the false flag; userLiveData derives its value from
        // that result.
        getUser(GetUser.Param(false), userResult)
    }

    fun isLoggedIn(): Boolean {
        return loggedIn
    }

    /**
     * Removes the post by equals, so the argument must still equal the list entry. If nothing is
     * loaded yet, nothing happens.
     */
    private fun removePost(post: Post) {
        postsList.value?.apply {
            remove(post)
            postsList.value = this
        }

    }

    /**
     * Replaces the matching post with a copy that carries the new options. When there is no match,
     * the return inside the inline apply leaves the whole function, so the list is not reassigned
     * and observers are not notified.
     */
    private fun updatePollOptions(post: Post, postQuestionOptions: List<PostQuestionOption>?) {
        postsList.value?.apply {
            val index = indexOf(post)

            if (index >= 0) {
                set(index, post.copy(questionPostQuestionOptions = postQuestionOptions))
            } else {
                return
            }
        }?.also {
            postsList.value = it
        }
    }

    /**
     * Copies only comments and likes from the server's post onto the local one and keeps every
     * other local field. The lookup is by equality with currentPost. If that entry was already
     * replaced, for example by a poll update, the index is -1 and the list stays as it is.
     */
    private fun updatePostCounts(currentPost: Post, updatedPost: Post) {
        val communityMutableListData = postsList.value

        if (communityMutableListData == null) {
            Timber.d("return communityMutableListData.value is null")
            return
        }
        val index = communityMutableListData.indexOf(currentPost)
        if (index < 0) {
            Timber.d("return index = -1")
            return
        }

        communityMutableListData[index] = currentPost.copy(
            comments = updatedPost.comments,
            likes = updatedPost.likes
        )
        postsList.value = communityMutableListData
    }

    /**
     * Puts a new post at index 0, and creates the list first when no page has been loaded yet.
     */
    private fun prependPost(post: Post) {
        (postsList.value ?: arrayListOf()).apply {
            add(0, post)
        }.also {
            postsList.value = it
        }
    }

    //region fetch post
    private var loadingPosts = false
    /**
     * The page to request. loadMore advances it before loading, a successful response overwrites
     * it with the page the server reports, and a failed or empty response steps it back.
     */
    private var currentPage = 1
    private val postsPageResult = MutableLiveData<Result<PagedData<Post>?>>()
    /**
     * This mapping runs only while postsPageStatus has an observer. It is also the only place that
     * clears loadingPosts, so the screen must observe postsPageStatus, or every loadPosts after
     * the first is ignored.
     */
    private val _postsPageStatus = postsPageResult.map {
        when (it) {
            is Result.Success -> {
                val pagedList = it.data
                val postItems = pagedList?.data

                if (pagedList != null && postItems != null && postItems.isNotEmpty()) {
                    Timber.d(pagedList.toString())
                    // Example: page 2 of 3 gives hasMorePosts true, while page 3 of 3 gives false.
                    // A missing total or page falls back to 1, which ends paging.
                    val totalPages = pagedList.totalPages ?: 1
                    currentPage = pagedList.page ?: 1
                    this.hasMorePosts = totalPages > currentPage

                    (postsList.value ?: arrayListOf()).apply {
                        if (currentPage == 1) {
                            // The first page replaces the current list
                            clear()
                            addAll(postItems)
                        } else if (currentPage > 1) {
                            addAll(postItems)
                        }
                    }.also {
                        postsList.value = it
                    }

                    Timber.d("Current Page: $currentPage \nIs More Posts Available:$hasMorePosts \n Total Pages:$totalPages")

                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        isLoadingMore = false,
                        hasMorePosts = hasMorePosts
                    )
                } else {
                    // An empty or null page is handled like an error. The index steps back, for
                    // example from 3 to 2, so the next loadMore asks for page 3 again. Page 1 is
                    // never decremented.
                    if (currentPage > 1) currentPage--
                    _uiState.value =
                        _uiState.value?.copy(
                            isLoading = false,
                            errorEvent = Event(true),
                            isLoadingMore = false
                        )
                }

            }

            is Result.Error -> {
                if (currentPage > 1) currentPage--
                _uiState.value = _uiState.value?.copy(
                    isLoading = false,
                    errorEvent = Event(true),
                    isLoadingMore = false
                )
            }

            else -> {
            }
        }
        // Cleared for every result, Loading included, so loadPosts accepts a new request once any
        // value has passed through.
        loadingPosts = false
    }
    val postsPageStatus = _postsPageStatus
    /**
     * Advances the page before loading, so loadPosts requests the next page and shows only the
     * load-more indicator.
     */
    fun loadMore() {
        Timber.d("Load More Posts : \nMore Posts Available : $hasMorePosts \nLoading Posts : $loadingPosts")
        if (hasMorePosts && !loadingPosts) {
            currentPage++
            loadPosts()
        }
    }

    /**
     * Ignored while a request is in flight. Page 1 sets isLoading for the full-screen state, and
     * any later page sets isLoadingMore instead.
     */
    fun loadPosts() {
        Timber.d("Load Posts : \nLoading Posts:$loadingPosts\n CurrentPageIndex : $currentPage")
        if (!loadingPosts) {
            Timber.d("Load Posts : $currentPage")
            _uiState.value = if (currentPage == 1) {
                _uiState.value?.copy(isLoading = true)
            } else {
                _uiState.value?.copy(isLoadingMore = true)
            }

            loadingPosts = true
            // Calls cancelExecution on the list use case and then starts the request for
            // currentPage into postsPageResult.
            getCommunityPostList.cancelExecution()
            getCommunityPostList(currentPage, postsPageResult)
        }
    }

    /**
     * Resets to page 1 so that the response replaces the list instead of appending to it. If a
     * load is already in flight, loadPosts ignores the call, but currentPage has still been reset
     * here.
     */
    fun refreshPosts() {
        currentPage = 1
        loadPosts()
    }

    /**
     * Sends the like and turns only failures into an error event. A success whose data is not true
     * counts as a failure, and the post list itself is not touched here.
     */
    fun likePost(post: Post): LiveData<Unit> {
        val likeStatus = postLikes(post.postId ?: "")
        return likeStatus.map {
            when (it) {
                is Result.Success -> {
                    val isLiked = it.data
                    // The adapter has already added the like on tap; only a failure is reported.
                    if (isLiked != true) {
                        _uiState.value = _uiState.value?.copy(errorEvent = Event(true))
                    }
                }
                is Result.Error -> {
                    _uiState.value = _uiState.value?.copy(errorEvent = Event(true))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reloads one post and copies its comment and like counts into the list through
     * updatePostCounts. A null post only clears the progress flag. A failed call also raises an
     * error event and yields null.
     */
    fun fetchPost(oldPost: Post): LiveData<Post?> {
        _uiState.value = _uiState.value?.copy(isActionInProgress = true)
        return getCommunityPost(oldPost.postId).map {
            return@map if (it.succeeded) {
                val postItem = (it as Result.Success).data
                if (postItem != null) {
                    updatePostCounts(oldPost, postItem)
                    _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                } else {
                    _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                    return@map null
                }
                postItem
            } else {
                _uiState.value = _uiState.value
                    ?.copy(isActionInProgress = false, errorEvent = Event(true))
                null
            }
        }
    }

    //endregion

    //region report post
    fun reportPost(postId: String, issueType: String, issueMessage: String?): LiveData<Boolean?> {

        // On success, returns the server's flag unchanged (true, false or null), and any value
        // other than true also raises an error event. Error yields false and Loading yields null,
        // so callers get three outcomes.
        _uiState.value = _uiState.value?.copy(isActionInProgress = true)
        val reportResult = communityReportPost(
            CommunityReportPost.Params(
                postId,
                issueType,
                issueMessage
            )
        )

        return reportResult.map {
            when (it) {
                is Result.Success -> {
                    if (it.data == true) {
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                    } else {
                        _uiState.value =
                            _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    }
                    it.data
                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    false
                }
                Result.Loading -> null
            }
        }
    }
    //endregion

    //region mcq
    fun submitMcqAnswer(param: PostCommunityMCQAnswer.Param): LiveData<Unit> {
        // An awardedCoin of -1 is treated as a rejected answer and raises only an error event.
        // Otherwise a coin reward is emitted, labelled mcq_answered for MCQ posts and
        // poll_answered for every other post type, and the post's options are replaced with the
        // returned answers.
        val mcqLiveData = postCommunityMCQAnswer(param)

        return mcqLiveData.map {
            return@map when (it) {
                is Result.Success -> {
                    val result = it.data
                    if (result.awardedCoin != -1) {
                        // show coin result
                        _uiState.value = _uiState.value
                            ?.copy(
                                isActionInProgress = false,
                                coinsEvent = Event(
                                    CoinReward(
                                        result.awardedCoin,
                                        if (param.post.postType == PostType.MCQ)
                                            "mcq_answered"
                                        else
                                            "poll_answered"
                                    )
                                )
                            )
                        // Looks up param.post by equality, so a post already changed in the list
                        // is left as it is.
                        updatePollOptions(param.post, result.postCommunityAnswer)
                    } else {
                        // show error
                        _uiState.value =
                            _uiState.value?.copy(errorEvent = Event(true))
                    }
                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(errorEvent = Event(true))
                }
                else -> {
                    // do nothing
                }
            }
        }
    }
    //endregion

    //region post comments
    fun postComment(post: Post, comment: PostCommunityComments.Param): LiveData<Post?> {
        // Shows progress until the result arrives. A success with a post updates the counts; a
        // success with null raises an error event. An error only clears the progress flag and
        // returns null, with no error event.
        _uiState.value = _uiState.value?.copy(isActionInProgress = true)
        return postComments(comment).map {
            return@map when (it) {
                is Result.Success -> {
                    if (it.data != null) {
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                        updatePostCounts(post, it.data!!)
                    } else {
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    }
                    it.data
                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(isActionInProgress = false)
                    null
                }
                Result.Loading -> {
                    null
                }
            }
        }
    }
    //endregion

    //region actions
    fun clearDialogs() {
        // Hides the embed snippet card and stops its loader. The embed info event already sent is
        // left in place.
        _uiState.value = _uiState.value?.copy(
            isEmbedLoading = false,
            isEmbedVisible = false
        )
    }
    /**
     * Every success, including an amount of -1, emits a CoinReward carrying result.data under the
     * post_shared label and clears the progress flag. An error raises only an error event.
     */
    fun addCoinsOnShare(param : AddCoinsOnSharePost.Param) : LiveData<Unit> {
        
        val coinsOnSharePostLiveData = addCoinsOnSharePost(param)
        
        return coinsOnSharePostLiveData
            .map { result ->
                return@map when(result) {
                    is Result.Success -> {
                        if (result.data != -1) {
                            _uiState.value = _uiState.value
                                ?.copy(
                                    isActionInProgress = false,
                                    coinsEvent = Event(
                                        CoinReward(
                                            result.data,
                                            "post_shared"
                                        )
                                    )
                                )
                        } else {
                            _uiState.value = _uiState.value?.copy(
                                isActionInProgress = false,
                                coinsEvent = Event(
                                    CoinReward(
                                        result.data,
                                        "post_shared"
                                    )
                                )
                            )
                        }
                    }
                    is Result.Error -> {
                        _uiState.value =
                            _uiState.value?.copy(errorEvent = Event(true))
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
    }

    //endregion

    //region create post
    fun createPost(post: PostCommunity.CommunityModel): LiveData<Post?> {
        // On success with data, the new post is put at the top of the list and returned. A null
        // body or an error raises an error event and yields null.
        _uiState.value = _uiState.value
            ?.copy(isActionInProgress = true)
        val createPostLiveData = postCommunity(post)

        return createPostLiveData.map {
            return@map when (it) {
                is Result.Success -> {
                    if (it.data != null) {
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                        prependPost(it.data!!)
                    } else {
                        _uiState.value =
                            _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    }
                    it.data
                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(
                            isActionInProgress = false,
                            errorEvent = Event(true)
                        )
                    null
                }
                else -> {
                    null
                }
            }
        }
    }
    //endregion

    //region delete comment
    fun deleteComment(post: Post, comments: CommentsCommunityEntity?) : LiveData<Post?> {
        // A null comment sends a null commentId. The post returned by the server carries the new
        // counts, and updatePostCounts copies them onto the local entry.
        _uiState.value = _uiState.value?.copy(isActionInProgress = true)
        val deleteCommentsResultLiveData = communityDeleteComments(
            CommunityDeleteComments.Param(
                post.postId,
                comments?.commentId
            )
        )
        return deleteCommentsResultLiveData.map {
            return@map when (it) {
                is Result.Success -> {
                    if (it.data != null) {
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                        updatePostCounts(post, it.data!!)
                    } else {
                        _uiState.value =
                            _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    }
                    it.data
                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    null
                }
                Result.Loading -> {
                    null
                }
            }
        }
    }
    //endregion

    //region delete post
    fun deletePost(post: Post): LiveData<Unit> {

        _uiState.value = _uiState.value
            ?.copy(isActionInProgress = true)

        // The post is removed from the list only when the server returns true. Any other success
        // value, or an error, keeps the post and raises an error event.
        val deletePostResultLiveData = communityDeletePost(post.postId ?: "")

        return deletePostResultLiveData.map {
            return@map when (it) {
                is Result.Success -> {
                    if (it.data == true) {
                        removePost(post)
                        _uiState.value = _uiState.value?.copy(isActionInProgress = false)
                    } else {
                        _uiState.value =
                            _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                    }

                }
                is Result.Error -> {
                    _uiState.value =
                        _uiState.value?.copy(isActionInProgress = false, errorEvent = Event(true))
                }
                else -> {
                }
            }
        }
    }
    //endregion

    //region suggestions
    private val suggestionsResult = MutableLiveData<Result<List<String>?>>()
    /**
     * Runs only while suggestionsLiveData is observed. A success clears isLikeInProgress and
     * passes the list through, an error sets it true and yields null, and Loading yields null.
     */
    private val _suggestionsLiveData = suggestionsResult.map {
        when (it) {
            is Result.Success -> {
                _uiState.value = _uiState.value?.copy(isLikeInProgress = false)
                it.data
            }
            is Result.Error -> {
                _uiState.value = _uiState.value?.copy(isLikeInProgress = true)
                null
            }
            Result.Loading -> {
                null
            }
        }
    }

    val suggestionsLiveData = _suggestionsLiveData

    fun fetchSuggestions() {
        // Replaces the whole state with a fresh CommunityViewState instead of copying it, so
        // values set earlier, such as the comment and caption limits from init, are not carried
        // over.
        _uiState.value = CommunityViewState(isLoading = true)
        fetchCommunitySuggestionList(Unit, suggestionsResult)
    }
    //endregion

    //region embed info
    fun fetchEmbedInfo(url: String) : LiveData<Unit> {

        // Shows the snippet card in its loading state before the request goes out, so the card is
        // visible while the info is fetched.
        _uiState.value = _uiState.value?.copy(
            isEmbedLoading = true,
            isEmbedVisible = true
        )
        // Sends the given url to a fixed oEmbed endpoint.
        val embedInfoResultLiveData = getEmbeddingInfo(
            GetEmbeddingInfo.Param(
                "https://youtube.com/oembed",
                url
            )
        )
        return embedInfoResultLiveData.map {
            when (it) {
                is Result.Success -> {
                    val embedInfo = it.data
                    if (embedInfo != null) {
                        // The snippet card shows the info once it arrives.
                        _uiState.value = _uiState.value?.copy(
                            isEmbedLoading = false,
                            isEmbedVisible = true,
                            embedInfoEvent = Event(embedInfo)
                        )
                    } else {
                        // A null body hides the card, the same as an error; only non-null info
                        // produces an embedInfoEvent.
                        _uiState.value = _uiState.value?.copy(
                            isEmbedLoading = false,
                            isEmbedVisible = false
                        )
                    }
                }
                is Result.Error -> {
                    _uiState.value = _uiState.value?.copy(
                        isEmbedLoading = false,
                        isEmbedVisible = false
                    )
                }
                else -> {}
            }
        }
    }
    //endregion

    //region params
    private fun fetchParams(): CommunityParams {
        // Reads the parameters synchronously through executeNow. Only a Result.Success is
        // accepted; any other result makes the cast throw.
        val params = getCommunityParams.executeNow(Unit)
        return (params as Result.Success).data
    }
    //endregion
}
