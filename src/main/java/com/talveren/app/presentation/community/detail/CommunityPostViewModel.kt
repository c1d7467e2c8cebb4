/*
 * Backs a single community post screen: one post is loaded into postResult, and posts maps each
 * Result into a one-item list while rewriting the shared SinglePostViewState in _uiState.
 * Commenting, deleting, reporting, liking, answering and sharing each call a use case and return a
 * mapped LiveData whose mapping updates _uiState, so these effects run only while the caller
 * observes that LiveData. Comment and answer changes are merged back by writing a new Success into
 * postResult, which re-runs the posts mapping. Every state update copies the current value, so
 * init must set the first one.
 */
package com.talveren.app.presentation.community.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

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
import com.talveren.app.domain.usecases.GetBonusMultiplier
import com.talveren.app.domain.usecases.GetCommunityParams
import com.talveren.app.domain.usecases.GetCommunityPost
import com.talveren.app.domain.usecases.IsUserLoggedIn
import com.talveren.app.domain.usecases.ObserveUser
import com.talveren.app.domain.usecases.PostCommunityComments
import com.talveren.app.domain.usecases.PostCommunityLikes
import com.talveren.app.domain.usecases.PostCommunityMCQAnswer
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.Result.Error
import com.talveren.app.domain.usecases.Result.Loading
import com.talveren.app.domain.usecases.Result.Success
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.presentation.common.Event

import javax.inject.Inject

import timber.log.Timber

/**
 * This ViewModel handles post related actions
 */
