/*
 * Declares locally held app state: the first-launch flag, current user and course ids, current and
 * old auth tokens, and the user summary. It also covers locale, the autoplay setting, typed remote
 * config values, app version and a session call pitch counter. The top-level extension properties
 * below delegate to the matching methods and hold no state of their own.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.AutoPlaySetting
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.entities.user.UserSummary

interface PreferenceRepository {

    fun isFirstTimeLaunched(): Boolean
    fun getCurrentUserId(): String?
    fun getCurrentCourseId(): String?
    fun getUserAuthToken(): String?
    fun saveUserAuthToken(token: String)
    fun saveCurrentUser(user: User)
    fun getUserSummary(): UserSummary?
    fun clearAll()
    fun saveLocaleLang(lang: String)
    fun setAutoPlaySetting(autoPlaySetting: AutoPlaySetting)
    fun getAutoPlaySetting(): AutoPlaySetting?
    fun getRemoteConfigParamLong(key: String): Long
    fun getOldUserAuthToken(): String?
    fun getSessionType(): String?
    fun getRemoteConfigParamString(key: String): String
    fun getRemoteConfigParamBoolean(key: String): Boolean
    fun getAppVersionName(): String
    fun getAppVersionCode(): Int
    fun getSessionCallPitchCounter(): Int
    fun setSessionCallPitchCounter(counter: Int)
}

/* Property syntax for the getters and setters above, as the use cases read them. */
val PreferenceRepository.currentUserId: String? get() = getCurrentUserId()
val PreferenceRepository.currentCourseId: String? get() = getCurrentCourseId()
val PreferenceRepository.userSummary: UserSummary? get() = getUserSummary()
/**
 * Each read and write of this property calls the repository separately. For example, counter++
 * performs one getSessionCallPitchCounter and one setSessionCallPitchCounter call, not a single
 * atomic update.
 */
var PreferenceRepository.sessionCallPitchCounter: Int
    get() = getSessionCallPitchCounter()
    set(value) = setSessionCallPitchCounter(value)
