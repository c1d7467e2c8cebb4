/*
 * Maps a cancel-booking JSON reply onto nullable fields, so any key the server leaves out stays
 * null instead of failing the parse.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

/**
 * The createdAt and updatedAt timestamps are kept as raw strings, and no date parsing happens
 * here.
 */
data class CancelBookingResponse (

  @Expose
  @SerializedName("type") var type : String? = null,
  @Expose
  @SerializedName("_id") var id : String? = null,
  @Expose
  @SerializedName("is_active") var isActive : Boolean? = null,
  @Expose
  @SerializedName("booking_id") var bookingId : String? = null,
  @Expose
  @SerializedName("createdAt") var createdAt : String? = null,
  @Expose
  @SerializedName("updatedAt") var updatedAt : String? = null,
  @Expose
  @SerializedName("__v") var v : Int? = null

)
