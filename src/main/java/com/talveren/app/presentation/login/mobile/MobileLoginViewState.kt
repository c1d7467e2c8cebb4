/*
 * Holds the login screen's state as one immutable value. Boolean fields say which panels are
 * visible. Nullable Event fields carry payloads for actions such as starting a login, navigating,
 * logging analytics or verifying a manually entered OTP, and are null when a state carries no such
 * action.
 */
package com.talveren.app.presentation.login.mobile

import analytics.AnalyticsEventParam
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen
import kotlin.Unit as Unit2
import com.talveren.app.presentation.login.mobile.ManualOTPParam
import com.talveren.app.presentation.login.mobile.ProfileParam
import com.talveren.app.presentation.login.mobile.ProfileParam as CreateUserParam

/**
 * With all defaults, the login, mobile-login and country-selector views are shown, every other
 * flag is false and every Event is null. As a data class, a new state comes from copy(), which
 * keeps unchanged fields. createUserForLogin and updateProfileEvent both carry ProfileParam, the
 * first through the CreateUserParam alias.
 */
data class MobileLoginViewState(
    val startMobileLogin : Event<String>? = null,
    val startGoogleLogin : Event<Unit2>? = null,
    val startFacebookLogin : Event<Unit2>? = null,
    val navigateEvent: Event<Screen>? = null,
    val showInvalidNumberEvent : Event<Unit2>? = null,
    val showLoginView : Boolean = true,
    val showMobileLoginView : Boolean = true,
    val showSocialLoginView : Boolean = false,
    val showVerificationComplete : Event<Unit2>? = null,
    val showWaitingOTPView : Boolean = false,
    val showWaitingMissedCallView : Boolean = false,
    val showVerifyingMobileView : Boolean = false,
    val showEnterNameView : Boolean = false,
    val showEnterOTPManualView : Boolean = false,
    val showDifferentMethodText : Boolean = false,
    val showCountrySelector : Boolean = true,
    val showLoading : Boolean = false,
    val showErrorEvent: Event<Unit2>? = null,
    val logAnalyticsEvent : Event<AnalyticsEventParam>? = null,
    val createUserForLogin : Event<CreateUserParam>? = null,
    val updateProfileEvent : Event<ProfileParam>? = null,
    val fetchCourseEvent: Event<String>? = null,
    val saveLocaleForLanguageEvent: Event<String>? = null,
    val verifyManualOTPEvent: Event<ManualOTPParam>? = null,
    val startOtpVerificationEvent: Event<Unit2>? = null,
    val invalidManualOTPEvent: Event<Unit2>? = null,
    val invalidFirstNameEvent: Event<Unit2>? = null,
    val invalidLastNameEvent: Event<Unit2>? = null,
    val showTryDifferentMethodError: Event<Unit2>? = null,
    val startAutomaticOTPVerification: Event<Unit2>? = null
)
