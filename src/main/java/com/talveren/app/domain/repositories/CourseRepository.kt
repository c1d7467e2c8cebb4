/*
 * Declares catalogue reads: all courses, courses for a language pair priced in a currency for a
 * user, a user's own courses, one course, the language list, and a course's module, lesson or
 * unit. Every read has a nullable return type.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity

interface CourseRepository {
    fun getCourses(): List<Course>?
    fun getCoursesbyLangPair(sourceLanguage: String, targetLanguage: String, currency: String, userId: String): List<Course>?
    fun getMyCourses(userId: String): List<Course>?
    fun getCourse(id: String): Course?
    // Get languages
    fun getLanguage(): List<LanguageItemEntity>?
    fun getModule(courseId: String, moduleType: ModuleType): com.talveren.app.domain.entities.course.Module?
    fun getLesson(courseId: String, lessonId: String): Lesson?
    fun getUnit(courseId: String, unitId: String): Unit?
}
