/*
 * Returns the current user's module of the requested type for the current course. Both ids are
 * read from preferences and the module is resolved by UserProgress, and a missing user or course
 * id gives null.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.repositories.PreferenceRepository

import javax.inject.Inject

/**
 * This use case fetches current module for user
 */
class GetModule @Inject constructor(
        private val preferenceRepository: PreferenceRepository,
        private val userProgress: UserProgress
) : UseCase<ModuleType, Module?>() {
    override fun execute(parameters: ModuleType): Module? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        // Unlike GetCurrentLesson, this uses the course id from preferences, not the user
        // record's.
        return userProgress.getModuleForUser(currentUserId, currentCourseId, parameters)
    }
}
