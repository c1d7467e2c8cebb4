/*
 * Builds the list of course categories the signed-in user can still buy. It reloads the user from
 * the repository to learn which courses they own, drops every course whose bundled ids are all
 * owned, then sorts the rest into english, foreign and indian buckets. Only non-empty buckets are
 * returned, always in that fixed order.
 */
package com.talveren.app.domain.usecases.course

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseCategory
import com.talveren.app.domain.entities.course.CourseCategoryType
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase

import javax.inject.Inject

class FetchAllCourseCategories @Inject constructor(
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val preferenceRepository: PreferenceRepository,
) : UseCase<Unit, List<CourseCategory>?>() {

    override fun execute(parameters: Unit): List<CourseCategory>? {
        // With no stored user id an empty id is passed on; if getUser then returns null, the owned
        // list stays empty and no course is filtered out.
        val currentUserId = preferenceRepository.getCurrentUserId() ?: ""
        val user = userRepository.getUser(currentUserId, invalidateCache = true)//To get purchased course ids.
        val purchasedCourseStates = user?.courseStates ?: emptyList()
        // Null courses make the whole result null, which differs from an empty list of categories.
        val courses = courseRepository.getCourses() ?: return null
        val purchasedCourseIds = purchasedCourseStates.map { it.courseId }
        // A course is kept when it has no bundle ids or when at least one of them is unowned. For
        // example, ids [a, b] with only a owned stays, while [a] with a owned is dropped.
        val notPurchasedCourses = courses.filter { it.allCourseIds == null || purchasedCourseIds.containsAll(it.allCourseIds).not() }
        val courseCategories = mutableListOf<CourseCategory>()
        val englishCourses = mutableListOf<Course>()
        val foreignCourses = mutableListOf<Course>()
        val indianCourses = mutableListOf<Course>()
        // Each course lands in at most one bucket, with english checked before foreign and foreign
        // before indian. A course with none of these tags is dropped.
        notPurchasedCourses.forEach {
            if(it.categories?.contains("english") == true) {
                englishCourses.add(it)
            } else if(it.categories?.contains("foreign") == true) {
                foreignCourses.add(it)
            } else if(it.categories?.contains("indian") == true) {
                indianCourses.add(it)
            }
        }
        if(englishCourses.isNotEmpty())
            courseCategories.add(CourseCategory(CourseCategoryType.ENGLISH, englishCourses))
        if(foreignCourses.isNotEmpty())
            courseCategories.add(CourseCategory(CourseCategoryType.FOREIGN, foreignCourses))
        if(indianCourses.isNotEmpty())
            courseCategories.add(CourseCategory(CourseCategoryType.INDIAN, indianCourses))

        return courseCategories
    }

}
