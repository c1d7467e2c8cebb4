/*
 * Starts the app. On create it hands the opening push's deep link to SplashViewModel, observes the
 * view model's state and runs the update check. A forced update shows ForceUpdateDialog, an
 * optional one shows AppUpdateDialog, and otherwise the user is loaded at once. The dialogs answer
 * through EventBus events, which this screen only receives between onStart and onStop. render
 * turns each one-shot event of the view state into analytics, a user migration, the intro, the
 * deep link or a navigation.
 */
package com.talveren.app.presentation.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.events.AppUpdateLaterEvent
import app.events.ForceUpdateEvent
import app.intent.IntentHelper
import app.navigation.NavigationParam
import com.google.firebase.messaging.FirebaseMessaging
import com.talveren.app.R
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.introduction.IntroActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * The launcher screen: checks for an app update, then loads the stored user and routes to login,
 * the course list or the dashboard, or follows the deep link of the push that opened it.
 */
class SplashActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The deep link is handed over before the state is observed and before the user is loaded.
        viewModel.setPushToken(pushDeepLink())
        viewModel.currentViewState.observe(this) { render(it) }
        viewModel.checkForUpdate().observe(this) { result ->
            val update = (result as? Result.Success)?.data
            // A failed check leaves update null and falls through to loadUser, so the app still
            // starts. A forced update is tested before an optional one.
            when {
                update?.shouldForce == true -> ForceUpdateDialog(this).show()
                update?.shouldUpdate == true -> AppUpdateDialog(this).show()
                else -> loadUser()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** The deep link of the tapped push: a button's own link, else the push's. */
    private fun pushDeepLink(): String? {
        // Only an intent that carries a push bundle yields a link. A normal launch returns null.
        val push = intent.getBundleExtra("push") ?: return null
        // custom_push LEFT or RIGHT picks the tapped button's link. Otherwise deepLink is used,
        // then wzrk_dl. An empty link becomes null, like a missing one.
        return when (intent.getStringExtra("custom_push")) {
            "LEFT" -> push.getString("button_1_dl")
            "RIGHT" -> push.getString("button_2_dl")
            else -> push.getString("deepLink") ?: push.getString("wzrk_dl")
        }?.takeIf { it.isNotEmpty() }
    }

    /** Loads the stored user with this install's push token (null when there is none). */
    private fun loadUser() {
        // The token arrives asynchronously. A failed task still loads the user, with token null.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result else null
            // The observer is empty: observing only keeps the LiveData active so the load runs,
            // and its value is not used here.
            viewModel.loadUser(token).observe(this) { }
        }
    }

    private fun render(state: SplashViewState) {
        findViewById<View>(R.id.progressSplash).visibility = if (state.showLoading) View.VISIBLE else View.GONE
        // Every event is read through getContentIfNotHandled, so a state delivered again does not
        // repeat the dialog, the migration or the navigation.
        if (state.showError?.getContentIfNotHandled() == true) showErrorDialog(true)
        state.updateProfileEvent?.getContentIfNotHandled()?.let { user ->
            user.id?.let { analyticsTracker.setUserId(it) }
        }
        state.migrateUserEvent?.getContentIfNotHandled()?.let { oldUser ->
            viewModel.migrateOldUser(oldUser).observe(this) { }
        }
        state.launchNewAppIntroEvent?.getContentIfNotHandled()?.let { screen ->
            IntentHelper.startActivity(this, IntroActivity::class.java, "target_screen" to screen)
            // Both the intro and the deep link finish the splash. navigateEvent does not call
            // finish here.
            finish()
        }
        state.handlePushAction?.getContentIfNotHandled()?.let { deepLink ->
            openDeepLink(deepLink, Screen.SPLASH)
            finish()
        }
        state.navigateEvent?.getContentIfNotHandled()?.let { screen ->
            navigate(NavigationParam(screen))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchAppUpdate(event: ForceUpdateEvent) {
        // Opens this package's page in the app store through the market: scheme, then finishes, so
        // the app goes no further than the splash.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchAppUpdateLater(event: AppUpdateLaterEvent) {
        // Choosing to update later continues the normal start, exactly as when no update is
        // needed.
        loadUser()
    }
}
