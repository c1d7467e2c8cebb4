/*
 * Sends a user's verdict on a webinar, along with optional tags and comment text, to the sessions
 * repository and reports the outcome as a Boolean. The current user is resolved from the stored id
 * first. If that fails, the call returns false without contacting the repository, so false can
 * mean either no user or a failed submission.
 */
package com.talveren.app.domain.usecases.classes

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class SubmitWebinarFeedback @Inject constructor(val userRepository: UserRepository,
                                                val sessionsRepository: SessionsRepository,
                                                val preferenceRepository: PreferenceRepository)
    : UseCase<SubmitWebinarFeedback.Param, Boolean>() {

    override fun execute(parameters: Param): Boolean {
        val userID = preferenceRepository.currentUserId ?: return false
        val user = userRepository.getUser(userID, false) ?: return false

        // The arguments are positional, so their order here must match the repository method's
        // parameter order.
        return sessionsRepository.submitWebinarFeedback(
                user,
                parameters.webinarId,
                parameters.classId,
                parameters.liked,
                parameters.tags,
                parameters.comments)
    }

    data class Param(
            val webinarId: Int,
            val classId: Int,
            val liked: Boolean,
            val tags: List<String>?,
            val comments: String?
    )
}
