/*
 * Runs the phone-number login screen and the Facebook and Google sign-in paths, all driven by one
 * LoginViewModel. The activity observes viewModel.viewState and renderState turns each
 * MobileLoginViewState into view visibilities and one-shot actions: OTP requests, SMS retrieval,
 * social sign-in launches, account creation, analytics and navigation. Social sign-in results come
 * back through onActivityResult and are replayed from the pending fields if the activity was not
 * resumed. Every successful path ends in loginUser, which attaches a Firebase messaging token when
 * one is available and hands the user to the view model. An SMS code arrives as an EventBus event,
 * and this activity only receives it while resumed.
 */
package com.talveren.app.presentation.login.mobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import analytics.AnalyticsTracker.AnalyticsEventType
import com.airbnb.lottie.LottieAnimationView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.hbb20.CountryCodePicker
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.LocaleContextWrapper
import com.talveren.app.presentation.common.LoginProvider
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.languageNameToShortCode
import com.talveren.app.presentation.login.mobile.ManualOTPParam
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.LoginActivity
import app.feedback.LoadingDialog
import app.login.SmsOtpRetrievedEvent
import app.intent.IntentHelper
import io.branch.referral.Branch
import listeners.setOnEditorActionHandler
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.talveren.app.R.id as ViewIds
import timber.log.Timber
import javax.inject.Inject

/**
 * Every user action is forwarded to the view model, and every screen change comes back through
 * viewState, so the UI holds no login state of its own. The only state kept here is the deferred
 * activity result and the SMS retriever task.
 */
class MobileLoginActivity : BaseActivity() {

    /**
     * Injected before init runs. It is the source of viewState and of every LiveData this screen
     * observes: verification, OTP generation, course fetch and login.
     */
    @Inject
    lateinit var viewModel: LoginViewModel
    /**
     * Created on the first state that asks for loading, then reused, so repeated loading states
     * show the same dialog rather than stacking new ones.
     */
    private var loadingDialog: LoadingDialog? = null


    /**
     * Assigned in setupFacebookLogin during onCreate. handleActivityResult dereferences it, so no
     * Facebook result may be handled before init has run.
     */
    private lateinit var fbCallbackManager: CallbackManager
    /**
     * Built in setupGoogleLogin and needed by loginWithGoogle to create the sign-in intent.
     */
    private lateinit var googleApiClient: GoogleApiClient

    /**
     * Stays null until initPhoneClient runs. While it is null, startSmsRetriever creates no task
     * and attaches no listeners.
     */
    private var phoneClient: SmsRetrieverClient? = null
    /**
     * These four fields hold one deferred activity result. They are set together in
     * onActivityResult and cleared together in resetPendingResult, and onResume replays them only
     * when the flag and both codes are present.
     */
    private var hasPendingResult = false
    private var pendingRequestCode: Int? = null
    private var pendingResultCode: Int? = null
    private var pendingData: Intent? = null
    /**
     * Holds the task from the latest startSmsRetriever call. Each call replaces it with a new task
     * and new listeners.
     */
    private var smsRetrieverTask: Task<Void>? = null

    /**
     * A stateless singleton used as the retriever's success listener. Success only means that
     * listening has started. The code itself arrives later through onSmsOtpRetrieved.
     */
    private object SmsSuccessCallback : (Void?) -> Unit {
        override fun invoke(p1: Void?) {
            Timber.d("Sms Retriever task Success")
        }
    }

    /**
     * When the base class provides tempLocale, the new base context is wrapped with
     * LocaleContextWrapper for that locale and setSkipLocale(true) is called. Otherwise the
     * context is passed through unchanged and the flag is set to false.
     */
    override fun attachBaseContext(newBase: Context) {

        tempLocale?.let {
            setSkipLocale(true)
            val wrapper = LocaleContextWrapper.wrap(newBase, it)
            super.attachBaseContext(wrapper)

        } ?: run {
            setSkipLocale(false)
            super.attachBaseContext(newBase)
        }

    }


