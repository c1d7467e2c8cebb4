/*
 * Holds a snapshot of a user's profile, current course, languages and account flags; fromUser
 * takes these from a User, maps the current source and target language fields to sourceLanguage
 * and targetLanguage, and turns a null live-teacher or custom-course flag into false.
 */
package com.talveren.app.domain.entities.user

data class UserSummary(
    val userId: String,
    val userName: String?,
    val phone: String?,
    val email: String?,
    val currentCourseId: String?,
    val sourceLanguage: String?,
    val targetLanguage: String?,
    val isAdFree: Boolean,
    val isFirstTimeUser: Boolean ,
    val hasRated: Boolean,
    val isLiveTeacher: Boolean,
    val isCurrentCourseCustom: Boolean,
    val imageUrl: String?
){
    companion object {
        fun fromUser(user: User): UserSummary {
            // Throws NullPointerException when user.id is null, since userId is required; other
            // nullable fields pass through as they are.
            return UserSummary(
                userId = user.id!!,
                userName = user.name,
                phone = user.phone,
                email = user.email,
                currentCourseId = user.currentCourseId,
                sourceLanguage = user.currentSourceLanguage,
                targetLanguage = user.currentTargetLanguage,
                isAdFree = user.isAdFree,
                isFirstTimeUser = user.isFirstTimeUser,
                hasRated = user.hasRated,
                isLiveTeacher = user.isLiveTeacher ?: false,
                isCurrentCourseCustom = user.isCurrentCourseCustom ?: false,
                imageUrl = user.imageUrl
            )
        }
    }
}
