/*
 * Runs the login and onboarding screen. It shows a swipeable onboarding pager whose background and
 * status bar colors blend across four pages, plus Facebook, Google and mobile sign-in buttons and
 * a language switcher. Clicks only call LoginViewModel, and renderState then acts on the
 * LoginViewState it emits: it starts provider sign-in, shows errors or the language dialog, saves
 * the locale, records the user and navigates onward. Provider results arrive in onActivityResult
 * and are parked in the pending fields until onResume if the activity is not resumed. A successful
 * sign-in builds a User, adds an FCM token when one can be fetched, and hands it to
 * viewModel.updateProfile.
 */
package com.talveren.app.presentation.login

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.LoginProvider
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.common.createLocaleConfiguration
import com.talveren.app.presentation.common.languageCodeToDisplayName
import com.talveren.app.presentation.common.languageNameToShortCode
import com.talveren.app.presentation.common.threeLetterToLanguageCode
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.mobile.MobileLoginActivity
import com.talveren.app.presentation.web.WebviewActivity
import customtabs.CustomTabsHelper
import customtabs.BrowserFallback
import listeners.onClick

import app.feedback.LoadingDialog
import app.events.LanguageChangedEvent
import app.events.OpenUrlEvent
import app.intent.IntentHelper
import com.talveren.app.R.id as ViewIds

import analytics.AnalyticsTracker

import io.branch.referral.Branch

