package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Numeric fields default to 0, not null; only calendar may be null.
 */
data class GetRewardResponse(

    @a_2
    @c_2("year")
    var year: Int = 0,

    @a_2
    @c_2("month")
    var month: Int = 0,

    @a_2
    @c_2("date")
    var date: Int = 0,

    @a_2
    @c_2("coins")
    var coins: Int = 0,

    @a_2
    @c_2("calendar")
    var calendar: MutableList<CalenderItems>? = null
)
