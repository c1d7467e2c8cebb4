/*
 * Creates a community post in the user's current course. execute reads the course id from
 * preferences, loads that course, and passes the caller's author and content fields to the
 * community repository. The course's source and target languages go along with them. It returns
 * null when no course id is stored, when the course cannot be loaded, or when the repository
 * creates no post.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.entities.community.PostSubType
import com.talveren.app.domain.entities.community.PostType
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentCourseId

import javax.inject.Inject

import timber.log.Timber

class PostCommunity @Inject constructor(
    private val communityRepository: CommunityRepository,
    private val preferenceRepository: PreferenceRepository,
    private val courseRepository: CourseRepository
) : UseCase<PostCommunity.CommunityModel, Post?>() {

    override fun execute(parameters: CommunityModel): Post? {
        val cId = preferenceRepository.currentCourseId ?: return null
        val course = courseRepository.getCourse(cId) ?: return null
        // The course id and languages sent here come from the stored current course and the loaded
        // course, never from the courseId, sourceLang or targetLang fields of the caller's model.
        val result = communityRepository.createPost(userId = parameters.userId,
            userName = parameters.userName,
            postType = parameters.type,
            postSubType = parameters.subType,
            userProfileUrl = parameters.profilePic,
            sourceLang = course.sourceLanguage,
            targetLang = course.targetLanguage,
            courseId = cId,
            text = parameters.text,
            filePath = parameters.filePath,
            thumbNailFilePath = parameters.thumbNailFilePath)
        if(result!=null){
            Timber.d("Community item $result")
            return result
        }
        return null

    }

    /**
     * Holds the author and content of one post. Only userId, type and subType are required, and
     * every nullable field is passed to the repository unchanged.
     */
    data class CommunityModel(val userId: String,
                              val userName: String?,
        val type: PostType,
        val subType: PostSubType,
        val profilePic: String?,
                              val courseId: String?,
                              val sourceLang : String?,
                              val targetLang : String?,
        val text: String?,
        val filePath: String?,
        val thumbNailFilePath: String?)


}
