/*
 * Maps one language entry from snake_case keys, holding an id, one target language and a list of
 * source languages.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

data class LanguageItemResponse(
    @SerializedName(value = "_id")
    var id: String? = null,
    @SerializedName(value = "target_language")
    var targetLanguage: String? = null,
    @SerializedName(value = "source_languages")
    var sourceLanguage: List<String>? = null,
)
