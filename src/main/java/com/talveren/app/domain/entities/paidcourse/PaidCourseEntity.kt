package com.talveren.app.domain.entities.paidcourse

/**
 * Paid-course entity.
 */
data class PaidCourseEntity(
    val paidCourseId: String?, //paid course id
    val paidCourseName: String?, // name of course
    val paidCoursePrice: String?, // price of course
)
