/*
 * Drives the mobile and social login screen by replacing one MobileLoginViewState, held in
 * LiveData and exposed through viewState, with modified copies. Mobile login runs in order:
 * onMobileNumberChanged, then generateOtp, which stores the verification id, then onOtpChanged,
 * which stores the OTP, then verifyOtpAndLogin, which needs both stored values. loginWith handles
 * the other providers. Each use-case call returns LiveData mapped to Unit, and its result only
 * reaches the state while the caller observes it. A successful login either emits fetchCourseEvent
 * with the user's course id, which fetchCourse takes to reach the dashboard, or navigates straight
 * to the course list.
 */
package com.talveren.app.presentation.login.mobile

import analytics.AnalyticsEventParam
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.usecases.GetCourse
import com.talveren.app.domain.usecases.LoginUser
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.succeeded
import com.talveren.app.domain.usecases.login.GenerateOtp
import com.talveren.app.domain.usecases.login.VerifyOtpAndLogin
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.LoginProvider
import com.talveren.app.presentation.common.Screen
import timber.log.Timber
import app.util.InputValidator
import javax.inject.Inject

class LoginViewModel @Inject constructor(
    private val loginUseCase: LoginUser,
    private val getCourseUseCase: GetCourse,
    private val generateOtpUseCase: GenerateOtp,
    private val verifyOtpAndLoginUseCase: VerifyOtpAndLogin
) : ViewModel() {

    private var mobileNumber: String? = null

    private var otp: String? = null

    /**
     * Written by generateOtp on success or by setVerificationId, and read with `!!` in
     * verifyOtpAndLogin, so one of those must run before verification.
     */
    private var verificationId: String? = null

    /**
     * Set to true when verification starts and cleared by verifyOtpAndLogin only on failure. After
     * a success, onOtpChanged keeps ignoring input until setOtpInProgress(false) is called.
     */
    private var otpInProgress = false

    private val _viewState = MutableLiveData<MobileLoginViewState>()

    /**
     * Seeds a non-null default state so that every later `_viewState.value?.copy(...)` has
     * something to copy; without it each update would leave the value null.
     */
    init {
        _viewState.value = MobileLoginViewState()
    }

    /**
     * A number is accepted only if it passes both the platform PHONE pattern and
     * InputValidator.isValidPhoneNumber.
     */
    private fun isValidMobile(mobile: String) =
        Patterns.PHONE.matcher(mobile).matches() && InputValidator.isValidPhoneNumber(mobile)

    /**
     * Only blankness and length are checked, so "1234" and even "12 3" pass while "123" fails;
     * digits are not enforced.
     */
    private fun isValidOtp(otp: String) = otp.isNotBlank() && otp.length >= 4
    @Suppress("UNCHECKED_CAST")
    fun generateOtp(mobileNumber: String, countryCode: String): LiveData<Unit> {

        // The country code is prefixed with no separator, so "+44" and "7700900123" give
        // "+447700900123". The use case receives both the bare and the full number.
        val phoneNumber = "$countryCode$mobileNumber"
        // On success the returned id is kept for verifyOtpAndLogin and the waiting views are
        // shown. On failure the login view returns with the different-method text and an error
        // event.
        return generateOtpUseCase(GenerateOtp.Param(mobileNumber, phoneNumber)).map {
            if (it.succeeded) {
                val verificationId = (it as Result.Success<String>).data
                setVerificationId(verificationId)

                _viewState.value = _viewState.value?.copy(
                    showLoading = false, showWaitingMissedCallView = true, showLoginView = false, showWaitingOTPView = true,
                    startAutomaticOTPVerification = Event(Unit)
                )
            } else {
                _viewState.value = _viewState.value?.copy(
                    showLoading = false, showLoginView = true, showDifferentMethodText = true, showWaitingMissedCallView = false,
                    showWaitingOTPView = false, showErrorEvent = Event(Unit)
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun fetchCourse(courseId: String): LiveData<Unit> {
        return getCourseUseCase(courseId).map {
            if (it.succeeded) {
                // A null course or a missing source language becomes "", and that is what
                // saveLocaleForLanguageEvent carries.
                val sourceLanguage = (it as Result.Success<Course?>).data?.sourceLanguage ?: ""

                // The viewState getter returns the same _viewState object, so this reads the
                // current state just as the other updates do.
                _viewState.value = viewState.value?.copy(
                    showLoading = false, navigateEvent = Event(Screen.DASHBOARD), saveLocaleForLanguageEvent = Event(sourceLanguage)
                )
            } else {
                _viewState.value = viewState.value?.copy(
                    showLoading = false, showLoginView = false, showErrorEvent = Event(Unit)
                )
            }
        }

    }

    @Suppress("UNCHECKED_CAST")
    fun loginWith(userData: User, loginMethod: LoginProvider): LiveData<Unit> {
        Timber.d("Login: via $loginMethod $userData")

        // Loading is shown and the login view hidden before the call is made, so progress stays
        // visible while loginUseCase runs.
        _viewState.value = _viewState.value?.copy(
            showLoading = true, showDifferentMethodText = false, showLoginView = false, showVerificationComplete = Event(Unit)
        )
        return loginUseCase(userData).map {
            val params = HashMap<String, Any?>()
            // Providers not listed here, such as MOBILE_MB, fall into the empty else branch. Their
            // "login" analytics event then carries neither type nor isSuccess.
            when (loginMethod) {
                LoginProvider.FACEBOOK -> {
                    params["type"] = "facebook"
                    params["isSuccess"] = it.succeeded
                }
                LoginProvider.GOOGLE -> {
                    params["type"] = "google"
                    params["isSuccess"] = it.succeeded
                }
                LoginProvider.ACCOUNT_KIT -> {
                    params["type"] = "mobile_number"
                    params["isSuccess"] = it.succeeded
                }
                LoginProvider.TRUECALLER_MOBILE -> {
                    params["type"] = "truecaller_mobile"
                    params["isSuccess"] = it.succeeded
                }
                LoginProvider.TRUECALLER_AUTO -> {
                    params["type"] = "truecaller_auto"
                    params["isSuccess"] = it.succeeded
                }
                else -> {
                }
            }
            val analyticsEventParam = AnalyticsEventParam("login", params)
            if (it.succeeded) {
                // `!!` throws if a successful result carries a null user.
                val logedInUser = (it as Result.Success<User>).data!!
                // A non-empty currentCourseId leads to fetchCourseEvent, so the course is loaded
                // before the dashboard; a null or empty id goes to COURSE_LIST. Both branches emit
                // updateProfileEvent and the analytics event.
                if (!logedInUser?.currentCourseId.isNullOrEmpty()) {
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        fetchCourseEvent = Event(logedInUser.currentCourseId),
                        logAnalyticsEvent = Event(analyticsEventParam),
                        updateProfileEvent = Event(ProfileParam(logedInUser, loginMethod))
                    )
                } else {
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false, navigateEvent = Event(Screen.COURSE_LIST),
                        updateProfileEvent = Event(ProfileParam(logedInUser, loginMethod)),
                        logAnalyticsEvent = Event(analyticsEventParam)
                    )
                }
            } else {

                // On failure the login view comes back and the waiting, name and verifying views
                // are cleared. Analytics is still logged, with isSuccess false.
                _viewState.value = _viewState.value?.copy(
                    showLoading = false, showLoginView = true, showWaitingMissedCallView = false,
                    showEnterNameView = false, showVerifyingMobileView = false, showErrorEvent = Event(Unit),
                    logAnalyticsEvent = Event(analyticsEventParam)
                )
            }
        }
    }

    val viewState: LiveData<MobileLoginViewState>
        get() = _viewState

    fun navigateToLogin() {
        _viewState.value = _viewState.value?.copy(navigateEvent = Event(Screen.LOGIN))
    }

    /**
     * Falls back to the social login view and hides every mobile and OTP step, including the
     * country selector.
     */
    fun showNetworkError() {
        _viewState.value = _viewState.value?.copy(
            showLoginView = true, showDifferentMethodText = false, showSocialLoginView = true,
            showWaitingMissedCallView = false, showEnterNameView = false, showVerifyingMobileView = false, showMobileLoginView = false,
            showEnterOTPManualView = false, showWaitingOTPView = false, showCountrySelector = false
        )
    }

    fun showMessage() {
        _viewState.value = _viewState.value?.copy(startFacebookLogin = Event(Unit))
    }

    fun showSnackbar() {
        _viewState.value = _viewState.value?.copy(startGoogleLogin = Event(Unit))
    }

    fun onMobileNumberChanged(mobileNumber: String) {

        // Only a valid number is stored, and only it starts mobile login. An invalid one emits
        // just the invalid-number event and keeps the stored number unchanged.
        if (isValidMobile(mobileNumber)) {
            this.mobileNumber = mobileNumber
            _viewState.value = _viewState.value?.copy(
                showLoading = true, showLoginView = false, startMobileLogin = Event(mobileNumber)
            )
        } else {
            _viewState.value = _viewState.value?.copy(
                showInvalidNumberEvent = Event(Unit)
            )
        }
    }

    /**
     * Switches to manual OTP entry and hides the waiting and name views that may still be showing.
     */
    fun showOtpScreen() {
        _viewState.value = _viewState.value?.copy(
            showLoading = false, showEnterOTPManualView = true, showLoginView = false, showDifferentMethodText = false,
            showWaitingMissedCallView = false, showEnterNameView = false, showWaitingOTPView = false
        )
    }

    fun onLoginMethodFailed(loginMethod: LoginProvider) {
        _viewState.value = _viewState.value?.copy(
            showLoginView = true, showWaitingMissedCallView = false, showEnterNameView = false,
            showVerifyingMobileView = false, showErrorEvent = Event(Unit)
        )
    }

    fun onOtpChanged(otp: String) {
        // OTP input is ignored while a verification is running
        if (otpInProgress) return

        // A valid code is stored for verifyOtpAndLogin and onSubmitProfile. An invalid one emits
        // invalidManualOTPEvent and keeps any earlier stored code.
        if (isValidOtp(otp)) {
            this.otp = otp
            _viewState.value = _viewState.value?.copy(showEnterOTPManualView = false, startOtpVerificationEvent = Event(Unit))
        } else {
            _viewState.value = _viewState.value?.copy(invalidManualOTPEvent = Event(Unit))
        }
    }

    /**
     * Returns to mobile-number entry with the country selector and hides social login and every
     * OTP and profile step.
     */
    fun onRetryClicked() {
        Timber.d("Try again clicked.\n View State : \n $viewState")
        _viewState.value = _viewState.value?.copy(
            showLoading = false, showLoginView = true, showDifferentMethodText = true, showSocialLoginView = false,
            showWaitingMissedCallView = false, showEnterNameView = false, showVerifyingMobileView = false, showEnterOTPManualView = false,
            showWaitingOTPView = false, showCountrySelector = true
        )
    }

    fun onSubmitProfile(firstName: String, lastName: String) {
        val isValid = firstName.isNotEmpty() && lastName.isNotEmpty()
        if (!isValid) {
            // The early returns mean that when both names are empty only invalidFirstNameEvent is
            // emitted; the last name is reported once the first is filled.
            if (firstName.isEmpty()) {
                _viewState.value = _viewState.value?.copy(invalidFirstNameEvent = Event(Unit))
                return
            }
            if (lastName.isEmpty()) {
                _viewState.value = _viewState.value?.copy(invalidLastNameEvent = Event(Unit))
                return
            }
        } else {
            // The local copy lets the compiler smart-cast the mutable property. A null value means
            // no valid OTP was stored, so the flow returns to login with an error.
            val otp = otp
            if (otp != null) {
                _viewState.value = _viewState.value?.copy(showVerifyingMobileView = true, showMobileLoginView = false, showEnterOTPManualView = false, verifyManualOTPEvent = Event(ManualOTPParam(otp, firstName, lastName)))
            } else {
                _viewState.value = _viewState.value?.copy(showLoginView = true, showMobileLoginView = false, showEnterOTPManualView = false, showCountrySelector = true, showErrorEvent = Event(Unit))
            }
        }

    }

    fun setVerificationId(verificationId: String) {
        this.verificationId = verificationId
    }

    /**
     * Lets the screen clear the flag after a successful verification, since verifyOtpAndLogin
     * resets it only on failure.
     */
    fun setOtpInProgress(value: Boolean) {
        otpInProgress = value
    }

    @Suppress("UNCHECKED_CAST")
    fun verifyOtpAndLogin(): LiveData<Unit> {
        // The flag is set before the call so that onOtpChanged ignores input while verification
        // runs.
        otpInProgress = true
        _viewState.value = _viewState.value?.copy(showVerifyingMobileView = true, showLoginView = false, showDifferentMethodText = false)
        // Precondition: both otp and verificationId must already be set, or `!!` throws before any
        // request is made.
        return verifyOtpAndLoginUseCase(VerifyOtpAndLogin.Param(otp!!, verificationId!!)).map {
            val params = HashMap<String, Any?>()
            // Mobile verification always logs type "mobile_number" and passes MOBILE_MB to the
            // profile update, whatever the outcome.
            val loginMethod = LoginProvider.MOBILE_MB
            params["type"] = "mobile_number"
            params["isSuccess"] = it.succeeded
            val analyticsEventParam = AnalyticsEventParam("login", params)
            if (it.succeeded) {
                val logedInUser = (it as Result.Success<User>).data!!
                if (!logedInUser?.currentCourseId.isNullOrEmpty()) {
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false,
                        fetchCourseEvent = Event(logedInUser.currentCourseId),
                        logAnalyticsEvent = Event(analyticsEventParam),
                        updateProfileEvent = Event(ProfileParam(logedInUser, loginMethod))
                    )
                } else {
                    _viewState.value = _viewState.value?.copy(
                        showLoading = false, navigateEvent = Event(Screen.COURSE_LIST),
                        updateProfileEvent = Event(ProfileParam(logedInUser, loginMethod)),
                        logAnalyticsEvent = Event(analyticsEventParam)
                    )
                }
            } else {
                _viewState.value = _viewState.value?.copy(
                    showLoading = false, showLoginView = true, showDifferentMethodText = true, showWaitingMissedCallView = false,
                    showEnterNameView = false, showVerifyingMobileView = false, showEnterOTPManualView = false, showErrorEvent = Event(Unit),
                    logAnalyticsEvent = Event(analyticsEventParam)
                )
                // Cleared only on failure, so the user can enter a new code and try again.
                otpInProgress = false
            }
        }
    }

}
