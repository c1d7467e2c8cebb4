/*
 * Verifies an OTP with its id and logs in through the operations manager, clears a current course
 * the course repository cannot find, then stores the user as current and returns it.
 */
package com.talveren.app.domain.usecases.login

import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.OperationsManager
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.UseCase
import java.io.IOException
import javax.inject.Inject

class VerifyOtpAndLogin @Inject constructor(
    val operationsManager: OperationsManager,
    val courseRepository: CourseRepository,
    val preferenceRepository: PreferenceRepository
) : UseCase<VerifyOtpAndLogin.Param, User?>() {

    data class Param(val otp: String, val otpId: String)

    @Throws(IOException::class)
    override fun execute(parameters: Param): User? {
        /**
         * A null login result returns null at once, so nothing is saved to preferences.
         */
        var user = operationsManager.verifyOtpAndLogin(parameters.otp, parameters.otpId) ?: return null
        // Drop a current course that is not available locally
        user.currentCourseId?.let { courseId ->
            val course = courseRepository.getCourse(courseId)
            if (course == null) {
                user = user.copy(currentCourseId = null)
            }
        }
        /**
         * Saving comes after the course check, so the stored user never keeps a course id that
         * getCourse returned null for.
         */
        preferenceRepository.saveCurrentUser(user)
        return user
    }
}
