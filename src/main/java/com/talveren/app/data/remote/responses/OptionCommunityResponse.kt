package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Constructor defaults give count and percentage zero, while text and both flags start null.
 */
data class OptionCommunityResponse (
    @field:c_2("text")      @field:a_2 var optionText: String? = null,
    @field:c_2("is_correct") @field:a_2 var isCorrect: Boolean? = null,
    @field:c_2("is_selected") @field:a_2 var isSelected: Boolean? = null,
    @field:c_2("count")     @field:a_2 var count: Int? = 0,
    @field:c_2("percentage") @field:a_2 var percentage: Double? = 0.0
)
