package com.talveren.app.data.remote.responses

import json.JsonName
import json.SerialField

/**
 * teachersAvailable stays null when the key is absent, which is distinct from an explicit zero.
 */
data class CallAvailabilityResponse(
    @SerialField
    @JsonName("teachers_available") val teachersAvailable: Int? = null
)
