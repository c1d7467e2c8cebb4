/*
 * Implements ApiRepository for community features by turning plain arguments or domain entities
 * into request objects, calling Api, and converting the reply with DataMapper. Each method hands
 * the Call to the data() or succeeded() helpers and returns a plain nullable value, not a Call. A
 * null from data() passes through as null because every mapping step is chained with ?.let.
 */
package com.talveren.app.data.remote

import app.chat.CommunityModel
import com.talveren.app.data.remote.responses.PostCommentRequest
import com.talveren.app.data.remote.responses.PostMCQAnswerRequest
import com.talveren.app.data.remote.responses.ReportPostRequest
import com.talveren.app.data.remote.responses.ReportUserRequest
import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import datasources.ApiRepository
import mapper.DataMapper
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import javax.inject.Inject

/** The community endpoints of [Api]: feed, posts, likes, comments, answers, reports, suggestions. */
class ApiRemoteDataSource @Inject constructor(
    private val api: Api, private val mapper: DataMapper
) : ApiRepository {

    /**
     * Returns the Boolean? from succeeded() and ignores the post in the reply.
     */
    override fun postLikes(postId: String, userId: String): Boolean? = api.postLike(postId, userId).succeeded()

    /**
     * The commenter's id, text and name go into the body, and only the post id into the path. The
     * updated post is mapped to a domain Post.
     */
    override fun postComment(postId: String, userId: String, text: String, userName: String): Post? =
        api.postComment(postId, PostCommentRequest(userId, text, userName)).data()?.let(mapper::toDomainPost)

    override fun deleteComment(postId: String, commentId: String): Post? =
        api.commentDelete(postId, commentId).data()?.let(mapper::toDomainPost)

    override fun postMCQAnswer(postId: String, request: PostMCQAnswerRequestEntity): List<PostQuestionOption>? {
        // A null option list in the entity stays null in the request body and is not mapped.
        val body = PostMCQAnswerRequest(request.userId, request.postQuestionOptionCommunityList?.let(mapper::toRemoteOptions))
        // Only the options of the reply reach the caller. A reply without options yields null.
        return api.postMCQAnswer(postId, body).data()?.options?.let(mapper::toPostQuestionOptions)
    }

    /** A post without a file sends empty `file` and `thumbnail` parts: the endpoint requires both. */
    override fun createPost(
        userId: String, userName: String?, type: PostType, subType: PostSubType, profilePic: String?, courseId: String?,
        sourceLang: String?, targetLang: String?, text: String?, filePath: String?, thumbNailFilePath: String?
    ): Post? {
        // The type and sub-type enums are sent by their constant names through .name.
        val data = CommunityModel(userId, userName, type.name, subType.name, profilePic, courseId, sourceLang, targetLang, text)
        // When filePart returns null, an empty byte body with an empty file name stands in under
        // the name "file".
        val file = filePart(filePath) ?: MultipartBody.Part.createFormData("file", "", ByteArray(0).toRequestBody())
        val thumbnail = filePart(thumbNailFilePath, "thumbnail") ?: MultipartBody.Part.createFormData("thumbnail", "", ByteArray(0).toRequestBody())
        // Argument order matters: the media part, then the thumbnail, then the model sent as the
        // "data" part.
        return api.createPost(file, thumbnail, data).data()?.let(mapper::toDomainPost)
    }

    /**
     * Success only; the server's Any payload is discarded.
     */
    override fun deletePost(postId: String, userId: String): Boolean? = api.postDelete(postId, userId).succeeded()

    override fun getPost(postId: String, userId: String): Post? = api.getPost(postId, userId).data()?.let(mapper::toDomainPost)

    override fun getCommunityPostList(courseId: String, userId: String, pageIndex: Int, sourceLang: String, targetLang: String): PagedData<Post>? =
        api.getFeedPosts(courseId, userId, pageIndex, sourceLang, targetLang).data()?.let(mapper::toDomainPosts)

    override fun getUserPostList(profileUserId: String, visitorUserId: String, pageIndex: Int, sourceLang: String, targetLang: String): PagedData<Post>? =
        api.getUserPosts(profileUserId, visitorUserId, pageIndex, sourceLang, targetLang).data()?.let(mapper::toDomainPosts)

    /**
     * The suggestion strings need no mapping, so the payload is returned as is.
     */
    override fun getSuggestionList(courseId: String, userId: String, sourceLang: String, targetLang: String): List<String>? =
        api.getCommunitySuggestion(courseId, userId, sourceLang, targetLang).data()

    /**
     * Note the request's argument order: reporter id first, then post id, then issue and optional
     * message.
     */
    override fun reportPost(postId: String, userId: String, reportIssue: String, reportMessage: String?): Boolean? =
        api.reportCommunityPost(ReportPostRequest(userId, postId, reportIssue, reportMessage)).succeeded()

    /**
     * Here the reported profile comes first and the reporter second, the reverse of reportPost's
     * order.
     */
    override fun reportUserProfile(profileUserId: String, reportedByUserId: String, reportIssue: String, reportMessage: String?): Boolean? =
        api.reportCommunityUser(ReportUserRequest(profileUserId, reportedByUserId, reportIssue, reportMessage)).succeeded()
}
