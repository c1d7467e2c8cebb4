/*
 * Holds two optional, mutable texts read from the JSON keys correct and incorrect.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Feedback (
    @Expose @SerializedName("correct") var correct: String? = null,
    @Expose @SerializedName("incorrect") var incorrect: String? = null
)
