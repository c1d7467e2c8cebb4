package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and callers must null-check each field. The rate field is an Int while rating is a Double. The
 * id fields differ too: teacher_id is an Int, but appUserId is a String.
 */
data class TeacherProfile(

    @c_2("id")
    val id: Int? = null,

    @c_2("about")
    val about: String? = null,

    @c_2("info_video_url")
    val info_video_url: String? = null,

    @c_2("video_source")
    val video_source: String? = null,

    @c_2("portal_visibility")
    val portal_visibility: Int? = null,

    @c_2("dob")
    val dob: String? = null,

    @c_2("gender")
    val gender: String? = null,

    @c_2("profession")
    val profession: String? = null,

    @c_2("avatar")
    val avatar: String? = null,

    @c_2("lessons")
    val lessons: Int? = null,

    @c_2("rate")
    val rate: Int? = null,

    @c_2("teacher_id")
    val teacher_id: Int? = null,

    @c_2("created_at")
    val created_at: String? = null,

    @c_2("updated_at")
    val updated_at: String? = null,

    @c_2("rating")
    val rating: Double? = null,

    @c_2("book_now")
    val book_now: Int? = null,

    @c_2("book_free_trial")
    val book_free_trial: Int? = null,

    @c_2("call_now")
    val call_now: Int? = null,

    @c_2("whatsapp")
    val whatsapp: Int? = null,

    @c_2("status")
    val status: String? = null,

    @c_2("app_user_id")
    val appUserId: String? = null
)
