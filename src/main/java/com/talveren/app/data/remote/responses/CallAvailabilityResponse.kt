/*
 * Carries the count read from the "teachers_available" JSON key; it stays null when the key is
 * absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class CallAvailabilityResponse(
    @Expose
    @SerializedName("teachers_available") val teachersAvailable: Int? = null
)
