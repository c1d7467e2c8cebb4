/*
 * Describes an availability window as start and end dates, start and end hours and their formats,
 * with Gson mapping each property to a snake_case key.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * None of the six properties has a default, so Kotlin callers must pass every one.
 */
data class Availability(
    @Expose
    @SerializedName("start_date")
    var startDate: String,
    @Expose
    @SerializedName("end_date")
    var endDate: String,
    @Expose
    @SerializedName("start_hour")
    var startHour: Int,
    @Expose
    @SerializedName("end_hour")
    var endHour: Int,
    @Expose
    @SerializedName("hour_format")
    var hourFormat: Int,
    @Expose
    @SerializedName("date_format")
    var dateFormat: String
)
