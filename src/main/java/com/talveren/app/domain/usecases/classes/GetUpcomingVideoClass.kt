/*
 * Picks the next class session for the current user from the sessions repository, running either
 * the trainer query or the trainee query. The user is found by reading the stored id and loading
 * its record, and a miss at either step returns null.
 */
package com.talveren.app.domain.usecases.classes

import com.talveren.app.domain.entities.sessions.VideoClass
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.SessionsRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import javax.inject.Inject

/** Gets the upcoming live class based on the current user type */
class GetUpcomingVideoClass @Inject constructor(val userRepository: UserRepository,
                                                val sessionsRepository: SessionsRepository,
                                                val preferenceRepository: PreferenceRepository)
    : UseCase<Unit, VideoClass?>() {

    override fun execute(parameters: Unit): VideoClass? {
        val userID = preferenceRepository.currentUserId ?: return null
        val user = userRepository.getUser(userID, false) ?: return null

        // Only an explicit true selects the trainer query; both a false and a null flag fall to
        // the trainee branch.
        return if (user.isLiveTeacher == true) {
            sessionsRepository.getUpcomingClassSessionForTrainer(user)
        } else {
            sessionsRepository.getUpcomingClassSessionForTrainee(user)
        }
    }
}
