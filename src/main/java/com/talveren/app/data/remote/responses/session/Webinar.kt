package com.talveren.app.data.remote.responses.session

import com.google.gson.annotations.SerializedName as c_2

/**
 * All properties default to null, so unset values leave nulls. Dates, timestamps and slot times
 * are kept as raw strings, and note is Any? with no fixed type.
 */
data class Webinar(
    @field:c_2("code")
    val code: String? = null,
    @field:c_2("created_at")
    val createdAt: String? = null,
    @field:c_2("days")
    val days: String? = null,
    @field:c_2("duration")
    val duration: String? = null,
    @field:c_2("end_date")
    val endDate: String? = null,
    @field:c_2("id")
    val id: Int? = null,
    @field:c_2("name")
    val name: String? = null,
    @field:c_2("no_of_classes")
    val noOfClasses: Int? = null,
    @field:c_2("note")
    val note: Any? = null,
    @field:c_2("slot_end_time")
    val slotEndTime: String? = null,
    @field:c_2("slot_start_time")
    val slotStartTime: String? = null,
    @field:c_2("start_date")
    val startDate: String? = null,
    @field:c_2("updated_at")
    val updatedAt: String? = null,
    @field:c_2("uuid")
    val uuid: String? = null
)
