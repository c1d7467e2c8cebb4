/*
 * Shows the user's name, email and phone in editable fields, filled from ProfileViewModel's user
 * stream, and saves the edited text through updateProfile with a toast for the outcome. Logout
 * goes through EventBus: the button posts a LogOutEvent that this activity receives itself while
 * registered, between onResume and onPause. launchLogOut then shows the dialog and, once logout's
 * LiveData emits, restarts the app from the splash screen in a fresh task.
 */
package com.talveren.app.presentation.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import app.events.LogOutEvent
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.splash.SplashActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import profile.LogoutDialog
import profile.ProfileViewModel
import javax.inject.Inject

/** Edits the user's name, email and mobile number, and logs out (after the LogoutDialog asks). */
class ProfileActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: ProfileViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        emptyHook()
        val name = findViewById<EditText>(R.id.editName)
        val email = findViewById<EditText>(R.id.editEmail)
        val phone = findViewById<EditText>(R.id.editPhone)
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { onBackPressed() }
        viewModel.getViewState().observe(this) { state ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (state.showLoading) View.VISIBLE else View.GONE
        }
        // A null user leaves the fields as they are rather than clearing what was typed.
        viewModel.user.observe(this) { user ->
            user?.let {
                name.setText(it.name)
                email.setText(it.email)
                phone.setText(it.phone)
            }
        }
        // The text is sent as typed, with no trimming or checks here. A non-null user back means
        // saved, and null means failure.
        findViewById<Button>(R.id.buttonSaveProfile).setOnClickListener {
            viewModel.updateProfile(name.text.toString(), email.text.toString(), phone.text.toString())
                .observe(this) { user ->
                    val message = if (user != null) R.string.profile_saved else R.string.something_went_wrong
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
        }
        // The click doesn't log out directly: the event reaches launchLogOut only while this
        // activity is registered.
        findViewById<Button>(R.id.buttonLogout).setOnClickListener { EventBus.getDefault().post(LogOutEvent()) }
    }

    /** Logging out clears the stored user and starts the app again from the splash screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchLogOut(event: LogOutEvent) {
        LogoutDialog(this) {
            // Any emission counts as done, whatever its value.
            viewModel.logout().observe(this) {
                // CLEAR_TASK with NEW_TASK empties the back stack, so Back can't return to this
                // profile screen.
                startActivity(Intent(this, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }.show()
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }
}
