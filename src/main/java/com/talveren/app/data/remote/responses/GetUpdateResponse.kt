/*
 * Gson maps the JSON keys shouldUpdate and shouldForce onto two nullable flags, and either flag
 * stays null when its key is absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetUpdateResponse(
    @Expose
    @SerializedName(value = "shouldUpdate")
    var shouldUpdate: Boolean? = null,
    @Expose
    @SerializedName(value = "shouldForce")
    var shouldForce: Boolean? = null
)
