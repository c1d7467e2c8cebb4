/*
 * Serves course data from a remote source and keeps one time-stamped in-memory course list that
 * both getCourses and getCourse read and replace. Each remote call passes the remote config value
 * lesson_variant, narrowed to Int. getUnit, getLesson and getModule load their course through
 * getCourse, so they share that cache and can refresh it before they search the module tree.
 */
package com.talveren.app.data.repositories

import com.talveren.app.data.TimedValue
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.paidcourse.LanguageItemEntity
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import datasources.CourseDataSource
import timber.log.Timber

class CourseRepositoryImpl(
    private val localDataSource: CourseDataSource,
    private val remoteDataSource: CourseDataSource,
    private val preferencesRepository: PreferenceRepository
) : CourseRepository {

    /**
     * Null until the first non-null fetch. Every write goes through cacheCourses, which stamps the
     * list with the current time.
     */
    private var coursesCache: TimedValue<List<Course>>? = null

    private fun cacheCourses(courses: List<Course>) {
        coursesCache = TimedValue(courses, System.currentTimeMillis())
    }

    override fun getCourses(): List<Course>? {

        // Null when nothing is cached yet; otherwise it is whatever TimedValue.valueIfNotExpired
        // gives for the current time.
        val cached = coursesCache?.valueIfNotExpired(System.currentTimeMillis())

        // The cache is only used once it holds more than ten courses
        if (cached != null && cached.size > 10) {
            return cached
        }

        // A null result is returned as is and leaves the old cache in place. A non-null list
        // replaces the whole cache, even if it holds ten or fewer courses.
        return remoteDataSource.getCourses(preferencesRepository.getRemoteConfigParamLong("lesson_variant").toInt()
        )?.also {
            cacheCourses(it)
        }
    }

    override fun getCourse(id: String): Course? {

        val cached = coursesCache?.valueIfNotExpired(System.currentTimeMillis())

        // Unlike getCourses, this searches any unexpired cached list, whatever its size.
        val requestedCourse = cached?.firstOrNull { it.id == id }

        if (requestedCourse != null) {
            return requestedCourse
        }

        val newCourse = remoteDataSource.getCourse(id, preferencesRepository.getRemoteConfigParamLong("lesson_variant").toInt()
        )

        // A missing course is logged and returned without touching the cache.
        if (newCourse == null) {
            Timber.d("course ==null, id = $id")
            return null
        }

        // With no unexpired cache, the new list holds only this course. The cache then becomes a
        // one-element list with a fresh timestamp, and the next getCourses call sees one course
        // and goes back to the remote source.
        val newCachedList = cached?.toMutableList() ?: mutableListOf()

        val replaceIndex = newCachedList.indexOfFirst { it.id == newCourse.id }

        if (replaceIndex != -1) {
            newCachedList.add(replaceIndex, newCourse)
        } else {
            newCachedList.add(newCourse)
        }

        cacheCourses(newCachedList)

        return newCourse
    }

    override fun getMyCourses(userId: String): List<Course>? {
        return remoteDataSource.getMyCourses(
            userId,
            preferencesRepository.getRemoteConfigParamLong("lesson_variant").toInt()
        )
    }

    override fun getCoursesbyLangPair(
        sourceLanguage: String,
        targetLanguage: String,
        currency: String,
        userId: String
    ): List<Course>? {
        return remoteDataSource.getCoursesByLangPair(
            sourceLanguage,
            targetLanguage,
            currency,
            userId,
            preferencesRepository.getRemoteConfigParamLong("lesson_variant").toInt()
        )
    }

    override fun getLanguage(): List<LanguageItemEntity>? {
        return remoteDataSource.getLanguage()
    }

    override fun getUnit(courseId: String, unitId: String): Unit? {
        // Flattens every unit of every level of every module and returns the first unit whose id
        // matches. The result is null when the course, its modules or a matching unit is missing.
        getCourse(courseId)?.modules?.let { modules ->
            return modules.map { module ->
                module.levels.flatMap {
                    it.units
                }
            }.flatten().find { it.id == unitId }
        }

        return null
    }

    override fun getLesson(courseId: String, lessonId: String): Lesson? {
        // Walks the tree the same way as getUnit, one step deeper into each unit's lessons.
        getCourse(courseId)?.modules?.let { modules ->
            return modules.map { module ->
                module.levels.map { level ->
                    level.units.flatMap { unit ->
                        unit.lessons
                    }
                }.flatten()
            }.flatten().find { lesson -> lesson.id == lessonId }
        }

        return null
    }

    override fun getModule(courseId: String, moduleType: ModuleType): Module? {
        // Returns the first module of the requested type, or null.
        getCourse(courseId)?.modules?.let { modules ->
            return modules.find { it.type == moduleType }
        }

        return null
    }
}
