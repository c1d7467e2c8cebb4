/*
 * Gson model for an operator with a name, an image, a numeric id and its packages.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key packages fills the property named category; a missing operator_id leaves 0.
 */
data class OperatorItemResponse(
    @Expose @field:SerializedName("name") var name: String? = null,
    @Expose @field:SerializedName("image") var image: String? = null,
    @Expose @field:SerializedName("operator_id") var operatorId: Int? = 0,
    @Expose @field:SerializedName("packages") var category: List<OperatorPackageResponse>? = null
)
