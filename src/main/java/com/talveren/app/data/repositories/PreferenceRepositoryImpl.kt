/*
 * Keeps the signed-in user's profile, auth token and app settings in one SharedPreferences store,
 * and reads feature values from Firebase Remote Config. A second store is only used for a legacy
 * "token" entry, which is read on request and removed whenever a user is saved. saveCurrentUser
 * writes the keys that getUserSummary, getCurrentUserId and getCurrentCourseId read back, so the
 * key names must stay in step.
 */
package com.talveren.app.data.repositories

import android.content.SharedPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.repositories.PreferenceRepository
import timber.log.Timber

class PreferenceRepositoryImpl (
    private val remoteConfig: FirebaseRemoteConfig,
    private val sharedPreferences: SharedPreferences,
    private val oldSharedPreferences: SharedPreferences
) : PreferenceRepository {

    /**
     * Clears only the main store; the legacy token in oldSharedPreferences is left as it is.
     */
    override fun clearAll() {
        sharedPreferences.edit().clear().apply()
    }

    override fun saveUserAuthToken(token: String) {
        sharedPreferences.edit().putString("saved_auth_token", token).apply()
    }

    override fun getUserAuthToken(): String? {
        // Null until a token is saved, and null again after clearAll. The log line never includes
        // the token.
        return sharedPreferences.getString(
            "saved_auth_token",
            null
        ).also {
            Timber.d("Getting Token")
        }
    }

    override fun getRemoteConfigParamLong(key: String): Long {
        // Firebase returns its static default, 0 for a Long and false for a Boolean, when a key
        // has no value, so lesson_variant then reads as 0.
        return remoteConfig.getLong(key)
    }

    override fun getRemoteConfigParamBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    override fun getRemoteConfigParamString(key: String): String {
        return remoteConfig.getString(key)
    }

    override fun getAutoPlaySetting(): AutoPlaySetting {
        // An unset value falls back to ONLY_ON_WIFI. A stored name that matches no AutoPlaySetting
        // constant makes valueOf throw IllegalArgumentException.
        return AutoPlaySetting.valueOf(sharedPreferences.getString("autoplay_setting", AutoPlaySetting.ONLY_ON_WIFI.name) ?: AutoPlaySetting.ONLY_ON_WIFI.name)
    }

    override fun setAutoPlaySetting(setting: AutoPlaySetting) {
        sharedPreferences.edit().putString("autoplay_setting", setting.name).apply()
    }

    override fun getAppVersionCode(): Int {
        // Both version values are fixed constants here, not read from the installed package.
        return 8074
    }

    override fun getAppVersionName(): String {
        return "4.2.6"
    }

    override fun getCurrentCourseId(): String? {
        return sharedPreferences.getString("user_course_id", null)
    }

    override fun getCurrentUserId() : String?{
        return sharedPreferences.getString("user_id", null)
    }

    override fun saveCurrentUser(user: User) {
        // Putting null removes the legacy token key, so getOldUserAuthToken returns null after any
        // user is saved.
        oldSharedPreferences.edit().putString("token", null).apply()
        with(sharedPreferences.edit()) {
            putString("user_id", user.id)
            putString("user_name", user.name)
            putString("user_course_id", user.currentCourseId)
            // The language pair is written only when the current course id is set and a course
            // state with that id exists. Otherwise the previously stored languages stay.
            user.currentCourseId?.let { courseId ->
                user.courseStates?.find { it.courseId == courseId }?.let { state ->
                    putString("target_language", state.targetLanguage)
                    putString("source_language", state.sourceLanguage)
                }
            }
            putBoolean("is_live_teacher", user.isLiveTeacher ?: false)
            putBoolean("is_ad_free", user.isAdFree)
            putBoolean("is_first_time_user", user.isFirstTimeUser)
            putBoolean("has_rated", user.hasRated)
            putBoolean("is_course_custom", user.isCurrentCourseCustom ?: false)
            // Phone, email and image URL are written only when present, so values from an earlier
            // save survive a user who lacks them.
            user.phone?.let {
                putString("user_mobile", it)
            }
            user.email?.let {
                putString("user_email", it)
            }
            user.imageUrl?.let {
                putString("user_image_url", it)
            }
            apply()
        }
    }

    override fun setSessionCallPitchCounter(counter: Int) {
        sharedPreferences.edit().putInt("in_call_session_pitch_counter", counter).apply()
    }

    override fun getSessionCallPitchCounter(): Int {
        return sharedPreferences.getInt("in_call_session_pitch_counter", 0)
    }

    override fun saveLocaleLang(localeLang: String) {
        // Uses two separate edits: the new locale is stored, then the temporary locale key is
        // removed.
        sharedPreferences.edit().putString("locale_lang", localeLang).apply()
        sharedPreferences.edit().remove("locale_lang_temp").apply()
    }

    override fun getSessionType(): String? {
        return sharedPreferences.getString("session_type", null)
    }

    override fun getUserSummary(): UserSummary? {
        // Without a stored user id there is no summary; other missing keys become null or false.
        val userId = sharedPreferences.getString("user_id", null) ?: return null
        return UserSummary(
            userId = userId,
            userName = sharedPreferences.getString("user_name", null),
            phone = sharedPreferences.getString("user_mobile", null),
            email = sharedPreferences.getString("user_email", null),
            currentCourseId = sharedPreferences.getString("user_course_id", null),
            sourceLanguage = sharedPreferences.getString("source_language",null),
            targetLanguage = sharedPreferences.getString("target_language",null),
            isAdFree = sharedPreferences.getBoolean("is_ad_free", false),
            isFirstTimeUser = sharedPreferences.getBoolean("is_first_time_user", false),
            hasRated = sharedPreferences.getBoolean("has_rated", false),
            isLiveTeacher = sharedPreferences.getBoolean("is_live_teacher", false),
            isCurrentCourseCustom = sharedPreferences.getBoolean("is_course_custom",false),
            imageUrl = sharedPreferences.getString("user_image_url", null),
        )
    }

    override fun getOldUserAuthToken(): String? {
        return oldSharedPreferences.getString("token", null)
    }

    override fun isFirstTimeLaunched(): Boolean {
        val userId = getCurrentUserId()
        // When the flag was never written, it defaults to whether no user id is stored. A fresh
        // install gives true once, then the flag is set to false so every later call returns
        // false. A device that already has a user id gives false and nothing is written.
        val isFirst = sharedPreferences.getBoolean("first_time_launch", userId == null)
        if (isFirst) {
            sharedPreferences.edit().putBoolean("first_time_launch", false).apply()
        }
        return isFirst
    }
}
