package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null, so Level() needs no arguments and callers must null-check each
 * value.
 */
data class Level(
    @a_2 @c_2("units") var units: List<ModuleUnit>? = null,
    @a_2 @c_2("_id") var id: String? = null,
    @a_2 @c_2("level") var level: String? = null,
    @a_2 @c_2("name") var name: String? = null,
    @a_2 @c_2("name_english") var nameEnglish: String? = null,
    @a_2 @c_2("is_active") var isActive: Boolean? = null,
)
