/*
 * Reads courses and language pairs through Api and maps each response's data into domain entities
 * with DataMapper. Every method returns only once its call has an answer, and gives null when the
 * call fails or the envelope's data is null.
 */
package com.talveren.app.data.remote

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity
import datasources.CourseDataSource
import mapper.DataMapper
import javax.inject.Inject

/** Courses from `v1/courses`, `v1/course/{id}`, `v1/courses/user/{id}`, `v2/courses` and `v1/langpairs`. */
class CourseApi @Inject constructor(private val api: Api, private val mapper: DataMapper) : CourseDataSource {

    /**
     * The Boolean argument to getAllCourse is always false for callers of this data source.
     */
    override fun getCourses(variant: Int): List<Course>? =
        api.getAllCourse(false, variant).data()?.let(mapper::toDomainCourses)

    /**
     * Uses the mapper's single-course conversion, unlike the three list methods.
     */
    override fun getCourse(id: String, variant: Int): Course? =
        api.getCourse(id, variant).data()?.let(mapper::toCourseEntity)

    override fun getMyCourses(userId: String, variant: Int): List<Course>? =
        api.getMyCourses(userId, variant).data()?.let(mapper::toDomainCourses)

    /**
     * The five arguments go to getCoursebylangPair in the same order; currency and userId reach
     * the server along with the language pair.
     */
    override fun getCoursesByLangPair(sourceLanguage: String, targetLanguage: String, currency: String, userId: String, variant: Int): List<Course>? =
        api.getCoursebylangPair(sourceLanguage, targetLanguage, currency, userId, variant).data()?.let(mapper::toDomainCourses)

    override fun getLanguage(): List<LanguageItemEntity>? =
        api.getLanguage().data()?.let(mapper::toLanguageItemEntities)
}
