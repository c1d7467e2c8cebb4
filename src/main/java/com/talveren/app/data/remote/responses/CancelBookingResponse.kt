package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField

/**
 * Every field is nullable with a null default, so any subset of keys parses. "_id" and "__v" map
 * to id and v.
 */
data class CancelBookingResponse (

  @SerialField
  @JsonName("type") var type : String? = null,
  @SerialField
  @JsonName("_id") var id : String? = null,
  @SerialField
  @JsonName("is_active") var isActive : Boolean? = null,
  @SerialField
  @JsonName("booking_id") var bookingId : String? = null,
  @SerialField
  @JsonName("createdAt") var createdAt : String? = null,
  @SerialField
  @JsonName("updatedAt") var updatedAt : String? = null,
  @SerialField
  @JsonName("__v") var v : Int? = null

)