import java.util.Locale

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class LoginActivity : BaseActivity() {

    private val TAG = "LoginActivity"

    private lateinit var loginAdapter: OnboardingPagerAdapter
    /**
     * Read throughout init and renderState, so it must be injected before onCreate reaches init;
     * otherwise the lateinit access throws.
     */
    @Inject lateinit var viewModel: LoginViewModel
    private lateinit var languageDialog: LanguageSelectDialog

    /**
     * Created on the first loading state in renderState and reused after that; while it is still
     * null, applyLocalizedStrings has no dialog title to update.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Locale code last passed to applyLocalizedStrings; createLocalizedContext reads it, and it is
     * saved in the instance state under "locale_lang"; null or empty means the application
     * context's own locale.
     */
    private var currentLanguage: String? = null

    /**
     * Both sign-in clients are assigned in setupSignIn, so startGoogleSignIn and
     * handleActivityResult must not run before init has called it.
     */
    private lateinit var fbCallbackManager: CallbackManager
    private lateinit var googleApiClient: GoogleApiClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The touch area is widened first, before init builds the rest of the screen.
        setupTouchDelegateIfNeeded()
        trackLoginScreenView()
        trackActivationLoginMethod()

        val imageLogo = findViewById<ImageView>(ViewIds.imageLogo)
        imageLogo.loadResourceImage(R.drawable.ic_login_logo)

        // Read before init but applied after it, because init calls updateDeviceLanguage, which
        // sets the device locale; setting the restored language afterwards keeps it from being
        // overwritten by the device locale after recreation.
        val lang = savedInstanceState?.getString("locale_lang")
        init()
        lang?.let { viewModel.setLocale(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so the current language travels with the rest of the saved state.
        outState.putString("locale_lang", currentLanguage)
        super.onSaveInstanceState(outState)
    }

    private fun init() {
        languageDialog = LanguageSelectDialog(this)

        // On a fresh start currentLanguage is still null, so the adapter gets the application
        // context; applyLocalizedStrings later swaps in a localized one.
        loginAdapter = OnboardingPagerAdapter(createLocalizedContext())
        val pager = findViewById<ViewPager>(ViewIds.viewPager)
        pager.adapter = loginAdapter
        findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(pager, true)

        val evaluator = ArgbEvaluator()
        // One color per onboarding page, index 0 to 3; the background blends between neighbouring
        // entries while swiping.
        val colors = arrayOf(
            ContextCompat.getColor(applicationContext, R.color.loginScreenOne),
            ContextCompat.getColor(applicationContext, R.color.loginScreenTwo),
            ContextCompat.getColor(applicationContext, R.color.loginScreenThree),
            ContextCompat.getColor(applicationContext, R.color.loginScreenFour)
        )
        val statusColors = arrayOf(
            ContextCompat.getColor(applicationContext, R.color.loginScreenOne),
            ContextCompat.getColor(applicationContext, R.color.loginScreenTwo),
            ContextCompat.getColor(applicationContext, R.color.loginScreenThree),
            ContextCompat.getColor(applicationContext, R.color.loginScreenFour)
        )
        // The screen opens on page 0, so the status bar starts with that page's color.
        window.statusBarColor = statusColors[0]

        findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // While position is 0 to 2 the colors blend from page position toward page
                // position + 1 by the swipe fraction; for example position 1 with offset 0.25
                // gives a color a quarter of the way from loginScreenTwo to loginScreenThree. From
                // position 3 on there is no next color, so both views are pinned to the last
                // entry, which also keeps index position + 1 inside the four-element arrays.
                if (position < 3 && position < 3) {
                    findViewById<CoordinatorLayout>(ViewIds.layoutRoot)
                        .setBackgroundColor(evaluator.evaluate(positionOffset, colors[position], colors[position + 1]) as Int)
                    window.statusBarColor = evaluator.evaluate(positionOffset, statusColors[position], statusColors[position + 1]) as Int
                } else {
                    window.statusBarColor = statusColors[statusColors.size - 1]
                    findViewById<CoordinatorLayout>(ViewIds.layoutRoot)
                        .setBackgroundColor(colors[colors.size - 1])
                }
            }
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The first argument, true, makes the pager draw its pages in reverse order while
        // ParallaxPageTransformer moves them.
        pager.setPageTransformer(true, ParallaxPageTransformer())

        // Observe ViewModel state
        viewModel.courseLoaded.observe(this, Observer { })
        setupSuperClickListener()
        // Null states are skipped; every non-null state is fully rendered again, including the
        // localized strings.
        viewModel.viewState.observe(this, Observer { viewState ->
            viewState?.let { renderState(it) }
        })

        // Must run before any click can reach renderState's sign-in branches, which use the
        // clients set up here.
        setupSignIn()

        // UI bindings
        val btn = findViewById<VectorCompatButton>(ViewIds.buttonLoginFacebook)
        // The click only informs the view model; the Facebook flow starts when renderState later
        // receives a FACEBOOK loginEvent.
        btn.onClick { viewModel.loginWithFacebook() }

        val item = findViewById<VectorCompatButton>(ViewIds.buttonLoginGoogle)
        item.onClick { viewModel.loginWithGoogle() }

        val button1 = findViewById<VectorCompatButton>(ViewIds.buttonLoginMobile)
        button1.onClick { viewModel.navigateToMobileLogin() }

        // Sets the view model's locale from the device's primary locale.
        updateDeviceLanguage()

        findViewById<LinearLayout>(ViewIds.layoutChangeLanguage).onClick { viewModel.showLanguageSelection() }

        // If a guest deeplink extra is present, a web view opens on top while this screen stays
        // underneath.
        handleGuestDeeplink()
        // A variant of -1 is ignored; any other value picks which sign-in buttons are visible.
        viewModel.loginVariant.observe(this, Observer { variant ->
            if (variant != -1) {
                updateExperimentGroup(variant)
            }
        })
    }

    /**
     * Each event field is read through getContentIfNotHandled, and an action runs only when that
     * returns content; the loading dialog and the localized strings are applied on every call.
     */
    private fun renderState(viewState: LoginViewState) {
        if (viewState.showLoading) {
            if (progressDialog == null) {
                progressDialog = LoadingDialog(this)
            }
            // The same dialog instance is shown each time, so repeated loading states never stack
            // dialogs.
            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
        }

        when (viewState.loginEvent?.getContentIfNotHandled()) {
            LoginProvider.FACEBOOK -> {
                trackSignInClick()
                startFacebookLogin()
            }
            LoginProvider.GOOGLE -> {
                trackSignInClick()
                startGoogleSignIn()
            }
            // Both Truecaller providers go to the mobile login screen instead of starting an
            // in-activity sign-in flow.
            LoginProvider.TRUECALLER_MOBILE,
            LoginProvider.TRUECALLER_AUTO -> {
                trackSignInClick()
                viewModel.navigateToMobileLogin()
            }
            else -> { /* no-op */
            }
        }

        if (viewState.showError?.getContentIfNotHandled() == true) {
            val snack = Snackbar
                .make(findViewById<CoordinatorLayout>(ViewIds.layoutRoot), R.string.something_went_wrong, Snackbar.LENGTH_SHORT)
            snack.show()
        }

        if (viewState.showLanguageSelection?.getContentIfNotHandled() == true) {
            languageDialog.show()
            trackChangeLanguageClick()
        }

        viewState.fetchCourseEvent?.getContentIfNotHandled()?.let { courseId ->
            viewModel.fetchCourse(courseId)
        }

        // An empty display name is ignored; otherwise it is turned into a short code and written
        // to shared preferences by saveLocale2.
        viewState.saveLocaleForLanguageEvent?.getContentIfNotHandled()?.let { displayName ->
            if (displayName.isNotEmpty()) {
                val code = displayName.languageNameToShortCode()
                saveLocale2(code)
            }
        }

        // Keeps the returned user in the user field and sends its login analytics.
        viewState.updateProfileEvent?.getContentIfNotHandled()?.let { event ->
            user = event.user
            trackLogin(event.user, event.loginMethod)
        }

        applyLocalizedStrings(viewState.currentLocaleCode)

        // Every destination calls finish, so pressing back does not return to login; DASHBOARD is
        // the only one started without the parent-screen and first-time extras.
        when (viewState.navigateEvent?.getContentIfNotHandled()) {
            Screen.COURSE_LIST -> {
                IntentHelper.startActivity(
                    this,
                    CourseListActivity::class.java,
                    "parent_screen" to Screen.LOGIN,
                    "intent_is_first_time" to true,
                )
                finish()
            }
            Screen.LEARNING_MODE -> {
                IntentHelper.startActivity(
                    this,
                    LearningModeActivity::class.java,
                    "parent_screen" to Screen.LOGIN,
                    "intent_is_first_time" to true,
                )
                finish()
            }
            Screen.DASHBOARD -> {
                IntentHelper.startActivity(
                    this,
                    DashboardActivity::class.java,
                )
                finish()
            }
            Screen.MOBILE_LOGIN -> {
                IntentHelper.startActivity(
                    this,
                    MobileLoginActivity::class.java,
                    "parent_screen" to Screen.LOGIN,
                    "intent_is_first_time" to true,
                )
                finish()
            }
            else -> { /* no-op */
            }
        }
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause while this activity is
     * registered; it saves the chosen language, passes the code to the view model and closes the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChanged(event: LanguageChangedEvent) {
        saveLocale(event.languageCode.languageCodeToDisplayName())
        viewModel.setLocale(event.languageCode)
        languageDialog.dismiss()
    }

    private var user: User? = null

    override fun onResume() {
        super.onResume()
        // Replays a Google or Facebook result that arrived while the activity was not yet resumed.
        if (pendingRequestCode != null && pendingResultCode != null && hasPendingResult) {
            handleActivityResult(pendingRequestCode!!, pendingResultCode!!, pendingData)
        }
        // Registering here and unregistering in onPause limits EventBus delivery to the time the
        // screen is in the foreground.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult")

        // Only request code 23, which startGoogleSignIn uses, and Facebook's request codes are
        // handled here; every other result goes to super.
        if (requestCode == 23 || FacebookSdk.isFacebookRequestCode(requestCode)) {
            // If the activity is not resumed, the result is kept until onResume; only one result
            // is held, so a second one before resuming replaces the first.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                handleActivityResult(requestCode, resultCode, data)
            } else {
                hasPendingResult = true
                pendingRequestCode = requestCode
                pendingResultCode = resultCode
                pendingData = data
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pending-result state filled by onActivityResult and cleared by resetPendingResult after each
     * handled result.
     */
    private var hasPendingResult = false
    private var pendingRequestCode: Int? = null
    private var pendingResultCode: Int? = null
    private var pendingData: Intent? = null

    /**
     * A successful result with an account becomes a User carrying name, email and photo URL; a
     * success without an account is treated as a failure. A failed result shows a toast and sends
     * "statusCode:statusMessage" as the tracked error.
     */
    private fun handleGoogleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {
            val account = result.signInAccount
            val user = if (account != null) {
                User(
                    name = account.displayName,
                    email = account.email,
                    imageUrl = account.photoUrl?.toString(),
                    contactDetails = null,
                    isBlocked = null
                )
            } else null

            if (user != null) {
                fetchFcmTokenAndLogin(user, LoginProvider.GOOGLE)
                trackLoginResult(LoginProvider.GOOGLE, true, null)
            } else {
                resetLoginState(LoginProvider.GOOGLE, null)
                trackLoginResult(LoginProvider.GOOGLE, false, null)
            }
        } else {
            Toast
                .makeText(
                    this,
                    "Google Login error ${result.status.statusCode}:${result.status.statusMessage}",
                    Toast.LENGTH_SHORT
                )
                .show()
            resetLoginState(LoginProvider.GOOGLE, null)
            trackLoginResult(LoginProvider.GOOGLE, false, "${result.status.statusCode}:${result.status.statusMessage}")
        }
    }

    /**
     * Builds the intro text, a space and the link text as one string. The URL span and the white
     * color both cover the same range, from textIntro.length to the end: with a 10-character intro
     * and a 20-character link, that is indexes 11 to 31. LinkMovementMethod is what makes the span
     * react to taps.
     */
    private fun applyTermsText(title: TextView, context: Context) {
        val textIntro = context.resources.getString(R.string.terms_intro) + " "
        val strBuilder = SpannableStringBuilder(textIntro)
        val link = context.resources.getString(R.string.text_terms_and_Conditions)
        strBuilder.append(link)
        val totalTextLength = strBuilder.length
        val onClickListener = CustomUrlSpan("https://www.languageapp.example/privacy-policy/")
        strBuilder.setSpan(onClickListener, strBuilder.length - link.length, strBuilder.length, 0)
        strBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this@LoginActivity,
                    R.color.white
                )
            ),
            textIntro.length, totalTextLength, 0
        )
        title.movementMethod = LinkMovementMethod.getInstance()
        title.setText(strBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Takes the ISO 639-2 three-letter language of the primary locale, using the locale list from
     * API 24 (N) onward and the single legacy locale before that.
     */
    private fun updateDeviceLanguage() {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0).isO3Language
        } else {
            resources.configuration.locale.isO3Language
        }
        viewModel.setLocale(locale.threeLetterToLanguageCode())
    }

    /**
     * Crashlytics and Branch get the identity only when the user has an id. Null fields are left
     * out of the property map, except Coins, which is always set.
     */
    private fun trackLogin(user: User, loginMethod: LoginProvider) {
        user.id?.let { userId ->
            FirebaseCrashlytics.getInstance().setUserId(userId)
            Branch.getInstance(applicationContext)
                .setIdentity(userId)
            Branch.getInstance(applicationContext)
                .userCompletedAction("login")
        }

        val userPropsMap = HashMap<String, Any?>()
        user.name?.let { userPropsMap["Name"] = it }
        user.email?.let { userPropsMap["Email"] = it }
        user.phone?.let { userPropsMap["Phone"] = it }
        user.id?.let { userPropsMap["Identity"] = it }
        userPropsMap["Coins"] = user.coins
        
        // Track course ID and language information from currentCourseId and courseStates
        user.currentCourseId?.let { currentCourseId ->
            userPropsMap["Course_Id"] = currentCourseId
            
            // Get source and target language from courseStates for the current course
            val currentCourseState = user.courseStates?.firstOrNull { it.courseId == currentCourseId }
            // If courseStates is null or has no entry for the current course, no language
            // properties are sent.
            currentCourseState?.let { state ->
                // Track target and source language
                state.targetLanguage?.let { userPropsMap["Target_Language"] = it }
                state.sourceLanguage?.let { userPropsMap["Source_Language"] = it }
                
                // Track Course_Langpair (e.g., "hi2en" for Hindi to English)
                if (state.targetLanguage != null && state.sourceLanguage != null) {
                    // Both codes are lowercased with the default locale, source first, then
                    // target.
                    val sourceLower = state.sourceLanguage!!.lowercase(Locale.getDefault())
                    val targetLower = state.targetLanguage!!.lowercase(Locale.getDefault())
                    userPropsMap["Course_Langpair"] = "${sourceLower}2${targetLower}"
                }
            }
        }

        // The when is used as a value with no else branch, so it must cover every LoginProvider
        // constant, and adding a constant requires a branch here.
        val loginMethodAnalytics = when (loginMethod) {
            LoginProvider.FACEBOOK -> "facebook"
            LoginProvider.GOOGLE -> "google"
            LoginProvider.ACCOUNT_KIT, LoginProvider.MOBILE_MB -> "mobile_number"
            LoginProvider.TRUECALLER_MOBILE -> "truecaller_mobile"
            LoginProvider.TRUECALLER_AUTO -> "truecaller_auto"
        }
        userPropsMap["Login_Method"] = loginMethodAnalytics
        Timber.d("UserID" + user.id)

        // Add FCM token to user properties
        user.fcmToken?.let { token ->
            userPropsMap["fcm_token"] = token
        }

        // Properties are sent first, then the user id, and only when the id is not null.
        analyticsTracker.setUserProperties(userPropsMap)
        user.id?.let { analyticsTracker.setUserId(it) }
    }

    /**
     * Variant 1 hides the "or" text and the social buttons so that only mobile login is left; 0
     * and every other value show them.
     */
    private fun updateExperimentGroup(variant: Int) {
        when (variant) {
            1 -> {
                Timber.d("Experiment Group: Segment A (Only Mobile)")
                findViewById<TextView>(ViewIds.textOr).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.layoutSocialButtons).visibility = View.GONE
            }
            0 -> {
                Timber.d("Experiment Group: Control (All login)")
                findViewById<TextView>(ViewIds.textOr).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutSocialButtons).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(ViewIds.textOr).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.layoutSocialButtons).visibility = View.VISIBLE
            }
        }
    }

    /**
     * For Google, null data produces no result and nothing is handled; either way, the pending
     * state is always cleared afterwards.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 23) {
            val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
            result?.let { handleGoogleSignInResult(it) }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpanClicked(event: OpenUrlEvent) {
        openInCustomTab(event.link)
    }

    /**
     * Asks for public_profile and email; the result comes back through onActivityResult to
     * fbCallbackManager and then to the callback registered in setupSignIn.
     */
    private fun startFacebookLogin() {
        Timber.d("Logging in with facebook")
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    private fun startGoogleSignIn() {
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        // The request code 23 must match the checks in onActivityResult and handleActivityResult,
        // or the Google result would go to super.
        startActivityForResult(signInIntent, 23)
    }

    /**
     * Opens the URL in a Custom Tab with the primary color as toolbar color; the helper also gets
     * a BrowserFallback.
     */
    private fun openInCustomTab(url: String) {
        val toolbarColor = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        val customTabsIntent = CustomTabsIntent.Builder()
            .setToolbarColor(toolbarColor)
            .build()

        CustomTabsHelper.openCustomTab(
            this,
            customTabsIntent,
            Uri.parse(url),
            BrowserFallback()
        )
    }

    /**
     * The token lookup runs asynchronously. If it fails or returns null, the profile is updated
     * without a token; otherwise a copy of the user carrying the token is sent. Both updates are
     * observed against this activity's lifecycle.
     */
    private fun fetchFcmTokenAndLogin(user: User, loginMethod: LoginProvider) {
        Timber.d("Logging in $user via $loginMethod")
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful || task.result == null) {
                Timber.d("getInstanceId failed ${task.exception}")
                viewModel.updateProfile(user, loginMethod).observe(this) {
                    Timber.d("User:$it")
                }
            } else {
                val token = task.result
                // The token itself is not written to the log
                Timber.d("New Token received")
                viewModel.updateProfile(user.copy(fcmToken = token), loginMethod).observe(this) {
                    Timber.d("User:$it")
                }
            }
        }
    }

    private fun resetLoginState(loginMethod: LoginProvider, mobile: String?) {
        viewModel.showError()
    }

    private fun applyLocalizedStrings(language: String?) {
        // Stored first, because createLocalizedContext reads currentLanguage to build the context
        // used below.
        currentLanguage = language
        val loc = createLocalizedContext()
        progressDialog?.setTitle(loc.getString(R.string.loading))
        findViewById<TextView>(ViewIds.textAppName).text = loc.getString(R.string.talveren)
        findViewById<TextView>(ViewIds.textLanguage).text = loc.getString(R.string.language_name)
        findViewById<TextView>(ViewIds.textSignIn).text = loc.getString(R.string.sign_in)

        // The pager adapter gets the same localized context so that its pages use the chosen
        // language.
        loginAdapter.context = loc
        findViewById<TextView>(ViewIds.textOr).text = loc.getString(R.string.or)

        val termsTextView = findViewById<TextView>(ViewIds.textTerms)
        applyTermsText(termsTextView, loc)

        findViewById<VectorCompatButton>(ViewIds.buttonLoginFacebook).text = loc.getString(R.string.text_facebook)
        findViewById<VectorCompatButton>(ViewIds.buttonLoginGoogle).text = loc.getString(R.string.text_google)
        findViewById<VectorCompatButton>(ViewIds.buttonLoginMobile).text = loc.getString(R.string.sign_in)
    }

    /**
     * A non-empty language code produces a configuration context for that locale; null or empty
     * falls back to the application context.
     */
    private fun createLocalizedContext(): Context {
        return if (!currentLanguage.isNullOrEmpty()) {
            val cfg = applicationContext.createLocaleConfiguration(currentLanguage!!)
            createConfigurationContext(cfg)
        } else {
            applicationContext
        }
    }

    private fun saveLocale2(humanReadableCode: String) {
        // Uses the same "locale_lang" key as the instance state, here in the app's main
        // preferences file; apply writes it to disk in the background.
        val sharedPreferences = getSharedPreferences("com.talveren.app.PREFERENCE_FILE_MAIN", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit().apply {
            putString("locale_lang", humanReadableCode)
        }
        editor.apply()
    }

    private fun handleGuestDeeplink() {
        // Returns when the extra is missing; the login activity is not finished, so the user comes
        // back here after the web view.
        val url = intent.extras?.getString("guest_deeplink_url") ?: return
        val intent = Intent(this, WebviewActivity::class.java)
        intent.putExtra("extra.url", url)
        intent.putExtra("extra.isjs", false)
        intent.putExtra("extra.redirecttodashboard", false)
        startActivity(intent)
    }

    private fun setupSuperClickListener() {
    }

    private fun trackLoginScreenView() {
        analyticsTracker.trackEvent("login_screen")
    }

    private fun trackSignInClick() {
        // Sent with an empty property map each time a sign-in flow actually starts in renderState.
        analyticsTracker.trackEvent("clicked_sign_in", HashMap())
    }

    private fun trackChangeLanguageClick() {
        analyticsTracker.trackEvent("click_change_language")
    }

    /**
     * The mobile argument is sent as the "error" value when it is not null. MOBILE_MB falls into
     * else, so that event has no type or success flag. The activation event is sent after every
     * call, whatever the outcome.
     */
    private fun trackLoginResult(
        loginMethod: LoginProvider,
        success: Boolean,
        mobile: String?
    ) {
        val data = HashMap<String, Any>()
        when (loginMethod) {
            LoginProvider.FACEBOOK -> {
                data["type"] = "facebook"
                data["isSuccess"] = success
            }
            LoginProvider.GOOGLE -> {
                data["type"] = "google"
                data["isSuccess"] = success
            }
            LoginProvider.ACCOUNT_KIT -> {
                data["type"] = "mobile_number"
                data["isSuccess"] = success
            }
            LoginProvider.TRUECALLER_MOBILE -> {
                data["type"] = "truecaller_mobile"
                data["isSuccess"] = success
            }
            LoginProvider.TRUECALLER_AUTO -> {
                data["type"] = "truecaller_auto"
                data["isSuccess"] = success
            }
            else -> {
            }
        }
        if (mobile != null) data["error"] = mobile
        analyticsTracker.trackEvent(
            "login",
            data,
            AnalyticsTracker.AnalyticsEventType.ALL
        )
        analyticsTracker.trackEvent(
            "login_activation_learn_method",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
    }

    /**
     * Facebook results come back through fbCallbackManager (handleActivityResult), Google's through
     * googleApiClient's sign-in intent; both end in fetchFcmTokenAndLogin.
     */
    private fun setupSignIn() {
        fbCallbackManager = CallbackManager.Factory.create()
        // On success, a Graph "me" request fetches the profile; a null response object is counted
        // as a failed Facebook login.
        LoginManager.getInstance().registerCallback(fbCallbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                val request = GraphRequest.newMeRequest(loginResult.accessToken) { obj, _ ->
                    if (obj == null) {
                        resetLoginState(LoginProvider.FACEBOOK, null)
                        trackLoginResult(LoginProvider.FACEBOOK, false, null)
                    } else {
                        val user = User(
                            name = obj.optString("name"),
                            email = obj.optString("email"),
                            imageUrl = obj.optJSONObject("picture")?.optJSONObject("data")?.optString("url"),
                            facebookToken = loginResult.accessToken?.token,
                            contactDetails = null,
                            isBlocked = null
                        )
                        fetchFcmTokenAndLogin(user, LoginProvider.FACEBOOK)
                        trackLoginResult(LoginProvider.FACEBOOK, true, null)
                    }
                }
                // Asks for a large picture; the image URL is then read from picture.data.url, and
                // it stays null if that path is missing.
                request.parameters = Bundle().apply { putString("fields", "name,email,picture.type(large)") }
                request.executeAsync()
            }

            // A cancel resets the login state without sending a login-result event.
            override fun onCancel() = resetLoginState(LoginProvider.FACEBOOK, null)

            override fun onError(error: FacebookException) {
                resetLoginState(LoginProvider.FACEBOOK, null)
                trackLoginResult(LoginProvider.FACEBOOK, false, error.message)
            }
        })
        // Asks Google for an ID token for the configured client id and for the email address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_auth_client_id))
            .requestEmail()
            .build()
        // enableAutoManage ties the client's connection to this activity's lifecycle, and a
        // connection failure resets the login state.
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this) { resetLoginState(LoginProvider.GOOGLE, it.errorMessage) }
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
    }

    /** Widens the language switch's touch area to at least 48dp through its parent's TouchDelegate. */
    private fun setupTouchDelegateIfNeeded() {
        val target = findViewById<View>(ViewIds.layoutChangeLanguage)
        val parent = target.parent as View
        // Posted so that it runs after layout, when the hit rectangle has real sizes.
        parent.post {
            val rect = Rect().also { target.getHitRect(it) }
            // For example, at density 2.0 with a 60px-tall switch: 96 minus 60 is 36, so 18px is
            // added above and below; if the switch is already 48dp or taller, extra is 0 or less
            // and no delegate is set.
            val extra = ((48 * resources.displayMetrics.density).toInt() - rect.height()) / 2
            if (extra > 0) {
                rect.top -= extra
                rect.bottom += extra
                parent.touchDelegate = TouchDelegate(rect, target)
            }
        }
    }

    private fun trackActivationLoginMethod() {
        // Sent once from onCreate as a custom-type event with no properties.
        analyticsTracker.trackEvent(
            "activation_login_method",
            type = AnalyticsTracker.AnalyticsEventType.CUSTOM
        )
    }
}
