package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * intentName carries the displayName key and is null when unset.
 */
data class GetIntentName(

    @a_2
    @c_2("displayName")
    var intentName: String? = null
)
