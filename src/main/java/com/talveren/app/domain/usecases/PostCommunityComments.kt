/*
 * Adds a comment to a community post as the current user. execute reads the user id from
 * preferences and returns null if none is stored. Otherwise it passes the post id, user id, text
 * and user name to the repository and returns the resulting Post, or null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.community.Post
import com.talveren.app.domain.repositories.CommunityRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId

import javax.inject.Inject

import timber.log.Timber

class PostCommunityComments @Inject constructor(
        private val communityRepository: CommunityRepository,
        private val preferenceRepository: PreferenceRepository
) : UseCase<PostCommunityComments.Param, Post?>() {

    override fun execute(parameters: Param): Post? {
        val currentUserId = preferenceRepository.currentUserId ?: return null
        val result = communityRepository.postComment(parameters.postId, currentUserId, parameters.text, parameters.userName)
        if(result!=null){
            Timber.d("Community list $result")
            return result
        }
        return null
    }

    /**
     * The user name comes from the caller, while the commenting user's id always comes from
     * preferences.
     */
    data class Param(val postId: String, val text : String, val userName : String)

}
