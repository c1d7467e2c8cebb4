/*
 * Describes a course as parsed from JSON, including its languages, titles, image, timestamps and
 * nested shop item and modules. Each JSON key is bound to a camelCase Kotlin property through
 * SerializedName. Apart from the type and id, every field is nullable and defaults to null.
 * Because the properties are var, callers can change a parsed course in place.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only courseType and id lack defaults, so Kotlin callers must pass both. Some keys differ from
 * their properties: "type" maps to courseType, "_id" to id, "__v" to v and "course_ids" to
 * allCourseIds.
 */
data class Course(
    @field:Expose @field:SerializedName("type") var courseType: String,
    @field:Expose @field:SerializedName("categories") var categories: List<String>? = null,
    @field:Expose @field:SerializedName("shop_item") var shopItem: ShopItem? = null,
    @field:Expose @field:SerializedName("_id") var id: String,
    @field:Expose @field:SerializedName("name") var name: String? = null,
    @field:Expose @field:SerializedName("source_language") var sourceLanguage: String? = null,
    @field:Expose @field:SerializedName("target_language") var targetLanguage: String? = null,
    @field:Expose @field:SerializedName("display_text") var displayText: String? = null,
    @field:Expose @field:SerializedName("source_title") var sourceTitle: String? = null,
    @field:Expose @field:SerializedName("target_title") var targetTitle: String? = null,
    @field:Expose @field:SerializedName("image") var image: String? = null,
    @field:Expose @field:SerializedName("modules") var modules: List<Module>? = null,
    @field:Expose @field:SerializedName("created_at") var createdAt: String? = null,
    @field:Expose @field:SerializedName("updated_at") var updatedAt: String? = null,
    @field:Expose @field:SerializedName("__v") var v: Int? = null,
    @field:Expose @field:SerializedName("is_active") var isActive: Boolean? = null,
    @field:Expose @field:SerializedName("course_ids") var allCourseIds: List<String>? = null,
    @field:Expose @field:SerializedName("progress") var progress: Int? = null
)