    /**
     * Starts observing the view model's OTP verification LiveData. It is called each time
     * renderState sees a startOtpVerificationEvent, so each such event adds a new observer.
     */
    private fun observeVerificationStatus() {
        viewModel.verifyOtpAndLogin()
            .observe(this) { onVerificationChanged(it) }
    }

    private fun onVerificationChanged(result: Unit) {}


    private fun observeOtpState() {}


    private fun ignoreEvent(course: Unit) {}

    /**
     * Shared by the login button and the IME action on the mobile field. Both prompt texts are
     * filled with the raw number before the view model validates it, so they already read
     * correctly when the OTP or missed-call group becomes visible.
     */
    private fun requestOtp(){

        trackEvent("clicked_mobile_login")
        val number= findViewById<EditText>(ViewIds.editTextMobile).text.toString()

        Timber.d("Login with mobile: ${findViewById<EditText>(ViewIds.editTextMobile).text}")
        findViewById<TextView>(ViewIds.textEnterOtpMessage).text = getString(R.string.text_enter_otp, number)
        findViewById<TextView>(ViewIds.textVerifyingMissedCall).text = getString(R.string.text_verifying_missed_call, number)


        // The view model decides what happens next. A valid number comes back as a
        // startMobileLogin event, which renderState sends to requestOtpForNumber. An invalid one
        // comes back as showInvalidNumberEvent.
        viewModel.onMobileNumberChanged(number)
    }

    /**
     * Manual OTP entry feeds the same view model entry point as the code read from SMS in
     * onSmsOtpRetrieved.
     */
    private fun submitOtp(){
        viewModel.onOtpChanged(findViewById<EditText>(ViewIds.editTextOTP).text.toString())
    }

    private fun submitName(){

        trackEvent("login_name_submitted")
        // First and last name are read as raw text. Empty fields are passed on unchanged, and any
        // check on them is left to the view model.
        viewModel.onSubmitProfile(findViewById<EditText>(ViewIds.editTextFirstName).text.toString(), findViewById<EditText>(ViewIds.editTextLastName).text.toString())
    }


