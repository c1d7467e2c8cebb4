/*
 * Runs the learner's side of an instant call search. onCreate wires the cancel, retry and
 * save-phone buttons to SearchViewModel calls, starts listening for acceptance and loads the user.
 * Every state the view model emits is drawn by render. The view model decides which of the
 * searching, retry and phone-entry layouts shows. One-shot events tell the screen to start the
 * call, show why it was aborted or move on to the teacher's profile. Aborts arrive over EventBus
 * only while the screen is resumed and are forwarded to the view model.
 */
package com.talveren.app.presentation.instantvideo.search

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import app.events.AbortOutgoingCallEvent
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.instantvideo.caller.CallerProfileActivity
import javax.inject.Inject
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * A learner's instant call: asks for a phone number when the profile has none, starts the call and waits for a
 * teacher to accept it, then shows the teacher's profile on the way to the call. An aborted call offers a retry.
 */
class TeacherSearchingActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: SearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_searching)
        // Cancel asks the view model to end the call, then closes the screen at once without
        // waiting for a reply.
        findViewById<Button>(R.id.buttonCancelSearch).onClick {
            viewModel.cancelCall().observe(this@TeacherSearchingActivity) { }
            finish()
        }
        // Retry starts a fresh call through the same view model.
        findViewById<Button>(R.id.buttonRetrySearch).onClick { viewModel.initiateCall().observe(this@TeacherSearchingActivity) { } }
        findViewById<Button>(R.id.buttonSavePhone).onClick {
            val phone = findViewById<EditText>(R.id.editPhone).text.toString().trim()
            // A blank or whitespace-only number is ignored.
            if (phone.isNotEmpty()) viewModel.updatePhoneNumber(phone).observe(this@TeacherSearchingActivity) { }
        }
        viewModel.viewState.observe(this) { render(it) }
        viewModel.observeCallAccepted()
        viewModel.loadUser().observe(this) { }
    }

    private fun render(state: SearchViewState) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (state.showLoading) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutSearching).visibility = if (state.showSearchingTeacher) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutRetry).visibility = if (state.showRetryView) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layoutUserDetails).visibility = if (state.showUserDetailsView) View.VISIBLE else View.GONE
        // The view model asks for the call to start through this event instead of starting it
        // itself.
        state.initiateCallEvent?.getContentIfNotHandled()?.let { viewModel.initiateCall().observe(this) { } }
        state.callAborted?.getContentIfNotHandled()?.let {
            findViewById<TextView>(R.id.textNoTeacher).setText(
                if (it.errorType == "NO_TEACHER_ACCEPTED") R.string.text_incoming_call_declined else R.string.no_teacher_available
            )
        }
        state.startVideoCall?.getContentIfNotHandled()?.let { details ->
            if (!state.callCancelledByUser) {
                startActivity<CallerProfileActivity>("incoming_call" to details)
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAbortOutgoingCall(event: AbortOutgoingCallEvent) {
        // Only forwards the abort. The view model decides what render then shows.
        viewModel.notifyCallAborted()
    }
}
