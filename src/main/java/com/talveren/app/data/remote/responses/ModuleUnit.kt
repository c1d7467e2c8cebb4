/*
 * Maps one unit of a module from JSON: its id, its lessons, and optional display names and active
 * flag.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is var, so a parsed unit can be edited in place; nameEnglish and isActive default
 * to null when the unit is built in code.
 */
data class ModuleUnit(
    @Expose
    @SerializedName("lessons")
    var lessons: List<Lesson>,

    @Expose
    @SerializedName("_id")
    var id: String,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("name_english")
    var nameEnglish: String? = null,

    @Expose
    @SerializedName("is_active")
    var isActive: Boolean? = null
)
