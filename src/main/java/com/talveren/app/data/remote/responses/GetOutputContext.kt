/*
 * Holds one output context parsed from JSON: its name, lifespanCount and parameters.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Parameters nest three map levels, so {"a":{"b":{"c":1}}} is read through
 * parameter["a"]["b"]["c"].
 */
data class GetOutputContext(

     @Expose
    @SerializedName("name")
    var contextName: String? = null,

     @Expose
    @SerializedName("lifespanCount")
    var contextLifeSpanCount: Int? = null,

    @Expose
    @SerializedName("parameters")
    var parameter: Map<String, Map<String, Map<String, Any>>>? = null
)
