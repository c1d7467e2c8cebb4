/*
 * Describes a course module with its nested levels, each holding units, forming a
 * module-level-unit tree.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * levels, id and type have no defaults, so code building a Module directly must supply them.
 */
data class Module(
    @Expose @SerializedName("levels") var levels: List<Level>,
    @Expose @SerializedName("_id") var id: String,
    @Expose @SerializedName("type") var type: String,
    @Expose @SerializedName("is_active") var isActive: Boolean? = null,
    @Expose @SerializedName("name") var name: String? = null,
)
