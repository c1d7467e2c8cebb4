/*
 * Holds the whole login screen state as an immutable data class. One-shot actions travel in
 * nullable Event fields that stay null until the view model sets them, and copy() carries each one
 * over unchanged.
 */
package com.talveren.app.presentation.login

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.LoginProvider
import com.talveren.app.presentation.common.Screen

data class LoginViewState(
    val showLoading: Boolean = false,
    val loginEvent: Event<LoginProvider>? = null,
    val navigateEvent: Event<Screen>? = null,
    val showError: Event<Boolean>? = null,
    val showLanguageSelection: Event<Boolean>? = null,
    val fetchCourseEvent: Event<String>? = null,
    val showTerms: Event<Boolean>? = null,
    val currentLocaleCode: String = "en",
    val saveLocaleForLanguageEvent: Event<String>? = null,
    val updateProfileEvent: Event<ProfileParam>? = null
) {
    /**
     * Pairs the logged-in user with the provider used, for updateProfileEvent.
     */
    data class ProfileParam(val user: User, val loginMethod: LoginProvider)
}
