/*
 * Lists the two course types, one of which each Course must have.
 */
package com.talveren.app.domain.entities.course

enum class CourseType {
    GENERAL, PREMIUM
}
