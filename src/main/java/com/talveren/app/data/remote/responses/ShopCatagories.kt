/*
 * Gson response model that groups an availability record with a list of sessions. Either one can
 * be null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ShopCatagories(
    @Expose @SerializedName("availability")    var availability: Availability? = null,
    @Expose @SerializedName("sessions")    val sessions: List<Session>? = null
)
