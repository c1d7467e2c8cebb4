/*
 * Lists the three category types that a CourseCategory can carry.
 */
package com.talveren.app.domain.entities.course

enum class CourseCategoryType {
    FOREIGN, INDIAN, ENGLISH
}
