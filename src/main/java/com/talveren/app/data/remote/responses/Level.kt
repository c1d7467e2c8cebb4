/*
 * Describes one level: its list of units, an id, a level string, names in two forms and an active
 * flag.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin generates a no-argument constructor and any key
 * absent from the JSON leaves its property null.
 */
data class Level(
    @Expose @SerializedName("units") var units: List<ModuleUnit>? = null,
    @Expose @SerializedName("_id") var id: String? = null,
    @Expose @SerializedName("level") var level: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("name_english") var nameEnglish: String? = null,
    @Expose @SerializedName("is_active") var isActive: Boolean? = null,
)
