/*
 * Reads an intent's displayName from JSON into intentName, which stays null when the key is
 * absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetIntentName(

    @Expose
    @SerializedName("displayName")
    var intentName: String? = null
)
