/*
 * Legacy user profile in which every field is optional; most default to null, but
 * isRedirectedForReview and isAdFree default to false.
 */
package com.talveren.app.domain.entities

data class OldUser(
    val userId: String? = null,
    val hasRated: Boolean? = null,
    val phoneNumber: String? = null,
    val emailId: String? = null,
    val gender: String? = null,
    val profilePic: String? = null,
    val name: String? = null,
    val facebookId: String? = null,
    val googleId: String? = null,
    val currentCourseLangPairId: String? = null,
    val isRedirectedForReview: Boolean? = false,
    val isAdFree: Boolean? = false,
)
