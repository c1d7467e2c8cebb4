/*
 * Carries an audio duration read from the JSON key duration; it is null when that key is absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AudioAttributes(
    @Expose
    @SerializedName("duration")
    var duration: Long? = null
)
