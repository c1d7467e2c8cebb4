/*
 * Holds a webinar's identity and schedule, keeping dates, times, days and duration as strings.
 */
package com.talveren.app.domain.entities.sessions

/**
 * All properties default to null; note is typed Any, so its content type is not fixed here.
 */
data class Webinar(
    val code: String? = null,
    val createdAt: String? = null,
    val days: String? = null,
    val duration: String? = null,
    val endDate: String? = null,
    val id: Int? = null,
    val name: String? = null,
    val noOfClasses: Int? = null,
    val note: Any? = null,
    val slotEndTime: String? = null,
    val slotStartTime: String? = null,
    val startDate: String? = null,
    val updatedAt: String? = null,
    val uuid: String? = null
)
