/*
 * Links a teacher account with the given string and the current user id, then flags the stored
 * user as a live teacher when the link call reports success.
 */
package com.talveren.app.domain.usecases.teacher

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.TeachersRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class LinkTeacherAccount @Inject constructor(
    private val preferenceRepository: PreferenceRepository,
    private val userRepository: UserRepository,
    private val teachersRepository: TeachersRepository,
) : UseCase<String, Boolean>() {

    override fun execute(parameters: String): Boolean {
        val mobilePhone = preferenceRepository.getCurrentUserId()
            ?: return false
        val userLinked = teachersRepository.linkTeacherAccount(parameters, mobilePhone)
        if (userLinked) {
            val currentUserId = preferenceRepository.getCurrentUserId() ?: return false
            val user = userRepository.getUser(currentUserId) ?: return false
            if (user.isLiveTeacher != true) {
                // If the link succeeded but the user lookup or this update returns null, false is
                // returned even though the link call already succeeded.
                userRepository.updateUser(user.copy(isLiveTeacher = true)) ?: return false
            }
        }
        return userLinked
    }

}
