package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * teachersAvailable stays null when the key is absent, which is distinct from an explicit zero.
 */
data class CallAvailabilityResponse(
    @SerialField
    @JsonName("teachers_available") val teachersAvailable: Int? = null
)
