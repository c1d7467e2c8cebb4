/*
 * Holds what the splash screen acts on. It has a loading flag that starts true, and nullable Event
 * fields that SplashViewModel fills through copy() for navigation, migration, push handling,
 * profile updates and the intro.
 */
package com.talveren.app.presentation.splash

import com.talveren.app.domain.entities.OldUser
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class SplashViewState(
    val showLoading: Boolean = true,
    val showError: Event<Boolean>? = null,
    val loadUserEvent: Event<Boolean>? = null,
    val migrateUserEvent: Event<OldUser>? = null,
    val navigateEvent: Event<Screen>? = null,
    val updateProfileEvent: Event<User>? = null,
    val handlePushAction: Event<String>? = null,
    val launchNewAppIntroEvent: Event<Screen>? = null
)
