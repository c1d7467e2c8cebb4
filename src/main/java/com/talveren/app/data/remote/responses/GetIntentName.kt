package com.talveren.app.data.remote.responses

import j8.a_2
import j8.c_2

/**
 * intentName carries the displayName key and is null when unset.
 */
data class GetIntentName(

    @a_2
    @c_2("displayName")
    var intentName: String? = null
)
