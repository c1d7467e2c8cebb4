/*
 * Gson model for a user's stored state: user, contact and login ids, profile picture, current
 * course pair and flags for rating, review redirect and ad-free status, all nullable.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults give a no-arg constructor, so absent keys keep null or false; an explicit JSON null
 * still overwrites the two false-defaulted flags with null.
 */
data class OldUserState(
    @Expose
    @field:SerializedName("hasRated")
    var hasRated: Boolean? = null,

    @Expose
    @field:SerializedName("userId")
    var userId: String? = null,

    @Expose
    @field:SerializedName("phoneNumber")
    var phoneNumber: String? = null,

    @Expose
    @field:SerializedName("emailId")
    var emailId: String? = null,

    @Expose
    @field:SerializedName("gender")
    var gender: String? = null,

    @Expose
    @field:SerializedName("profilePic")
    var profilePic: ProfilePic? = null,

    @Expose
    @field:SerializedName("name")
    var name: String? = null,

    @Expose
    @field:SerializedName("facebookId")
    var facebookId: String? = null,

    @Expose
    @field:SerializedName("googleId")
    var googleId: String? = null,

    @Expose
    @field:SerializedName("currentCourseLangPairId")
    var currentCourseLangPairId: String? = null,

    @Expose
    @field:SerializedName("redirectedForReview")
    var isRedirectedForReview: Boolean? = false,

    @Expose
    @field:SerializedName("isAdFree")
    var isAdFree: Boolean? = false
)
