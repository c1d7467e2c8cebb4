package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * courseType and id are the only fields without defaults, so every constructor call must pass
 * them; the rest default to null. Equality compares all eighteen properties, including progress
 * and updatedAt, so two copies with the same id can differ.
 */
data class Course(
    @field:a_2 @field:c_2("type") var courseType: String,
    @field:a_2 @field:c_2("categories") var categories: List<String>? = null,
    @field:a_2 @field:c_2("shop_item") var shopItem: ShopItem? = null,
    @field:a_2 @field:c_2("_id") var id: String,
    @field:a_2 @field:c_2("name") var name: String? = null,
    @field:a_2 @field:c_2("source_language") var sourceLanguage: String? = null,
    @field:a_2 @field:c_2("target_language") var targetLanguage: String? = null,
    @field:a_2 @field:c_2("display_text") var displayText: String? = null,
    @field:a_2 @field:c_2("source_title") var sourceTitle: String? = null,
    @field:a_2 @field:c_2("target_title") var targetTitle: String? = null,
    @field:a_2 @field:c_2("image") var image: String? = null,
    @field:a_2 @field:c_2("modules") var modules: List<Module>? = null,
    @field:a_2 @field:c_2("created_at") var createdAt: String? = null,
    @field:a_2 @field:c_2("updated_at") var updatedAt: String? = null,
    @field:a_2 @field:c_2("__v") var v: Int? = null,
    @field:a_2 @field:c_2("is_active") var isActive: Boolean? = null,
    @field:a_2 @field:c_2("course_ids") var allCourseIds: List<String>? = null,
    @field:a_2 @field:c_2("progress") var progress: Int? = null
)
