/*
 * Completes the diagnostic test for the stored user and course through UserProgress, using
 * Quiz.selectedUnitIndex, and then records the course in the user's finishedDtForCourses.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

class FinishDiagnosticTest @Inject constructor(
    val userController: UserProgress,
    val preferenceRepository: PreferenceRepository,
    val userRepository: UserRepository
) : UseCase<Unit, Boolean>() {
    override fun execute(parameters: Unit): Boolean {
        val courseId = preferenceRepository.getCurrentCourseId() ?: return false
        val userId = preferenceRepository.getCurrentUserId() ?: return false
        val finishDiagnosticTest = userController.finishDiagnosticTest(
            userId, courseId, Quiz.selectedUnitIndex
        )
        // When the user cannot be loaded, the progress result is still returned, but the course is
        // not recorded.
        val currentUser = userRepository.getUser(userId) ?: return finishDiagnosticTest
        val existingCourseList = currentUser.finishedDtForCourses
        val courseList = existingCourseList?.toMutableList() ?: mutableListOf()
        // Skipping ids already present avoids duplicates: with [c1] and course c1 the list stays
        // [c1]; with course c2 it becomes [c1, c2].
        if(!courseList.contains(courseId)) courseList.add(courseId)
        userRepository.updateUser(currentUser.copy(finishedDtForCourses = courseList))
        return finishDiagnosticTest
    }
}
