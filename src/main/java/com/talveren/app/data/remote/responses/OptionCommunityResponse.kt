/*
 * Gson maps one answer option from JSON onto this class: its text, whether it is correct or
 * selected, its count and its percentage.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Count and percentage default to zero when their keys are absent, while the other fields default
 * to null.
 */
data class OptionCommunityResponse (
    @field:SerializedName("text")      @field:Expose var optionText: String? = null,
    @field:SerializedName("is_correct") @field:Expose var isCorrect: Boolean? = null,
    @field:SerializedName("is_selected") @field:Expose var isSelected: Boolean? = null,
    @field:SerializedName("count")     @field:Expose var count: Int? = 0,
    @field:SerializedName("percentage") @field:Expose var percentage: Double? = 0.0
)
