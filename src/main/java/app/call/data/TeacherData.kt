/*
 * Teacher profile as received in call requests. It keeps both the document "_id" and a separate
 * "user_id". Languages are stored as lists, and the rating as a Double.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a partial profile still parses. Empty or missing
 * language lists have to be handled by whoever reads them.
 */
data class TeacherData(
        @Expose @SerializedName("_id")
        val id: String? = null,
        @Expose @SerializedName("user_id")
        val userId: String? = null,
        @Expose @SerializedName("name")
        val name: String? = null,
        @Expose @SerializedName("image")
        val image: String? = null,
        @Expose @SerializedName("source_languages")
        val sourceLanguages: List<String>? = null,
        @Expose @SerializedName("target_languages")
        val targetLanguages: List<String>? = null,
        @Expose @SerializedName("rating")
        val rating: Double? = null,
        @Expose @SerializedName("short_description")
        val shortDescription: String? = null
)
