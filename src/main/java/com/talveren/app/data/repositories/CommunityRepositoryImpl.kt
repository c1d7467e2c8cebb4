/*
 * Implements CommunityRepository on top of the remote ApiRepository, forwarding each call and
 * post-processing the Posts returned by getPost, postComment, createPost and the two paged list
 * calls. The private forViewer helpers set isLikedByUser for the requesting user. For YouTube
 * posts that have no video id, they fill one in by running YouTubeExtractor over the post text and
 * then its files. Paged results are copied with their data list mapped post by post. Likes,
 * reports, suggestions, deletions and MCQ answers pass through unchanged.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.repositories.CommunityRepository
import datasources.ApiRepository
import youtube.YouTubeExtractor

class CommunityRepositoryImpl(private val localDataSource: ApiRepository,
                              private val remoteDataSource: ApiRepository,
                              private val ytExtractor: YouTubeExtractor,
) : CommunityRepository {
    override fun deletePost(postId: String, userId: String): Boolean? = remoteDataSource.deletePost(postId, userId)

    /**
     * A null userId is sent to the source and matched against likes as an empty string.
     */
    override fun getPost(postId: String,userId: String?): Post? = remoteDataSource.getPost(postId, userId.orEmpty())?.forViewer(userId.orEmpty())

    /**
     * If either id is null, the method returns null before any request is made. The returned Post
     * is passed back as received, without the forViewer step.
     */
    override fun deleteComment(postId: String?, commentId: String?): Post? {
        return remoteDataSource.deleteComment(postId ?: return null, commentId ?: return null)
    }
    override fun postLikes(postId: String, userId: String): Boolean? = remoteDataSource.postLikes(postId, userId)

    /**
     * reportMessage may be null and is forwarded as is.
     */
    override fun reportPost(postId: String, userId: String, reportIssue: String, reportMessage: String?): Boolean? =
        remoteDataSource.reportPost(postId, userId, reportIssue, reportMessage)

    override fun postComment(postId: String, userId: String, text: String, userName: String): Post? {
        return remoteDataSource.postComment(postId, userId, text, userName)?.forViewer(userId)
    }

    override fun getCommunityPostList(courseId: String,userId: String,pageIndex: Int,sourceLang:String,targetLang:String): PagedData<Post>? {
        // Every post on the page is processed for userId. A null page stays null, and a page with
        // null data keeps null data.
        return remoteDataSource.getCommunityPostList(courseId, userId, pageIndex, sourceLang, targetLang)?.forViewer(userId)
    }

    override fun getSuggestionList(courseId: String, userId: String?,sourceLang:String?,targetLang:String?): List<String>? {
        // Null userId, sourceLang or targetLang are sent as empty strings, so the source always
        // receives non-null values.
        return remoteDataSource.getSuggestionList(courseId, userId.orEmpty(), sourceLang.orEmpty(), targetLang.orEmpty())
    }

    override fun createPost(
            userId: String,
            userName: String?,
            postType: PostType,
            postSubType: PostSubType,
            userProfileUrl: String?,
            courseId: String?,
            sourceLang: String?,
            targetLang: String?,
            text: String?,
            filePath: String?,
            thumbNailFilePath: String?
    ): Post? {
        // Only userId reaches forViewer. The other nullable arguments go to the data source
        // exactly as given.
        return remoteDataSource.createPost(userId, userName, postType, postSubType, userProfileUrl, courseId, sourceLang, targetLang,
            text, filePath, thumbNailFilePath)?.forViewer(userId)
    }

    override fun reportUserProfile(
            profileUserId: String,
            reportedByUserId: String,
            reportIssue: String,
            reportMessage: String?
    ): Boolean? = remoteDataSource.reportUserProfile(profileUserId, reportedByUserId, reportIssue, reportMessage)

    override fun getUserPostList(profileUserId: String, visitorUserId: String, pageIndex: Int,sourceLang:String,targetLang:String): PagedData<Post>? {
        // Likes are matched against the visitor, not the profile owner, so isLikedByUser tells
        // whether the person viewing has liked each post.
        return remoteDataSource.getUserPostList(profileUserId, visitorUserId, pageIndex, sourceLang, targetLang)?.forViewer(visitorUserId)
    }

    override fun postMCQAnswer(
            postId: String,
            postMcqAnswerRequest: PostMCQAnswerRequestEntity
    ): List<PostQuestionOption>? {
        return remoteDataSource.postMCQAnswer(postId, postMcqAnswerRequest)
    }

    /** Marks the posts that [userId] liked, and gives YouTube posts the video id of their link. */
    private fun PagedData<Post>.forViewer(userId: String) = copy(data = data?.map { it.forViewer(userId) })

    /**
     * Sets isLikedByUser on the received instance itself before any copy is made, so the caller's
     * Post object is changed even when a copy is returned.
     */
    private fun Post.forViewer(userId: String): Post {
        // Null likes count as not liked: comparing with true turns a null result of any() into
        // false.
        isLikedByUser = likes?.any { it.userId == userId } == true
        // Extraction runs only for YouTube posts whose videoAttributes or youtubeVideoId is null.
        // An id that is already present is kept.
        if (subType == PostSubType.YOUTUBE && videoAttributes?.youtubeVideoId == null) {
            // The post text is tried first. Only if it yields no id are the files scanned in
            // order, taking the first one the extractor accepts. For example, text with no link
            // and files [photo path, video link] gives the id from the second file.
            val videoId = ytExtractor.extractVideoId(postText) ?: files?.firstNotNullOfOrNull(ytExtractor::extractVideoId)
            // The copy gets a new VideoAttributes built from the id alone. If no id is found, the
            // same post is returned as it is.
            if (videoId != null) return copy(videoAttributes = com.talveren.app.domain.entities.community.VideoAttributes(videoId))
        }
        return this
    }
}
