/*
 * Holds one user record as Gson maps it from JSON, with each property bound to its wire key by
 * @SerializedName, so a Kotlin name can differ from its key, as currentCourseId does from
 * current_course_id. Every property carries @Expose, so all of them are kept by a Gson instance
 * that drops fields lacking that annotation. Nested objects become CourseState, DailyCoins and
 * VideoCallData instances, facebookFriends stays a raw JsonObject, and Gson fills the untyped
 * social list with its generic types, for example maps for objects and Double for numbers. Every
 * property is nullable, so callers must handle a missing or JSON-null value for any field.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose
import com.google.gson.JsonObject

/**
 * Since some constructor parameters lack defaults, Gson finds no no-argument constructor and
 * builds the object without running any constructor, so defaults such as hasSessionToRedeem =
 * false apply only when Kotlin code calls the constructor; after parsing, an absent key leaves
 * null. Kotlin callers must pass every parameter up to hasRated and also isBlocked, which has no
 * default even though it sits among defaulted ones, so code that skips defaulted arguments must
 * name its later arguments. The first fourteen properties, id through social, are var and can be
 * changed in place, while the rest change only through copy(). Generated equals compares all
 * fields, including the nested objects.
 */
data class UserData(
    @Expose
    @SerializedName("_id")
    var id: String?,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("email")
    var email: String?,

    @Expose
    @SerializedName("phone")
    var phone: String?,

    @Expose
    @SerializedName("image_url")
    var imageUrl: String?,

    @Expose
    @SerializedName("attendance")
    var attendance: String?,

    @Expose
    @SerializedName("attendanceLastUpdatedOn")
    var attendanceLastUpdatedOn: Long?,

    @Expose
    @SerializedName("city")
    var city: String?,

    @Expose
    @SerializedName("state")
    var state: String?,

    @Expose
    @SerializedName("country")
    var country: String?,

    @Expose
    @SerializedName("FCMtoken")
    var fCMtoken: String?,

    @Expose
    @SerializedName("gender")
    var gender: String?,

    @Expose
    @SerializedName("deviceId")
    var deviceId: String?,

    @Expose
    @SerializedName("social")
    var social: List<Any?>?,

    @Expose
    @SerializedName("current_course_id")
    val currentCourseId: String?,

    @Expose
    @SerializedName("facebook_friends")
    val facebookFriends: JsonObject?,

    @Expose
    @SerializedName("course_states")
    val courseStates: List<CourseState>?,

    @Expose
    @SerializedName("coins")
    val coins: Int?,

    @Expose
    @SerializedName("account_kit_id")
    val accountKitId: String?,

    @Expose
    @SerializedName("facebook_id")
    val facebookId: String?,

    @Expose
    @SerializedName("google_id")
    val googleId: String?,

    @Expose
    @SerializedName("isAdFree")
    val isAdFree: Boolean?,

    @Expose
    @SerializedName("isFirstTimeUser")
    val isFirstTimeUser: Boolean?,

    @Expose
    @SerializedName("hasRated")
    val hasRated: Boolean?,
    @Expose
    @SerializedName("finishedDtForCourses")
    val finishedDtForCourses: List<String>? = null,
    @Expose
    @SerializedName("courseFinishedForCourses")
    val courseFinishedForCourses: List<String>? = null,
    @Expose
    @SerializedName("hasSessionToRedeem")
    val hasSessionToRedeem: Boolean? = false,
    @Expose
    @SerializedName("contactDetails")
    val contactDetails: Map<String, String>? = null,
    @Expose
    @SerializedName("facebookToken")
    val facebookToken: String? = null,
    @Expose
    @SerializedName("googleToken")
    val googleToken: String? = null,
    @Expose
    @SerializedName("age")
    val age: Int? = null,
    @Expose
    @SerializedName("location")
    val location: String? = null,
    @Expose
    @SerializedName("skip_personal_details")
    val skipPersonalDetails: Boolean? = null,
    @Expose
    @SerializedName("persona")
    val persona: String? = null,

    @Expose
    @SerializedName("language_preference")
    val languagePreference: Int? = null,
    @Expose
    @SerializedName("reading")
    val reading: Int? = null,

    @Expose
    @SerializedName("pd_intent")
    val pdIntent: String? = null,

    @Expose
    @SerializedName("agreedToCommunityPolicy")
    val agreedToCommunityPolicy: Boolean? = null,

    @Expose
    @SerializedName("profession")
    val profession: String? = null,

    @Expose
    @SerializedName("is_teacher")
    val isTeacher: Boolean? = null,
    @Expose
    @SerializedName("daily_coins")
    val dailyCoins: DailyCoins? = null,
    @Expose
    @SerializedName("is_blocked")
    val isBlocked: Boolean?,

    @Expose
    @SerializedName("app_version_code")
    val appVersionCode: Int? = null,
    @Expose
    @SerializedName("app_version_name")
    val appVersionName: String? = null,
    @Expose
    @SerializedName("environment")
    val environment: String? = null,
    @Expose
    @SerializedName("profile_id")
    val profileId: String? = null,
    @Expose
    @SerializedName("current_course_state")
    val currentCourseState: CourseState? = null,
    @Expose
    @SerializedName("community_languages")
    val userCommunityLanguage: List<String>? = null,
    @Expose
    @SerializedName("app_variant")
    val appVariant: String? = null,
    @Expose
    @SerializedName("is_live_teacher")
    val isLiveTeacher: Boolean? = null,
    @Expose
    @SerializedName("claimed_free_video_call")
    val claimedFreeVideoCall: Boolean? = null,

    @Expose
    @SerializedName("has_pending_video_call")
    val hasPendingVideoCall: Boolean? = null,

    @Expose
    @SerializedName("video_call_data")
    val videoCallData: VideoCallData? = null,
    @Expose
    @SerializedName("phone_verified")
    val phoneVerified: Boolean? = null,

    @Expose
    @SerializedName("is_current_course_custom")
    val isCurrentCourseCustom: Boolean? = null,
    @Expose
    @SerializedName("name_required")
    val nameRequired: Boolean? = null,
    @Expose
    @SerializedName("is_user_turn")
    val isUserTurn: Boolean? = null,
    @Expose
    @SerializedName("seen")
    val seen: Boolean? = null,
    @Expose
    @SerializedName("seen_at")
    val seenAt: Long? = null,
    @Expose
    @SerializedName("is_not_custom_course")
    val isNotCustomCourse: Boolean? = null
)
