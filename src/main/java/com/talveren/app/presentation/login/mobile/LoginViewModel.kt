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

    private var verificationId: String? = null

    /**
     * While this is true, onOtpChanged discards input. It is set by verifyOtpAndLogin or
     * setOtpInProgress.
     */
    private var otpInProgress = false

    private val _viewState = MutableLiveData<LoginViewState>()

    init {
        // Seeded here so every later ?.copy has a state to copy from.
        _viewState.value = LoginViewState()
    }

    private fun isValidMobile(mobile: String) =
        Patterns.PHONE.matcher(mobile).matches() && InputValidator.isValidPhoneNumber(mobile)

    /**
     * Example: "123" fails and "1234" passes. Input made only of whitespace fails whatever its
     * length.
     */
    private fun isValidOtp(otp: String) = otp.isNotBlank() && otp.length >= 4
    @Suppress("UNCHECKED_CAST")
    fun generateOtp(mobileNumber: String, countryCode: String): LiveData<Unit> {

        val phoneNumber = "$countryCode$mobileNumber"
        // The mapping runs only while the returned LiveData is observed, so callers must observe
        // it for the view state to change. Example: code "+91" and number "9876543210" give
        // "+919876543210", and the use case receives both the raw number and the combined one.
        return generateOtpUseCase(GenerateOtp.Param(mobileNumber, phoneNumber)).map {
            if (it.succeeded) {
                // succeeded implies a Result.Success, so the unchecked cast holds. Its data is the
                // verification id that verifyOtpAndLogin needs later.
                val verificationId = (it as Result.Success<String>).data
                setVerificationId(verificationId)

                _viewState.value = _viewState.value?.copy(
                    isLoading = false, isValidMobileNumber = true, showNetworkErrorView = false, isOtpRequested = true,
                    notifyOtpSent = Event(Unit)
                )
            } else {
                _viewState.value = _viewState.value?.copy(
                    showNetworkErrorView = true, showRetry = true, isValidMobileNumber = false, isOtpRequested = false,
                    notifyMessage = Event(Unit)
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun fetchCourse(courseId: String): LiveData<Unit> {
        return getCourseUseCase(courseId).map {
            if (it.succeeded) {
                // A missing course or a missing language yields an empty string rather than null.
                val sourceLanguage = (it as Result.Success<Course?>).data?.sourceLanguage ?: ""

                _viewState.value = viewState.value?.copy(
                    isLoading = false, moveToScreen = Event(Screen.DASHBOARD), selectedLanguage = Event(sourceLanguage)
                )
            } else {
                _viewState.value = viewState.value?.copy(
                    isLoading = false, showNetworkErrorView = false, notifyMessage = Event(Unit)
                )
            }
        }

    }

    @Suppress("UNCHECKED_CAST")
    fun loginWith(userData: User, loginMethod: LoginProvider): LiveData<Unit> {
        Timber.d("Login: via $loginMethod $userData")

        // Loading and the login-started event are posted right away, before the use case's result
        // arrives.
        _viewState.value = _viewState.value?.copy(
            isLoading = true, showRetry = false, showNetworkErrorView = false, notifyLoginStarted = Event(Unit)
        )
        return loginUseCase(userData).map {
            val params = HashMap<String, Any?>()
            // Any provider not listed here leaves params empty, so the login event is sent with no
            // type or outcome.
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
                // Throws if a successful result carries a null user.
                val logedInUser = (it as Result.Success<User>).data!!
                // A user with a current course gets that id to load, and a user without one is
                // sent to the course list.
                if (!logedInUser?.currentCourseId.isNullOrEmpty()) {
                    _viewState.value = _viewState.value?.copy(
                        isLoading = false,
                        selectedCourseId = Event(logedInUser.currentCourseId),
                        analyticsEvent = Event(analyticsEventParam),
                        user = Event(UserLoginData(logedInUser, loginMethod))
                    )
                } else {
                    _viewState.value = _viewState.value?.copy(
                        isLoading = false, moveToScreen = Event(Screen.COURSE_LIST),
                        user = Event(UserLoginData(logedInUser, loginMethod)),
                        analyticsEvent = Event(analyticsEventParam)
                    )
                }
            } else {

                _viewState.value = _viewState.value?.copy(
                    isLoading = false, showNetworkErrorView = true, isValidMobileNumber = false,
                    showOtpErrorView = false, showProgress = false, notifyMessage = Event(Unit),
                    analyticsEvent = Event(analyticsEventParam)
                )
            }
        }
    }

    val viewState: LiveData<LoginViewState>
        get() = _viewState

    fun navigateToLogin() {
        _viewState.value = _viewState.value?.copy(moveToScreen = Event(Screen.LOGIN))
    }

    fun showNetworkError() {
        // Unlike onRetryClicked, this hides retry and leaves retryOtpFlow off.
        _viewState.value = _viewState.value?.copy(
            showNetworkErrorView = true, showRetry = false, showBadRequestErrorView = true,
            isValidMobileNumber = false, showOtpErrorView = false, showProgress = false, isOtpError = false,
            isOtpSent = false, isOtpRequested = false, retryOtpFlow = false
        )
    }

    fun showMessage() {
        _viewState.value = _viewState.value?.copy(notifyToast = Event(Unit))
    }

    fun showSnackbar() {
        _viewState.value = _viewState.value?.copy(notifySnackbar = Event(Unit))
    }

    fun onMobileNumberChanged(mobileNumber: String) {

        // Both the platform phone pattern and InputValidator must accept the number. A rejected
        // number keeps the previously stored one.
        if (isValidMobile(mobileNumber)) {
            this.mobileNumber = mobileNumber
            _viewState.value = _viewState.value?.copy(
                isLoading = true, showNetworkErrorView = false, showValidMobileView = Event(mobileNumber)
            )
        } else {
            _viewState.value = _viewState.value?.copy(
                showInvalidMobileView = Event(Unit)
            )
        }
    }

    fun showOtpScreen() {
        _viewState.value = _viewState.value?.copy(
            isLoading = false, isOtpSent = true, showNetworkErrorView = false, showRetry = false,
            isValidMobileNumber = false, showOtpErrorView = false, isOtpRequested = false
        )
    }

    fun onLoginMethodFailed(loginMethod: LoginProvider) {
        _viewState.value = _viewState.value?.copy(
            showNetworkErrorView = true, isValidMobileNumber = false, showOtpErrorView = false,
            showProgress = false, notifyMessage = Event(Unit)
        )
    }

    fun onOtpChanged(otp: String) {
        // OTP input is ignored while a verification is running
        if (otpInProgress) return

        // An invalid entry leaves any earlier stored OTP in place.
        if (isValidOtp(otp)) {
            this.otp = otp
            _viewState.value = _viewState.value?.copy(isOtpSent = false, isOTPAvailable = Event(Unit))
        } else {
            _viewState.value = _viewState.value?.copy(isInvalidOTP = Event(Unit))
        }
    }

    fun onRetryClicked() {
        Timber.d("Try again clicked.\n View State : \n $viewState")
        _viewState.value = _viewState.value?.copy(
            isLoading = false, showNetworkErrorView = true, showRetry = true, showBadRequestErrorView = false,
            isValidMobileNumber = false, showOtpErrorView = false, showProgress = false, isOtpSent = false,
            isOtpRequested = false, retryOtpFlow = true
        )
    }

    fun onSubmitProfile(firstName: String, lastName: String) {
        val isValid = firstName.isNotEmpty() && lastName.isNotEmpty()
        if (!isValid) {
            // Only the first missing name is reported per call, checking first name before last
            // name.
            if (firstName.isEmpty()) {
                _viewState.value = _viewState.value?.copy(isFNAvailable = Event(Unit))
                return
            }
            if (lastName.isEmpty()) {
                _viewState.value = _viewState.value?.copy(isLANAvailable = Event(Unit))
                return
            }
        } else {
            val otp = otp
            // Without a stored OTP there is nothing to submit, so the screen falls back to the
            // retry flow.
            if (otp != null) {
                _viewState.value = _viewState.value?.copy(showProgress = true, isOtpError = false, isOtpSent = false, resendOtp = Event(ManualOTPParam(otp, firstName, lastName)))
            } else {
                _viewState.value = _viewState.value?.copy(showNetworkErrorView = true, isOtpError = false, isOtpSent = false, retryOtpFlow = true, notifyMessage = Event(Unit))
            }
        }

    }

    fun setVerificationId(verificationId: String) {
        this.verificationId = verificationId
    }

    fun setOtpInProgress(value: Boolean) {
        otpInProgress = value
    }

    @Suppress("UNCHECKED_CAST")
    fun verifyOtpAndLogin(): LiveData<Unit> {
        // This is set before the call so onOtpChanged ignores input while verification runs. Only
        // the failure branch clears it, so after a successful login it stays true unless
        // setOtpInProgress resets it.
        otpInProgress = true
        _viewState.value = _viewState.value?.copy(showProgress = true, showNetworkErrorView = false, showRetry = false)
        // Both values must already be set. onOtpChanged sets otp from a valid entry, and a
        // successful generateOtp sets verificationId. If either is missing, the !! throws before
        // the use case runs.
        return verifyOtpAndLoginUseCase(VerifyOtpAndLogin.Param(otp!!, verificationId!!)).map {
            val params = HashMap<String, Any?>()
            val loginMethod = LoginProvider.MOBILE_MB
            params["type"] = "mobile_number"
            params["isSuccess"] = it.succeeded
            val analyticsEventParam = AnalyticsEventParam("login", params)
            if (it.succeeded) {
                val logedInUser = (it as Result.Success<User>).data!!
                // Routing matches loginWith, but the login is always recorded as mobile_number
                // under MOBILE_MB.
                if (!logedInUser?.currentCourseId.isNullOrEmpty()) {
                    _viewState.value = _viewState.value?.copy(
                        isLoading = false,
                        selectedCourseId = Event(logedInUser.currentCourseId),
                        analyticsEvent = Event(analyticsEventParam),
                        user = Event(UserLoginData(logedInUser, loginMethod))
                    )
                } else {
                    _viewState.value = _viewState.value?.copy(
                        isLoading = false, moveToScreen = Event(Screen.COURSE_LIST),
                        user = Event(UserLoginData(logedInUser, loginMethod)),
                        analyticsEvent = Event(analyticsEventParam)
                    )
                }
            } else {
                _viewState.value = _viewState.value?.copy(
                    isLoading = false, showNetworkErrorView = true, showRetry = true, isValidMobileNumber = false,
                    showOtpErrorView = false, showProgress = false, isOtpSent = false, notifyMessage = Event(Unit),
                    analyticsEvent = Event(analyticsEventParam)
                )
                // Cleared only on failure, so the user can enter a new OTP and try again.
                otpInProgress = false
            }
        }
    }

}
