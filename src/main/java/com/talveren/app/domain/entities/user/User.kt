/*
 * Holds one user's profile, account, course-progress and video-call fields as an immutable value,
 * with nearly every field nullable and defaulted. Derived getters find the CourseState whose
 * courseId equals currentCourseId and expose its languages. The string getters return an empty
 * string rather than null whenever no course is current, no state matches, or a language is
 * missing.
 */
package com.talveren.app.domain.entities.user

import com.google.gson.JsonObject
import java.util.Locale

/**
 * contactDetails and isBlocked have no default, so every constructor call must pass them
 * explicitly, even as null; equals, hashCode and copy cover all the listed fields.
 */
data class User(
    val id: String? = null,
    val accountKitId: String? = null,
    val facebookId: String? = null,
    val googleId: String? = null,
    val name: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val imageUrl: String? = null,
    val attendance: String? = null,
    val attendanceLastUpdatedOn: Long? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val fcmToken: String? = null,
    val gender: String? = null,
    val deviceId: String? = null,
    val social: List<Any?>? = null,
    val facebookFriends: JsonObject? = null,
    val currentCourseId: String? = null,
    val courseStates: List<CourseState>? = null,
    val coins: Int = 0,
    val isAdFree: Boolean = false,
    val isFirstTimeUser: Boolean = false,
    val hasRated: Boolean = false,
    val finishedDtForCourses: List<String>? = null,
    val courseFinishedForCourses: List<String>? = null,
    val hasSessionToRedeem: Boolean = false,
    val contactDetails: Map<String, String>?,
    val facebookToken: String? = null,
    val googleToken: String? = null,
    val age: Int? = null,
    val location: String? = null,
    val skipPersonalDetails: Boolean? = null,
    val persona : String? =null,
    val languagePreference: Int? = null,
    val reading: Int? = null,
    val pdIntent: String? = null,
    val agreedToCommunityPolicy: Boolean? = null,
    val profession: String? = null,
    val isTeacher: Boolean? = null,
    val dailyCoins: DailyCoins? = null,
    val isBlocked: Boolean?,
    val userCommunityLanguage: List<String>? = null,
    val isLiveTeacher: Boolean? = null,
    val claimedFreeVideoCall: Boolean? = null,
    val hasPendingVideoCall: Boolean? = null,
    val pendingVideoCallData: VideoCallData? = null,
    val phoneVerified: Boolean? = null,
    val isCurrentCourseCustom: Boolean? = null,
    val nameRequired: Boolean? = null,
    val isUserTurn: Boolean? = null,
    val seen: Boolean? = null,
    val seenAt: Long? = null,
    val isNotCustomCourse: Boolean? = null
) {
    // Returns the first matching entry, or null when courseStates is null or no courseId matches.
    val currentCourseState: CourseState?
        get() = courseStates?.firstOrNull { it.courseId == currentCourseId }

    // Joins lowercased source and target codes with "2"; lowercasing uses the device's default
    // locale.
    val currentCourseLangPair: String
        get() {
            // Skips the list search entirely when no course is current.
            if (currentCourseId == null) return ""

            val courseState = courseStates?.firstOrNull { it.courseId == currentCourseId }
            val sourceLang = courseState?.sourceLanguage
            val targetLang = courseState?.targetLanguage

            // Example: source "EN" and target "ES" give "en2es"; if either is null the result is
            // "".
            return if (sourceLang != null && targetLang != null) {
                "${sourceLang.lowercase(Locale.getDefault())}2${targetLang.lowercase(Locale.getDefault())}"
            } else ""
        }

    // Yields "" when no course is current, courseStates is null, nothing matches, or
    // targetLanguage is null.
    val currentTargetLanguage: String
        get() {
            if (currentCourseId == null) return ""

            val courseState = courseStates?.firstOrNull { it.courseId == currentCourseId }
            return courseState?.targetLanguage ?: ""
        }

    // Same lookup and fallbacks as currentTargetLanguage, but reads sourceLanguage.
    val currentSourceLanguage: String
        get() {
            if (currentCourseId == null) return ""

            val courseState = courseStates?.firstOrNull { it.courseId == currentCourseId }
            return courseState?.sourceLanguage ?: ""
        }
}
