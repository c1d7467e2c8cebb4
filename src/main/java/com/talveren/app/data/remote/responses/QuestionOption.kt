/*
 * Describes one answer choice of a quiz question as bound from JSON by Gson.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key id fills optionId, the only value required when this is constructed in code; order
 * and feedback may be absent.
 */
class QuestionOption(
    @Expose
    @SerializedName("id")
    var optionId: Int,
    @Expose
    @SerializedName("audio")
    var audio: String? = null,
    @Expose
    @SerializedName("image")
    var image: String? = null,
    @Expose
    @SerializedName("text")
    var text: String? = null,
    @Expose
    @SerializedName("order")
    var order: Int? = null,
    @Expose
    @SerializedName("feedback")
    var feedback: String? = null,
)
