/*
 * Groups a possibly null list of courses under one course type.
 */
package com.talveren.app.domain.entities.course

data class SectionCourseEntity (
    val courseType: CourseType,
    val course: List<Course>?
)
