/*
 * Reports whether the signed-in user may start a video call now. It asks the operations manager
 * how many free calls remain for the user's current course and language pair. Any count above zero
 * means available, and a missing user id or user record gives false.
 */
package com.talveren.app.domain.usecases.instantvideo

import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import java.io.IOException
import javax.inject.Inject

class CheckVideoCallAvailability @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository,
    val operationsManager: OperationsManager
) : UseCase<Unit, Boolean>() {

    @Throws(IOException::class)
    override fun execute(parameters: Unit): Boolean {
            val userId = preferenceRepository.getCurrentUserId() ?: return false
            val user = userRepository.getUser(userId)
            user ?: return false
            // currentCourseId is asserted non-null, so a user without a current course makes this
            // throw NullPointerException instead of returning false.
            val freeLeft = operationsManager.getVideoCallAvailability(
                userId,
                user.currentCourseId!!,
                user.currentTargetLanguage, user.currentSourceLanguage
            )
            // For example, 1 free call left returns true, while 0 or a negative count returns
            // false.
            return freeLeft > 0
    }

}
