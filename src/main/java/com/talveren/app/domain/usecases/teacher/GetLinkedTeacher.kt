/*
 * Looks up the teacher linked to the current user id and, if one exists, makes sure the stored
 * user is flagged as a live teacher before returning that teacher.
 */
package com.talveren.app.domain.usecases.teacher

import com.talveren.app.domain.entities.sessions.SessionTeacher
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.TeachersRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class GetLinkedTeacher @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val teachersRepository: TeachersRepository,
) : UseCase<Unit, SessionTeacher?>() {

    override fun execute(parameters: Unit): SessionTeacher? {
        val userId = preferenceRepository.getCurrentUserId() ?: return null
        val linkedTeacher = teachersRepository.getTeacherByAppId(userId)
        if (linkedTeacher != null) {
            val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
            val user = userRepository.getUser(currentUserId) ?: return null
            // The update runs only when the flag is not already true; a missing user or a null
            // update result returns null even though a linked teacher was found.
            if (user.isLiveTeacher != true) {
                userRepository.updateUser(user.copy(isLiveTeacher = true))
                    ?: return null
            }
            return linkedTeacher
        }
        return null
    }

}
