/*
 * Gets the module list for the current user and current course, both ids read from preferences, by
 * delegating to UserProgress.getModulesForUser. It returns null before that call if either id is
 * missing.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.repositories.PreferenceRepository

import kotlin.Unit as Unit2

import javax.inject.Inject

/**
 * This use case fetches list of modules with access for current user
 */
class GetModulesForUser @Inject constructor(
        private val userProgress: UserProgress,
        private val preferenceRepository: PreferenceRepository
) : UseCase<Unit2, List<Module>?>() {
    override fun execute(parameters: Unit2): List<Module>? {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null
        // The result from UserProgress is returned with no further processing here.
        return userProgress.getModulesForUser(currentUserId, currentCourseId)
    }
}
