/*
 * Holds a word paired with its language, parsed from JSON by Gson.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields are mutable and default to null.
 */
data class DictionaryWordResponse(
    @Expose
    @SerializedName("word")
    var word: String? = null,
    @Expose
    @SerializedName("language")
    var language: String? = null
)
