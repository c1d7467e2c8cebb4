/*
 * Groups a list of courses under one category type; as a plain class, equality is by reference.
 */
package com.talveren.app.domain.entities.course

class CourseCategory(
    val categoryType: CourseCategoryType,
    val courses: List<Course>,
)
