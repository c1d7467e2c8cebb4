package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostMCQAnswerRequestEntity
import com.talveren.app.domain.entities.community.PostQuestionOption
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.repositories.CommunityRepository
import i9.ApiRepository
import z8.YtExtractor

class CommunityRepositoryImpl(private val localDataSource: ApiRepository,
                              private val remoteDataSource: ApiRepository,
                              private val ytExtractor: YtExtractor,
) : CommunityRepository {
    override fun deletePost(postId: String, userId: String): Boolean? = TODO("Not yet implemented")

    override fun getPost(postId: String,userId: String?): Post= TODO("Not yet implemented")

    override fun deleteComment(postId: String?, commentId: String?): Post {
        TODO("Not yet implemented")
    }
    override fun postLikes(postId: String, userId: String): Boolean? = TODO("Not yet implemented")

    override fun reportPost(postId: String, userId: String, reportIssue: String, reportMessage: String?): Boolean? = TODO("Not yet implemented")

    override fun postComment(postId: String, userId: String, text: String, userName: String): Post {
        TODO("Not yet implemented")
    }

    override fun getCommunityPostList(courseId: String,userId: String,pageIndex: Int,sourceLang:String,targetLang:String): PagedData<Post> {
        TODO("Not yet implemented")
    }
    override fun getSuggestionList(courseId: String, userId: String?,sourceLang:String?,targetLang:String?): List<String> {
        TODO("Not yet implemented")
    }

    override fun createPost(
            userId: String,
            userName: String?,
            type: PostType,
            subType: PostSubType,
            profilePic: String?,
            courseId: String?,
            sourceLang: String?,
            targetLang: String?,
            text: String?,
            filePath: String?,
            thumbNailFilePath: String?
    ): Post {
        TODO("Not yet implemented")
    }

    override fun reportUserProfile(
            profileUserId: String,
            reportedByUserId: String,
            reportIssue: String,
            reportMessage: String?
    ): Boolean? = TODO("Not yet implemented")

    override fun getUserPostList(profileUserId: String, visitorUserId: String, pageIndex: Int,sourceLang:String,targetLang:String): PagedData<Post> {
        TODO("Not yet implemented")
    }

    override fun postMCQAnswer(
            postId: String,
            postMcqAnswerRequest: PostMCQAnswerRequestEntity
    ): List<PostQuestionOption> {
        TODO("Not yet implemented")
    }
}
