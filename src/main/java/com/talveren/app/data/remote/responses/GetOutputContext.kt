package com.talveren.app.data.remote.responses

import j8.a_2
import j8.c_2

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
