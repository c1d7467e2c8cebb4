package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as JsonName
import com.google.gson.annotations.Expose as SerialField
import org.json.JSONObject

data class UserData(
    @SerialField
    @JsonName("_id")
    var id: String?,

    @SerialField
    @JsonName("name")
    var name: String?,

    @SerialField
    @JsonName("email")
    var email: String?,

    @SerialField
    @JsonName("phone")
    var phone: String?,

    @SerialField
    @JsonName("image_url")
    var imageUrl: String?,

    @SerialField
    @JsonName("attendance")
    var attendance: String?,

    @SerialField
    @JsonName("attendanceLastUpdatedOn")
    var attendanceLastUpdatedOn: Long?,

    @SerialField
    @JsonName("city")
    var city: String?,

    @SerialField
    @JsonName("state")
    var state: String?,

    @SerialField
    @JsonName("country")
    var country: String?,

    @SerialField
    @JsonName("FCMtoken")
    var fCMtoken: String?,

    @SerialField
    @JsonName("gender")
    var gender: String?,

    @SerialField
    @JsonName("deviceId")
    var deviceId: String?,

    @SerialField
    @JsonName("social")
    var social: List<Any?>?,

    @SerialField
    @JsonName("current_course_id")
    val currentCourseId: String?,

    @SerialField
    @JsonName("facebook_friends")
    val facebookFriends: JSONObject?,

    @SerialField
    @JsonName("course_states")
    val courseStates: List<CourseState>?,

    @SerialField
    @JsonName("coins")
    val coins: Int?,

    @SerialField
    @JsonName("account_kit_id")
    val accountKitId: String?,

    @SerialField
    @JsonName("facebook_id")
    val facebookId: String?,

    @SerialField
    @JsonName("google_id")
    val googleId: String?,

    @SerialField
    @JsonName("isAdFree")
    val isAdFree: Boolean?,

    @SerialField
    @JsonName("isFirstTimeUser")
    val isFirstTimeUser: Boolean?,

    @SerialField
    @JsonName("hasRated")
    val hasRated: Boolean?,
    @SerialField
    @JsonName("finishedDtForCourses")
    val finishedDtForCourses: List<String>? = null,
    @SerialField
    @JsonName("courseFinishedForCourses")
    val courseFinishedForCourses: List<String>? = null,
    @SerialField
    @JsonName("hasSessionToRedeem")
    val hasSessionToRedeem: Boolean? = false,
    @SerialField
    @JsonName("contactDetails")
    val contactDetails: Map<String, String>? = null,
    @SerialField
    @JsonName("facebookToken")
    val facebookToken: String? = null,
    @SerialField
    @JsonName("googleToken")
    val googleToken: String? = null,
    @SerialField
    @JsonName("age")
    val age: Int? = null,
    @SerialField
    @JsonName("location")
    val location: String? = null,
    @SerialField
    @JsonName("skip_personal_details")
    val skipPersonalDetails: Boolean? = null,
    @SerialField
    @JsonName("persona")
    val persona: String? = null,

    @SerialField
    @JsonName("language_preference")
    val languagePreference: Int? = null,
    @SerialField
    @JsonName("reading")
    val reading: Int? = null,

    @SerialField
    @JsonName("pd_intent")
    val pdIntent: String? = null,

    @SerialField
    @JsonName("agreedToCommunityPolicy")
    val agreedToCommunityPolicy: Boolean? = null,

    @SerialField
    @JsonName("profession")
    val profession: String? = null,

    @SerialField
    @JsonName("is_teacher")
    val isTeacher: Boolean? = null,
    @SerialField
    @JsonName("daily_coins")
    val dailyCoins: DailyCoins? = null,
    @SerialField
    @JsonName("is_blocked")
    val isBlocked: Boolean?,

    @SerialField
    @JsonName("app_version_code")
    val appVersionCode: Int? = null,
    @SerialField
    @JsonName("app_version_name")
    val appVersionName: String? = null,
    @SerialField
    @JsonName("environment")
    val environment: String? = null,
    @SerialField
    @JsonName("profile_id")
    val profileId: String? = null,
    @SerialField
    @JsonName("current_course_state")
    val currentCourseState: CourseState? = null,
    @SerialField
    @JsonName("community_languages")
    val userCommunityLanguage: List<String>? = null,
    @SerialField
    @JsonName("app_variant")
    val appVariant: String? = null,
    @SerialField
    @JsonName("is_live_teacher")
    val isLiveTeacher: Boolean? = null,
    @SerialField
    @JsonName("claimed_free_video_call")
    val claimedFreeVideoCall: Boolean? = null,

    @SerialField
    @JsonName("has_pending_video_call")
    val hasPendingVideoCall: Boolean? = null,

    @SerialField
    @JsonName("video_call_data")
    val videoCallData: VideoCallData? = null,
    @SerialField
    @JsonName("phone_verified")
    val phoneVerified: Boolean? = null,

    @SerialField
    @JsonName("is_current_course_custom")
    val isCurrentCourseCustom: Boolean? = null,
    @SerialField
    @JsonName("name_required")
    val nameRequired: Boolean? = null,
    @SerialField
    @JsonName("is_user_turn")
    val isUserTurn: Boolean? = null,
    @SerialField
    @JsonName("seen")
    val seen: Boolean? = null,
    @SerialField
    @JsonName("seen_at")
    val seenAt: Long? = null,
    @SerialField
    @JsonName("is_not_custom_course")
    val isNotCustomCourse: Boolean? = null
)
