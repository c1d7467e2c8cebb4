/*
 * Records the current course id in the current user's finishedDtForCourses list and saves the
 * updated user, returning whether updateUser gave back a non-null result.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class SkipDiagnosticTest @Inject constructor(
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
): UseCase<Unit, Boolean>() {

    override fun execute(parameters: Unit): Boolean {
        // A missing course id, user id or user returns false without writing anything.
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        val user = userRepository.getUser(userId) ?: return false
        val finishedCourseNameList = user.finishedDtForCourses?.toMutableList() ?: mutableListOf()

        // The membership check keeps the list free of duplicates when execute runs more than once
        // for the same course.
        if (courseId !in finishedCourseNameList) {
            finishedCourseNameList.add(courseId)
        }

        return userRepository.updateUser(user.copy(finishedDtForCourses = finishedCourseNameList)) != null
    }
}
