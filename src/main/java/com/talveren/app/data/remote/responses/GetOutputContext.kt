package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * parameter nests maps three deep with untyped leaf values; all may be null.
 */
data class GetOutputContext(

     @a_2
    @c_2("name")
    var contextName: String? = null,

     @a_2
    @c_2("lifespanCount")
    var contextLifeSpanCount: Int? = null,

    @a_2
    @c_2("parameters")
    var parameter: Map<String, Map<String, Map<String, Any>>>? = null
)
