/*
 * Holds ad settings parsed from JSON; both fields are nullable and stay null when their key is
 * absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Ads(
    @Expose
    @SerializedName("unit_id")
    var unitId: String? = null,
    @Expose
    @SerializedName("translatable")
    var translatable: Boolean? = null
)
