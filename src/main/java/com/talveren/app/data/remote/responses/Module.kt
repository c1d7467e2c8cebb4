package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * levels, id and type must be supplied; only isActive and name default to null.
 */
data class Module(
    @a_2 @c_2("levels") var levels: List<Level>,
    @a_2 @c_2("_id") var id: String,
    @a_2 @c_2("type") var type: String,
    @a_2 @c_2("is_active") var isActive: Boolean? = null,
    @a_2 @c_2("name") var name: String? = null,
)
