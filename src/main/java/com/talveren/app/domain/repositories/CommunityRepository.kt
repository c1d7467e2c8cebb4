/*
 * Declares the community feed operations: creating, liking, commenting on, reporting and deleting
 * posts, answering multiple-choice posts, listing suggestions, and paging through course or
 * profile posts. Every method here has a nullable return type, so callers handle null as well as a
 * value. The two list reads return PagedData pages chosen by pageIndex and filtered by a source
 * and target language pair.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType

interface CommunityRepository {

    /**
     * Boolean? allows null as well as true and false, and callers must handle all three.
     */
    fun postLikes(postId: String, userId: String): Boolean?
    fun postComment(postId: String, userId: String, text: String, userName: String): Post?
    fun deleteComment(postId: String?, commentId: String?): Post?
    fun postMCQAnswer(postId: String, postMcqAnswerRequest: PostMCQAnswerRequestEntity): List<PostQuestionOption>?
    fun createPost(userId: String, userName: String?, postType: PostType, postSubType: PostSubType, userProfileUrl: String?,
                    courseId: String?, sourceLang: String?, targetLang: String?, text: String?,
                    filePath: String?, thumbNailFilePath: String?): Post?
    fun deletePost(postId: String, userId: String): Boolean?
    fun getPost(postId: String, userId: String?): Post?
    fun getCommunityPostList(courseId: String, userId: String,
                   pageIndex: Int, sourceLang: String,targetLang: String): PagedData<Post>?

    fun getUserPostList(profileUserId: String, visitorUserId: String,
                        pageIndex: Int, sourceLang: String, targetLang: String): PagedData<Post>?

    fun getSuggestionList(courseId: String, userId: String?, sourceLang: String?, targetLang: String?): List<String>?
    fun reportPost(postId: String, userId: String, reportIssue: String, reportMessage: String?): Boolean?
    fun reportUserProfile(profileUserId: String, reportedByUserId: String,
                          reportIssue: String, reportMessage: String?): Boolean?
}