class CommunityPostViewModel @Inject constructor(
    private val getCommunityPost: GetCommunityPost,
    private val postLikes: PostCommunityLikes,
    private val postComments: PostCommunityComments,
    private val communityReportPost: CommunityReportPost,
    private val communityDeletePost: CommunityDeletePost,
    private val postCommunityMCQAnswer: PostCommunityMCQAnswer,
    userLoggedInUseCase: IsUserLoggedIn,
    observeUser: ObserveUser,
    private val getCommunityParams: GetCommunityParams,
    private val communityDeleteComments: CommunityDeleteComments,
    private val getBonusMultiplier: GetBonusMultiplier,
    private val addCoinsOnSharePost: AddCoinsOnSharePost,
) : ViewModel() {

    /**
     * Every update copies the current value with ?.copy, so if this were ever null, all later
     * updates would leave it null.
     */
    private val _uiState = MutableLiveData<SinglePostViewState>()
    val uiState: LiveData<SinglePostViewState>
        get() = _uiState


    /**
     * Filled by getCommunityPost in loadPost and rewritten by updateComments and updateAnswers;
     * posts is its only reader.
     */
    private val postResult = MutableLiveData<Result<Post?>>()

    /**
     * Holds at most one post; it is null after an Error, a Loading result or a Success whose data
     * is null.
     */
    val posts: LiveData<List<Post>?>
    /**
     * Taken once from ObserveUser in init; the cast there requires executeNow to return a Success.
     */
    val user: LiveData<User?>?

    val coins: LiveData<Int>
    /**
     * Written by getBonusMultiplier in refreshBonusMultiplier; coins emits nothing until the first
     * result arrives, then shows 1 for any Error or Loading.
     */
    private val coinsResult = MutableLiveData<Result<Int>>()

    /**
     * Read once at construction, so a later login or logout is not reflected; the cast requires
     * executeNow to return a Success.
     */
    val isLoggedIn: Boolean = (userLoggedInUseCase.executeNow(Unit) as Success<Boolean>).data

    init {
        // The limits are fetched first because the initial state needs them, and every later copy
        // keeps them.
        val communityParams = fetchCommunityParams()

        _uiState.value = SinglePostViewState(
            isLoading = true,
            commentWordLimit = communityParams.commentLength,
            captionWordLimit = communityParams.captionLength
        )

        coins = coinsResult.map(CoinsResultMapper)

        user = (observeUser.executeNow(Unit) as Success<LiveData<User?>?>).data

        // The mapping runs only while posts has an active observer, so the _uiState updates below
        // also wait for one.
        posts = postResult.map { result ->
            Timber.d("Get Post Result $result")

            when (result) {
                is Success -> {
                    val postResult = result.data
                    // A Success with null data means the post is not available: the error event
                    // fires, isPostUnAvailable is set and posts emits null.
                    if (postResult != null) {
                        // The current state is copied here, so the word limits set in init are
                        // kept.
                        _uiState.value = _uiState.value?.copy(
                            isLoading = false,
                            isSubmitting = false,
                            isDeleting = false,
                            isPostUnAvailable = false
                        )
                        listOf(postResult)
                    } else {
                        val errorEvent = Event(true)
                        _uiState.value = _uiState.value?.copy(
                            isLoading = false,
                            error = errorEvent,
                            isSubmitting = false,
                            isDeleting = false,
                            isPostUnAvailable = true
                        )
                        null
                    }
                }
                is Error -> {
                    // Show the error state
                    _uiState.value = _uiState.value?.copy(
                        isLoading = false,
                        error = Event(true),
                        isSubmitting = false,
                        isDeleting = true,
                        isPostUnAvailable = false
                    )
                    null
                }
                Loading -> {
                    // Nothing is emitted on result as a loading state is already dispatched to _uiState
                    null
                }
            }
        }
    }

    private fun fetchCommunityParams(): CommunityParams {
        // init calls this, so constructing the ViewModel requires executeNow to return a Success
        // here.
        return (getCommunityParams.executeNow(Unit) as Success<CommunityParams>).data
    }

    /**
     * Replaces the question options of the shown post by writing a new Success into postResult,
     * which re-runs the posts mapping and clears the busy flags.
     */
    private fun updateAnswers(post: Post, postAnswer: List<PostQuestionOption>?) {
        val originalPost = posts.value

        // posts.value is null before any post has been mapped or after a failed load; the new
        // answers are then dropped.
        if(originalPost == null){
            return
        }

        // indexOf compares with equals, so a post that does not equal the listed one gives -1 and
        // nothing is written.
        val postIndex = originalPost.indexOf(post)

        if (postIndex > -1) {
            postResult.value =
                Success(
                    post.copy(
                        questionPostQuestionOptions = postAnswer
                    )
                )
        }
    }

    /**
     * Follows the same path as updateAnswers, but copies only the comments of commentPost onto
     * post and ignores its other fields.
     */
    private fun updateComments(post: Post, commentPost: Post) {
        val originalPost = posts.value

        if(originalPost == null){
            return
        }

        val postIndex = originalPost.indexOf(post)
        if (postIndex > -1) {
            postResult.value = Success(
                post.copy(
                    comments = commentPost.comments
                )
            )
        }
    }

    /**
     * Example: a Success carrying post R writes Success(post.copy(comments = R.comments)) to
     * postResult, so posts emits the updated post and isSubmitting returns to false.
     */
    fun postComment(post: Post, comment: PostCommunityComments.Param): LiveData<Post?> {
        // isSubmitting stays true if the result never leaves Loading or the returned LiveData is
        // never observed.
        _uiState.value = uiState.value?.copy(isSubmitting = true)
        val postCommentResult = postComments(comment)
        return postCommentResult.map {
            when (it) {
                is Success -> {
                    val postRes = it.data
                    if (postRes != null) {
                        _uiState.value = uiState.value?.copy(isSubmitting = false)
                        updateComments(post, postRes)
                    } else {
                        _uiState.value =
                            uiState.value?.copy(error = Event(true), isSubmitting = false)
                    }
                    postRes
                }
                is Error -> {
                    // An Error clears isSubmitting without raising the error event, unlike in
                    // deleteComment.
                    _uiState.value = uiState.value?.copy(isSubmitting = false)
                    null
                }
                Loading -> null
            }
        }
    }

    /**
     * Unlike the other actions, this does not set isSubmitting first, and the returned LiveData
     * carries only Unit, so it must be observed for the state to change.
     */
    fun addCoinsOnSharePost(param: AddCoinsOnSharePost.Param): LiveData<Unit> {
        val postCommentResult = addCoinsOnSharePost.invoke(param)
        return postCommentResult.map {
            if (it is Success) {
                val awardedCoins = it.data
                // Both branches post the same coinsAwarded event tagged post_shared, so a count of
                // -1 reaches the observer unchanged.
                if (awardedCoins != -1) {
                    _uiState.value =
                        _uiState.value?.copy(
                            isSubmitting = false,
                            coinsAwarded = Event(
                                CoinsAwardedParam(
                                    awardedCoins, "post_shared"
                                )
                            )
                        )
                } else {
                    _uiState.value =
                        _uiState.value?.copy(
                            isSubmitting = false,
                            coinsAwarded = Event(
                                CoinsAwardedParam(
                                    awardedCoins, "post_shared"
                                )
                            )
                        )
                }
            } else if (it is Error) {
                _uiState.value =
                    _uiState.value?.copy(error = Event(true))
            } else if (it == Loading) {
            }
        }
    }

    fun deleteComment(post: Post, comment: CommentsCommunityEntity?): LiveData<Post?> {
        _uiState.value = uiState.value?.copy(isSubmitting = true)
        // A null comment sends a null commentId to CommunityDeleteComments.
        val postCommentResult =
            communityDeleteComments(CommunityDeleteComments.Param(post.postId, comment?.commentId))
        return postCommentResult.map {
            when (it) {
                is Success -> {
                    val postRes = it.data
                    if (postRes != null) {
                        _uiState.value = uiState.value?.copy(isSubmitting = false)
                        updateComments(post, postRes)
                    } else {
                        _uiState.value =
                            uiState.value?.copy(error = Event(true), isSubmitting = false)
                    }
                    postRes
                }
                is Error -> {
                    // Here an Error raises the error event as well as clearing isSubmitting.
                    _uiState.value = uiState.value?.copy(error = Event(true), isSubmitting = false)
                    null
                }
                Loading -> null
            }
        }
    }

    fun deletePost(post: Post): LiveData<Unit> {
        _uiState.value = uiState.value?.copy(isSubmitting = true)
        // A post without an ID is sent as an empty string.
        val postDeleteResult = communityDeletePost(post.postId ?: "")
        return postDeleteResult.map {
            if (it is Success) {
                val postRes = it.data
                // Only an explicit true counts as deleted; false or null raises the error event
                // instead of postDeleted.
                if (postRes == true) {
                    _uiState.value =
                        uiState.value?.copy(isSubmitting = false, postDeleted = Event(true))
                } else {
                    _uiState.value =
                        uiState.value?.copy(error = Event(true), isSubmitting = false)
                }
            } else if (it is Error) {
                _uiState.value =
                    uiState.value?.copy(error = Event(true), isSubmitting = false)
            }
        }
    }

    fun refreshBonusMultiplier() {
        // The use case writes into coinsResult, so the result reaches observers through coins
        // rather than through a returned LiveData.
        getBonusMultiplier(Unit, coinsResult)
    }

    fun likePost(post: Post): LiveData<Unit> {
        // A missing postId becomes an empty string; nothing in this method touches isSubmitting.
        val postLikeResult = postLikes(post.postId ?: "")
        return postLikeResult.map {
            if (it is Success) {
                val postRes = it.data
                // The adapter has already added the like on tap; only a failure is reported.
                if (postRes != true) {
                    _uiState.value = _uiState.value?.copy(error = Event(true))
                }
            } else if (it is Error) {
                _uiState.value = _uiState.value?.copy(error = Event(true))
            }
        }
    }

    /** Loads the post identified by the ID and dispatches the result to [posts] */
    fun loadPost(id: String?) {
        // A null id raises the error event and leaves isLoading unchanged.
        if (id == null) {
            _uiState.value = _uiState.value?.copy(error = Event(true))
            return
        }

        _uiState.value = _uiState.value?.copy(isLoading = true, isDeleting = false)

        // getCommunityPost fills postResult, and the posts mapping turns each result into the
        // loading, error or unavailable flags.
        getCommunityPost(id, postResult)
    }

    /**
     * Retries loading the post which has the specified ID
     */
    fun retryLoadPost(id: String?) {
        loadPost(id);
    }

    /**
     * Refresh a post
     */
    fun refreshPost(oldPost: Post): LiveData<Post?> {
        _uiState.value = _uiState.value?.copy(isSubmitting = true)
        // This local postResult hides the field, so the displayed post changes only through
        // updateComments below.
        val postResult = getCommunityPost(oldPost.postId)
        return postResult.map {
            // The cast below relies on succeeded being true only for a Success.
            if(!it.succeeded){
                _uiState.value = _uiState.value?.copy(error = Event(true), isSubmitting = false)
                return@map null
            }

            val data = (it as Success).data

            // A missing post ends quietly: isSubmitting is cleared, but no error event is raised.
            if(data == null){
                _uiState.value = _uiState.value?.copy(isSubmitting = false)
                return@map null
            }

            // Only the fresh comments are merged into the shown post; the caller receives the
            // whole fresh post.
            updateComments(oldPost, data)
            _uiState.value = _uiState.value?.copy(isSubmitting = false)
            data
        }
    }

    fun reportPost(
        postId: String,
        issueType: String,
        issueMessage: String?
    ): LiveData<Boolean?> {
        _uiState.value = uiState.value?.copy(isSubmitting = true)

        val params = CommunityReportPost.Params(postId, issueType, issueMessage)
        val reportPostResult = communityReportPost(params)
        return reportPostResult.map {
            when (it) {
                is Success -> {
                    val postRes = it.data
                    // The returned value gives the outcome: true when reported, false or null as
                    // the use case returned it, false on Error and null while Loading.
                    if (postRes == true) {
                        _uiState.value = uiState.value?.copy(isSubmitting = false)
                    } else {
                        _uiState.value =
                            uiState.value?.copy(error = Event(true), isSubmitting = false)
                    }
                    postRes
                }
                is Error -> {
                    _uiState.value =
                        uiState.value?.copy(error = Event(true), isSubmitting = false)
                    false
                }
                Loading -> null
            }
        }
    }

    fun answerMcq(param: PostCommunityMCQAnswer.Param): LiveData<Unit> {
        val result = postCommunityMCQAnswer(param)
        return result.map {
            if (it is Success) {
                val answerResult = it.data
                // A null answer raises the error event but leaves isSubmitting untouched.
                if (answerResult == null) {
                    _uiState.value = _uiState.value?.copy(error = Event(true))
                } else {
                    // The event type follows the post type: an MCQ post gives mcq_answered, and
                    // every other type gives poll_answered.
                    _uiState.value = _uiState.value?.copy(
                        isSubmitting = false,
                        coinsAwarded = Event(
                            CoinsAwardedParam(
                                coins = answerResult.awardedCoin,
                                eventType = if (param.post.postType == PostType.MCQ) "mcq_answered" else "poll_answered",
                            )
                        )
                    )
                    // The options from the response replace the post's own, and posts then emits
                    // the updated post.
                    updateAnswers(
                        param.post,
                        answerResult.postCommunityAnswer
                    )
                }
            } else if (it is Error) {
                _uiState.value = _uiState.value?.copy(error = Event(true))
            }
        }


    }

}
