/*
 * Holds one webinar record as Gson maps it from JSON, with each snake_case key tied to a camelCase
 * property by @SerializedName.
 */
package com.talveren.app.data.remote.responses.session

import com.google.gson.annotations.SerializedName

/**
 * Properties are read-only and nullable with null defaults, so absent keys give null. Dates,
 * times, days and duration stay raw strings, and note is typed Any, so Gson fills it with whatever
 * JSON type arrives.
 */
data class Webinar(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("created_at")
    val createdAt: String? = null,
    @field:SerializedName("days")
    val days: String? = null,
    @field:SerializedName("duration")
    val duration: String? = null,
    @field:SerializedName("end_date")
    val endDate: String? = null,
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("name")
    val name: String? = null,
    @field:SerializedName("no_of_classes")
    val noOfClasses: Int? = null,
    @field:SerializedName("note")
    val note: Any? = null,
    @field:SerializedName("slot_end_time")
    val slotEndTime: String? = null,
    @field:SerializedName("slot_start_time")
    val slotStartTime: String? = null,
    @field:SerializedName("start_date")
    val startDate: String? = null,
    @field:SerializedName("updated_at")
    val updatedAt: String? = null,
    @field:SerializedName("uuid")
    val uuid: String? = null
)
