/*
 * Gson fills one profile record from the JSON keys named in each @SerializedName; every field is
 * nullable and defaults to null, so any missing key stays null.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-argument constructor that Gson can call
 * before setting fields. dob, created_at and updated_at stay raw strings with no date parsing;
 * rate is an Int, so a fractional JSON value there makes parsing fail, while rating is a Double.
 */
data class TeacherProfile(

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("about")
    val about: String? = null,

    @SerializedName("info_video_url")
    val info_video_url: String? = null,

    @SerializedName("video_source")
    val video_source: String? = null,

    @SerializedName("portal_visibility")
    val portal_visibility: Int? = null,

    @SerializedName("dob")
    val dob: String? = null,

    @SerializedName("gender")
    val gender: String? = null,

    @SerializedName("profession")
    val profession: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("lessons")
    val lessons: Int? = null,

    @SerializedName("rate")
    val rate: Int? = null,

    @SerializedName("teacher_id")
    val teacher_id: Int? = null,

    @SerializedName("created_at")
    val created_at: String? = null,

    @SerializedName("updated_at")
    val updated_at: String? = null,

    @SerializedName("rating")
    val rating: Double? = null,

    @SerializedName("book_now")
    val book_now: Int? = null,

    @SerializedName("book_free_trial")
    val book_free_trial: Int? = null,

    @SerializedName("call_now")
    val call_now: Int? = null,

    @SerializedName("whatsapp")
    val whatsapp: Int? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("app_user_id")
    val appUserId: String? = null
)
