/*
 * Holds a reward result parsed from JSON: year, month, date, coins and a calendar list.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Absent number keys leave 0 rather than null, while an absent calendar stays null.
 */
data class GetRewardResponse(

    @Expose
    @SerializedName("year")
    var year: Int = 0,

    @Expose
    @SerializedName("month")
    var month: Int = 0,

    @Expose
    @SerializedName("date")
    var date: Int = 0,

    @Expose
    @SerializedName("coins")
    var coins: Int = 0,

    @Expose
    @SerializedName("calendar")
    var calendar: MutableList<CalenderItems>? = null
)