    /**
     * Called for every non-null viewState emission. Plain booleans are reapplied on each call, so
     * the view always matches the latest state. Event fields are read through contentIfNotHandled
     * and act only when that returns non-null, which keeps one-shot actions such as toasts,
     * sign-in launches and navigation tied to their events.
     */
    private fun renderState(state: MobileLoginViewState) {


        // The dialog is shown or dismissed on every render, so its visibility always follows
        // state.showLoading.
        if (state.showLoading) {
            if(loadingDialog==null){
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.show()
        }
        else{
            loadingDialog?.dismiss()
        }

      state.showErrorEvent?.contentIfNotHandled?.run {
          val toast=  Toast.makeText(this@MobileLoginActivity, R.string.something_went_wrong,Toast.LENGTH_SHORT)
          toast.show()
      }

        state.showTryDifferentMethodError?.contentIfNotHandled?.run {

            val toast=  Toast.makeText(this@MobileLoginActivity, getString(R.string.something_went_wrong) +"\n" +getString(R.string.error_try_different_login_method),Toast.LENGTH_SHORT)
            toast.show()
        }

        state.showVerificationComplete?.contentIfNotHandled?.run {

            findViewById<Group>(ViewIds.groupVerificationComplete).visibility = View.VISIBLE
            findViewById<LottieAnimationView>(ViewIds.animationVerificationComplete).playAnimation()
        }


        // The event name and properties come from the view model and are logged with the ALL event
        // type.
        val logAnalyticsEvent = state.logAnalyticsEvent?.contentIfNotHandled
        if(logAnalyticsEvent!=null){

            trackEvent(logAnalyticsEvent.eventName, logAnalyticsEvent.properties, AnalyticsEventType.ALL)
        }


        // Each group is set to VISIBLE or GONE from its own flag. The view model must keep these
        // flags consistent, because several groups can be shown at once if more than one flag is
        // true.
        findViewById<Group>(ViewIds.groupWaitingMissedCall).visibility = if (state.showWaitingMissedCallView) View.VISIBLE else View.GONE

        findViewById<Group>(ViewIds.groupWaitingOtp).visibility = if (state.showWaitingOTPView) View.VISIBLE else View.GONE

        findViewById<Group>(ViewIds.groupVerifyingMobile).visibility = if (state.showVerifyingMobileView) View.VISIBLE else View.GONE

        findViewById<Group>(ViewIds.groupLogin).visibility = if (state.showLoginView) View.VISIBLE else View.GONE

        findViewById<Group>(ViewIds.groupEnterOtpManual).visibility = if (state.showEnterOTPManualView) View.VISIBLE else View.GONE

        findViewById<Group>(ViewIds.groupEnterName).visibility = if (state.showEnterNameView) View.VISIBLE else View.GONE

       findViewById<Button>(ViewIds.textTryDifferentMethod).visibility = if (state.showDifferentMethodText) View.VISIBLE else View.GONE


        findViewById<EditText>( ViewIds.editTextMobile).apply {
            if (state.showMobileLoginView) {
                visibility = View.VISIBLE
            }
            else{
                visibility = View.GONE
            }
        }

        // The login button needs both flags. For example, showLoginView true with
        // showMobileLoginView false hides the button but keeps the back button visible, because
        // the back button depends on showLoginView alone.
        val buttonsVisibilityFlag=if (state.showLoginView&&state.showMobileLoginView) View.VISIBLE else View.GONE
        findViewById<VectorCompatButton>(ViewIds.buttonLogin).visibility = buttonsVisibilityFlag
        findViewById<ImageView>(ViewIds.buttonBack).visibility=  if (state.showLoginView)View.VISIBLE else View.GONE

        // The header text changes with the social buttons: a choose-a-method message when they are
        // shown, and the mobile-number prompt when they are hidden.
        if(state.showSocialLoginView) {
            findViewById<VectorCompatButton>(ViewIds.buttonLoginFacebook).run{
                visibility= View.VISIBLE
            }
            findViewById<VectorCompatButton>(ViewIds.buttonLoginGoogle).run{
                visibility= View.VISIBLE
            }
            findViewById<TextView>(ViewIds.textLoginMessage).text = getString(R.string.message_select_login_method)
        } else {
            findViewById<VectorCompatButton>(ViewIds.buttonLoginFacebook).visibility = View.GONE
            findViewById<VectorCompatButton>(ViewIds.buttonLoginGoogle).visibility = View.GONE
            findViewById<TextView>(ViewIds.textLoginMessage).text = getString(R.string.enter_mobile_number_login)
        }

        findViewById<CountryCodePicker>(ViewIds.countryCodePicker).run {
            visibility = if (state.showCountrySelector) View.VISIBLE else View.GONE
        }


        // The course LiveData is observed only so that the fetch runs. Its emissions go to
        // ignoreEvent, which does nothing.
        state.fetchCourseEvent?.contentIfNotHandled?.let { courseId ->

            viewModel.fetchCourse(courseId).observe(this, Observer { ignoreEvent(it) })


        }

        // An empty language name is skipped. Any other name is converted with
        // languageNameToShortCode and stored by saveLocale2.
        state.saveLocaleForLanguageEvent?.contentIfNotHandled?.run {
            val len=this.length
            if(len>0) {
                saveLocale2(this.languageNameToShortCode())
            }
        }


            if(state.showInvalidNumberEvent?.contentIfNotHandled!=null){
                showInvalidNumberError()
            }

        if(state.startFacebookLogin?.contentIfNotHandled!=null){
            loginWithFacebook()
        }
        if(state.startGoogleLogin?.contentIfNotHandled!=null){
            loginWithGoogle()
        }

        // Delivers an updated profile to trackLogin, which publishes user identity and properties
        // to Crashlytics, Branch and the analytics tracker.
        state.updateProfileEvent?.contentIfNotHandled?.run {
            trackLogin(user, loginMethod)
        }

        // Carries the number accepted by the view model. The country code is added inside
        // requestOtpForNumber.
        state.startMobileLogin?.contentIfNotHandled?.run {
            requestOtpForNumber(this)
        }


        // Hands the user and provider to loginUser, the same path a successful Facebook or Google
        // sign-in takes.
        state.createUserForLogin?.contentIfNotHandled?.run {
            loginUser(user, loginMethod)
        }

        state.verifyManualOTPEvent?.contentIfNotHandled?.run {

            showAlert(this)
        }

        state.invalidManualOTPEvent?.contentIfNotHandled?.run {

            findViewById<EditText>(ViewIds.editTextOTP).error=getString(R.string.error_invalid_otp)
        }



        // Each of these two events starts a different way of completing OTP verification:
        // observing the server-side verification, or listening for the code by SMS.
        if (state.startOtpVerificationEvent?.contentIfNotHandled != null) {
            observeVerificationStatus()
        }

        if (state.startAutomaticOTPVerification?.contentIfNotHandled != null) {
            startSmsRetriever()
        }

        // Every handled screen starts its activity and then calls finish(), so this activity does
        // not stay on the back stack. Course list and learning mode also receive the LOGIN parent
        // screen and a first-time flag. Any other Screen value is ignored.
        state.navigateEvent?.contentIfNotHandled?.run {
        when(this){
            Screen.COURSE_LIST-> {
                IntentHelper.startActivity(this@MobileLoginActivity, CourseListActivity::class.java,
                    "parent_screen" to Screen.LOGIN,
                    "intent_is_first_time" to true
                )
                finish()
            }
            Screen.LEARNING_MODE-> {


                IntentHelper.startActivity(this@MobileLoginActivity, LearningModeActivity::class.java,
                    "parent_screen" to Screen.LOGIN,
                    "intent_is_first_time" to true
                )
                finish()

            }
            Screen.DASHBOARD-> {
                IntentHelper.startActivity(this@MobileLoginActivity, DashboardActivity::class.java)
                finish()
            }

            Screen.LOGIN->{
                IntentHelper.startActivity(this@MobileLoginActivity, LoginActivity::class.java)
                finish()
            }
            else->{}
        }
        }
    }

    /**
     * Both the on-screen back button and the system back press route here, so the view model
     * chooses what back means instead of the activity simply finishing.
     */
    private fun handleBackPressed(){
        viewModel.navigateToLogin()
    }


    private fun onOtpRequestResult(status: Unit) {}

    private fun showAlert(otpParams: ManualOTPParam) {}


    /**
     * Writes the short language code under locale_lang in the app's private main preferences file.
     * apply() stores it asynchronously, without blocking the UI thread.
     */
    private fun saveLocale2(lang: String) {
        val sharedPreferences = getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("locale_lang", lang)
        editor.apply()
    }

    private fun showInvalidNumberError() {

         findViewById<EditText>( ViewIds.editTextMobile).error = getString(R.string.error_number_msg)

    }


    /**
     * Wiring must run after setContentView, because every view is looked up by id here. The
     * viewState observer is registered first. The Facebook, Google and SMS clients are created
     * last, so those lateinit fields exist before any later render can use them.
     */
    private fun init() {
        viewModel.viewState.observe(this) { state -> if (state != null) renderState(state) }

        onClick(findViewById<VectorCompatButton>(ViewIds.buttonLogin)
        ) { requestOtp() }

        onClick(findViewById<ImageView>(ViewIds.buttonBack)) { handleBackPressed() }
        onClick(findViewById<VectorCompatButton>(ViewIds.buttonSubmitOTP)) { submitOtp() }


        onClick(findViewById<VectorCompatButton>(ViewIds.buttonSubmitName)) { submitName() }

        // The Google and Facebook buttons only log an event and call the view model. Sign-in
        // itself starts later, when renderState receives startGoogleLogin or startFacebookLogin.
        onClick(findViewById<VectorCompatButton>(ViewIds.buttonLoginGoogle)) {

            trackEvent("clicked_google_login")
            viewModel.showSnackbar() }


        onClick(findViewById<VectorCompatButton>(ViewIds.buttonLoginFacebook)) {
            trackEvent("clicked_facebook_login")

            viewModel.showMessage()
        }
        onClick(findViewById<Button>(ViewIds.textTryDifferentMethod)) {
            trackEvent("clicked_different_login_method")

            viewModel.showNetworkError()
        }
       onClick(findViewById<TextView>(ViewIds.buttonChangeLoginMethod)) {
           trackEvent("clicked_different_login_method")

           viewModel.showNetworkError() }

        // GO, NEXT and DONE on the keyboard all trigger the same action as the matching button.
        // Other action ids, and the IME_ACTION_UNSPECIFIED value some keyboards send, are ignored.
        setOnEditorActionHandler(findViewById<EditText>(ViewIds.editTextMobile)) { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE)
            {
                requestOtp()
            }
        }

        setOnEditorActionHandler(findViewById<EditText>(ViewIds.editTextOTP)) { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE)
            {
                submitOtp()
            }
        }

