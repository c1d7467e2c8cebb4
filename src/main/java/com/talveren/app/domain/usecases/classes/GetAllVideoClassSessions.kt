/*
 * Turns the current user id held in the preference repository into a user record, then asks the
 * sessions repository for one page of class sessions for that user. Null comes back when either
 * lookup fails, and also when the repository itself returns null, so callers cannot tell these
 * cases apart.
 */
package com.talveren.app.domain.usecases.classes

import com.talveren.app.domain.entities.PagedData
import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

class GetAllVideoClassSessions @Inject constructor(val userRepository: UserRepository,
                                                   val sessionsRepository: SessionsRepository,
                                                   val preferenceRepository: PreferenceRepository)
    : UseCase<GetAllVideoClassSessions.Param, PagedData<VideoClass>?>() {

    override fun execute(parameters: Param): PagedData<VideoClass>? {
        val userID = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userID, false) ?: return null

        return sessionsRepository.getAllClassSessions(user = user, limit = parameters.limit,
                page = parameters.page)
    }

    /**
     * Page and limit are passed on unchecked, so any range rules for them are left to the sessions
     * repository.
     */
    data class Param(val page: Int, val limit: Int)
}
