package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Language lists can be null as well as empty, and a missing rating is null, not 0.0.
 */
data class TeacherData(
        @a_2 @c_2("_id")
        val id: String? = null,
        @a_2 @c_2("user_id")
        val userId: String? = null,
        @a_2 @c_2("name")
        val name: String? = null,
        @a_2 @c_2("image")
        val image: String? = null,
        @a_2 @c_2("source_languages")
        val sourceLanguages: List<String>? = null,
        @a_2 @c_2("target_languages")
        val targetLanguages: List<String>? = null,
        @a_2 @c_2("rating")
        val rating: Double? = null,
        @a_2 @c_2("short_description")
        val shortDescription: String? = null
)