        // Only the last-name field submits. The keyboard action on the first-name field is not
        // handled here.
        setOnEditorActionHandler(findViewById<EditText>(ViewIds.editTextLastName)) { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE)
            {
                submitName()
            }
        }

        observeOtpState()

        // The two try-again buttons log different event names but lead to the same view model
        // retry.
        onClick(findViewById<TextView>(ViewIds.buttonTryAgain)) {
            trackEvent("clicked_try_again_waiting_otp")

            viewModel.onRetryClicked()
        }
        onClick(findViewById<Button>(ViewIds.buttonOTPTryAgain)) {
            trackEvent("clicked_try_again_manual_otp")

            viewModel.onRetryClicked()
        }
        onClick(findViewById<Button>(ViewIds.buttonEnterOTPManually)) {
            trackEvent("clicked_enter_otp_manually")

            viewModel.showOtpScreen() }
        setupFacebookLogin()
        setupGoogleLogin()
        initPhoneClient()
    }

    /**
     * Without a type argument, events are logged with AnalyticsEventType.ALL, and props may be
     * null.
     */
    private fun trackEvent(eventName: String, props: Map<String, Any?>? = null,type:AnalyticsEventType=AnalyticsEventType.ALL){
        analyticsTracker.logEvent(eventName, props,type)
    }


    /**
     * Maps the provider to the type string sent with the login event. Both ACCOUNT_KIT and
     * MOBILE_MB report mobile_number. Any other provider leaves out type and isSuccess. The error
     * is added only when it is non-null, so a Google failure yields, for example, type google,
     * isSuccess false, error 12501:null. A second, parameter-free event is always logged as
     * CUSTOM.
     */
    private fun trackLoginResult(loginMethod: LoginProvider, success: Boolean, error: String?) {
        val loginParams = HashMap<String, Any>()
        when (loginMethod) {
            LoginProvider.ACCOUNT_KIT -> {
                loginParams["type"] = "mobile_number"
                loginParams["isSuccess"] = success
            }
            LoginProvider.FACEBOOK -> {
                loginParams["type"] = "facebook"
                loginParams["isSuccess"] = success
            }
            LoginProvider.GOOGLE -> {
                loginParams["type"] = "google"
                loginParams["isSuccess"] = success
            }
            LoginProvider.TRUECALLER_MOBILE->{
                loginParams["type"] = "truecaller_mobile"
                loginParams["isSuccess"] = success
            }
            LoginProvider.TRUECALLER_AUTO->{
                loginParams["type"] = "truecaller_auto"
                loginParams["isSuccess"] = success
            }
            LoginProvider.MOBILE_MB->{

                loginParams["type"] = "mobile_number"
                loginParams["isSuccess"] = success
            }
            else -> {}
        }
        if (error != null) {
            loginParams["error"] = error
        }
        analyticsTracker.logEvent(
            eventName = "login",
            eventParams = loginParams,
            eventType = AnalyticsEventType.ALL
        )
        analyticsTracker.logEvent(
            eventName = "login_activation_learn_method",
            eventType = AnalyticsEventType.CUSTOM
        )
    }

    /**
     * Only the provider reaches the view model. The error message is not used here.
     */
    private fun handleLoginFailure(loginMethod: LoginProvider, errorMessage: String?) {
        viewModel.onLoginMethodFailed(loginMethod)
    }

    override fun onBackPressed() {
        handleBackPressed()
    }


    /**
     * The callback is registered once on the shared LoginManager with this activity's callback
     * manager. It fires only when handleActivityResult passes a Facebook request code to
     * fbCallbackManager.
     */
    private fun setupFacebookLogin() {

        fbCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(
                fbCallbackManager,
                object : FacebookCallback<LoginResult?> {
                    override fun onSuccess(loginResult: LoginResult?) {
                        Timber.d("on Success\n result:$loginResult")
                        if (loginResult == null) {
                            Timber.d("Login Error")
                            handleLoginFailure(LoginProvider.FACEBOOK, null)
                            trackLoginResult(LoginProvider.FACEBOOK, false, null)
                            return
                        }
                        val token = loginResult.accessToken
                        // The access token alone carries no profile. A Graph me request runs
                        // asynchronously, and the user is built in its callback. A null response
                        // object counts as a login failure.
                        val request = GraphRequest.newMeRequest(token) { obj, _ ->

                            Timber.d("Graph Request User : $obj")
                            if (obj != null) {
                                // optString returns an empty string rather than null for missing
                                // keys, so a profile without an email still builds a User, with
                                // email empty. The image URL comes from picture.data.url and is
                                // null if either object is absent.
                                val userName = obj.optString("name")
                                val email = obj.optString("email")
                                val picture = obj.optJSONObject("picture")
                                val data = picture?.optJSONObject("data")?.optString("url")
                                val user = User(
                                    name = userName,
                                    email = email,
                                    imageUrl = data,
                                    facebookToken = loginResult.accessToken?.token,
                                    contactDetails = null, isBlocked = null
                                )
                                loginUser(user, LoginProvider.FACEBOOK)
                            } else {
                                Timber.d("Fb login failed : $obj")
                                handleLoginFailure(
                                    LoginProvider.FACEBOOK,
                                    getString(R.string.something_went_wrong)
                                )
                                trackLoginResult(LoginProvider.FACEBOOK, false, null)
                            }
                        }
                        val bundle = Bundle()
                        // Limits the Graph response to the fields read above. picture.type(large)
                        // asks for the larger profile image URL.
                        bundle.putString("fields", "name,email,picture.type(large)")
                        request.parameters = bundle
                        request.executeAsync()
                    }

                    override fun onCancel() {
                        Timber.d("Login Cancelled")
                        handleLoginFailure(LoginProvider.FACEBOOK, "Cancelled")
                    }

                    override fun onError(exception: FacebookException?) {
                        Timber.e(exception)
                        handleLoginFailure(LoginProvider.FACEBOOK, exception?.message)
                        trackLoginResult(LoginProvider.FACEBOOK, false, null)
                    }
                })
    }

    /**
     * The sign-in options request an ID token for the client id stored in string resources, plus
     * the email and profile scope. With enableAutoManage, the client's connection follows this
     * activity's lifecycle, and connection failures go to onGoogleConnectionFailed.
     */
    private fun setupGoogleLogin() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(Scope("profile"))
            .requestIdToken(getString(R.string.google_auth_client_id))
            .requestEmail()
            .build()
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this
            ) { onGoogleConnectionFailed(it) }
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
    }

    private fun onGoogleConnectionFailed(connectionResult: ConnectionResult) {
        handleLoginFailure(
            LoginProvider.GOOGLE,
            connectionResult.errorMessage
        )
    }


    private fun initPhoneClient() {
        phoneClient = SmsRetriever.getClient(this)
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause, because registration
     * happens there. The retrieved code takes the same path as a manually submitted OTP.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSmsOtpRetrieved(smsOtpRetrievedEvent: SmsOtpRetrievedEvent) {

        viewModel.onOtpChanged(smsOtpRetrievedEvent.otp)
    }

    /**
     * Requests a new retriever task each time it runs. Listener failures are only logged, so the
     * manual entry and retry buttons stay the fallback.
     */
    private fun startSmsRetriever() {

        smsRetrieverTask = phoneClient?.startSmsRetriever()


        smsRetrieverTask?.addOnSuccessListener(SmsSuccessCallback)

        smsRetrieverTask?.addOnFailureListener {
            Timber.d("Sms Retriever task Failed")
            Timber.e(it)
        }
    }

    private fun requestOtpForNumber(mobile:String){
        // For example, a number of 9876543210 with India selected is sent as mobile 9876543210 and
        // code +91, where the code comes from selectedCountryCodeWithPlus.
        val code= findViewById<CountryCodePicker>(ViewIds.countryCodePicker).selectedCountryCodeWithPlus

        viewModel.generateOtp(mobile, code)
            .observe(this) { onOtpRequestResult(it) }
    }


    private fun loginWithFacebook() {
        Timber.d("Logging in with facebook")
        val permissions = listOf("public_profile", "email")
        // Requests only the public_profile and email read permissions. The result returns through
        // onActivityResult to the callback registered in setupFacebookLogin.
        LoginManager.getInstance().logInWithReadPermissions(this, permissions)

    }

    // Request code 23 identifies the Google sign-in result.
    private fun loginWithGoogle() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        startActivityForResult(signInIntent, 23)
    }

    /**
     * Request codes that are neither 23 nor a Facebook code go to the default handling. A sign-in
     * result that arrives before the activity is resumed is held and replayed by onResume. This
     * keeps the login flow, with its LiveData observers and view updates, from running while the
     * activity is paused.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 23 && !FacebookSdk.isFacebookRequestCode(requestCode)) {
            super.onActivityResult(requestCode, resultCode, data)
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            handleActivityResult(requestCode, resultCode, data)
        } else {
            // Keep the result until the activity is resumed again.
            hasPendingResult = true
            pendingRequestCode = requestCode
            pendingResultCode = resultCode
            pendingData = data
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_login)
        init()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Unregistering before pausing, and registering after resuming, limits SMS event delivery to
     * the resumed state. Register and unregister calls therefore stay paired across lifecycle
     * changes.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        val requestCode = pendingRequestCode
        val resultCode = pendingResultCode
        // All three checks must pass. A deferred result is handled at most once, because
        // handleActivityResult clears the pending fields afterwards.
        if (requestCode != null && resultCode != null && hasPendingResult) {
            handleActivityResult(requestCode, resultCode, pendingData)
        }
    }

    /**
     * For code 23, a null intent or null sign-in result is dropped without any failure report. In
     * every case the pending fields are cleared at the end, so an immediate result also wipes any
     * stale deferred one.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 23) {
            val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            if (result != null) {
                handleGoogleSignInResult(result)
            }
        } else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data)
        }
        resetPendingResult()
    }

    private fun resetPendingResult() {
        hasPendingResult = false
        pendingRequestCode = null
        pendingResultCode = null
        pendingData = null
    }

    /**
     * A success with an account builds a User from the Google id, display name, email, ID token
     * and photo URL. A success without an account, or a failed status, is reported to the view
     * model and to analytics as a failure. Only the failed status also shows a toast with its
     * status code and message.
     */
    private fun handleGoogleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {
            val googleSignInAccount = result.signInAccount
            if(googleSignInAccount!=null){
                val id = googleSignInAccount.id
                val name = googleSignInAccount.displayName
                val email = googleSignInAccount.email
                val token = googleSignInAccount.idToken
                val imageUrl = googleSignInAccount.photoUrl
                val user =
                    User(id = id, name = name, email = email, googleToken = token,
                        imageUrl = imageUrl?.toString(), contactDetails = null, isBlocked = null)
                loginUser(user, LoginProvider.GOOGLE)
            } else{

                handleLoginFailure(LoginProvider.GOOGLE, null)
                trackLoginResult(LoginProvider.GOOGLE, false, null)
            }
        } else {
            val toast=  Toast.makeText(this@MobileLoginActivity, "Google Login error " + result.status.statusCode + ":" + result.status.statusMessage,Toast.LENGTH_SHORT)
            toast.show()
            handleLoginFailure(LoginProvider.GOOGLE, null)
            trackLoginResult(
                LoginProvider.GOOGLE,
                false,
                "${result.status.statusCode}:${result.status.statusMessage}"
            )
        }
    }



    /**
     * The messaging token is fetched before each login. If it arrives, the user is copied with
     * fcmToken set. If it fails or is null, the user is sent without a token. Login does not wait
     * on token success.
     */
    private fun loginUser(user: User, loginMethod: LoginProvider) {
        Timber.d("LoginUser User: ${user.id}")


        FirebaseMessaging.getInstance().token.addOnCompleteListener {task->
            if (task.isSuccessful && task.result != null) {
                val newToken = task.result
                Timber.d("New Token received")
                viewModel.loginWith(user.copy(fcmToken = newToken), loginMethod)
                    .observe(this, Observer { logUserUpdated(it) })
            } else {
                Timber.d("getInstanceId failed ${task.exception}")
                viewModel.loginWith(user, loginMethod)
                    .observe(this, Observer { logUserLoaded(it) })
            }

        }

    }

    private fun logUserLoaded(user: Unit) {
        Timber.d("User:$user")
    }

    private fun logUserUpdated(user: Unit) {
        Timber.d("User:$user")
    }

    /**
     * Sets the user id on Crashlytics and Branch only when an id exists. Each other property is
     * added only when its value is non-null, except Coins, which is always written.
     */
    private fun trackLogin(user: User, loginMethod: LoginProvider) {

        val coins = user.coins
        user.id?.run {

            FirebaseCrashlytics.getInstance().setUserId(this)
            Branch.getInstance(applicationContext).setIdentity(this)
            Branch.getInstance(applicationContext).userCompletedAction("login")

        }
        val userProperties = HashMap<String, Any>()

            user.name?.run {
                userProperties["Name"] = this
            }

        user.email?.run {
            userProperties["Email"] = this
        }

        user.phone?.run {
            userProperties["Phone"] = this
        }

        user.id?.run {
            userProperties["Identity"] = this
        }

        userProperties["Coins"] = coins

        user.currentCourseId?.run {
            userProperties["Course_Id"] = this

            // Finds the course state whose courseId matches currentCourseId. If there is none,
            // only Course_Id is recorded.
            val course=user.courseStates?.firstOrNull {
                it.courseId==this
            }

            course?.run {

                targetLanguage?.run {
                    userProperties["Target_Language"] = this
                }

                sourceLanguage?.run {
                    userProperties["Source_Language"] = this
                }

                if(targetLanguage!=null && sourceLanguage!=null){
                    // Both names are lower-cased and joined with 2. For example, source English
                    // and target Hindi give english2hindi.
                    val l_pair=sourceLanguage.toLowerCase()+ "2"+targetLanguage.toLowerCase()
                    userProperties["Course_Langpair"] =l_pair
                }

            }


        }


        // Mirrors the mapping in trackLoginResult, so ACCOUNT_KIT and MOBILE_MB both report
        // mobile_number.
        when (loginMethod) {
            LoginProvider.TRUECALLER_AUTO->{
                userProperties["Login_Method"] = "truecaller_auto"
            }
            LoginProvider.TRUECALLER_MOBILE->{
                userProperties["Login_Method"] = "truecaller_mobile"
            }
            LoginProvider.ACCOUNT_KIT,LoginProvider.MOBILE_MB -> {
                userProperties["Login_Method"] = "mobile_number"
            }
            LoginProvider.FACEBOOK -> userProperties["Login_Method"] = "facebook"
            LoginProvider.GOOGLE -> {
                userProperties["Login_Method"] = "google"
            }
        }
        Timber.d("UserID${user.id}")

        user.fcmToken?.run {
            userProperties["fcm_token"] = this
        }

        // The properties are sent before the user id is set on the analytics tracker, and the id
        // is set only when it is non-null.
        analyticsTracker.setUserProperties(userProperties)
        user.id?.run{

            analyticsTracker.setUserId(this)
        }

    }



}
