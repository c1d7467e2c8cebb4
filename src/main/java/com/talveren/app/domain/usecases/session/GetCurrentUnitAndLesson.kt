/*
 * Resolves the current user's unit in a given module of their current course, cut down to the
 * current lesson. Preference, user and course lookups are chained, and null is returned as soon as
 * any is missing. GetNextSessionType.getNextUnit repeats the same unit-and-lesson selection.
 */
package com.talveren.app.domain.usecases.session

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import timber.log.Timber
import javax.inject.Inject

class GetCurrentUnitAndLesson @Inject constructor(val preferenceRepository: PreferenceRepository,val userRepository: UserRepository, val courseRepository: CourseRepository, val userProgress: UserProgress) :
    UseCase<ModuleType, Unit?>() {

    override fun execute(parameters: ModuleType): Unit?
    {
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null

        val user = userRepository.getUser(currentUserId) ?: return null
        val currentCourseId = user.currentCourseId ?: return null

        var currentModuleId = parameters

        var moduleState = userRepository.getModuleState(currentUserId, currentCourseId, currentModuleId)

        // A user who has not started this module gets a state that UserProgress builds from the
        // module definition; this method only reads it and does not save it.
        if (moduleState == null){
            val module = courseRepository.getModule(currentCourseId, currentModuleId) ?: return null
            moduleState = userProgress.getNewModuleState(module)
        }

        val currentLessonId = moduleState.currentLessonId
        val currentUnitId = moduleState.currentUnitId


        val currentUnit = courseRepository.getUnit(currentCourseId, currentUnitId)

        if (currentUnit == null) {
            Timber.d("Unit Null, unitId : ${currentUnitId}, CourseId : ${currentCourseId}")
            return null
        }else {
            Timber.d("$currentUnit , UnitId : ")

        }
        // "UNIT_TEST" returns the unit with all its lessons; any other id cuts it to one lesson.
        // For example, lessons [L1, L2, L3] with id L2 give [L2], and an unknown id gives [L1]. An
        // empty list throws NoSuchElementException.
        if(currentLessonId != "UNIT_TEST"){
            val currentLesson = currentUnit.lessons.find { it.id == currentLessonId }
            return currentUnit.copy(lessons = listOf(currentLesson ?: currentUnit.lessons.first()))
        }else{
            return currentUnit
        }

    }
}
