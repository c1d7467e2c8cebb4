/*
 * Shows an incoming video call over the lock screen and passes accept and decline taps to
 * IncomingCallViewModel. init copies the call from the intent into viewModel.currentCall before
 * any accept or reject can run, then observes uiState. applyUiState uses that state to set the
 * status text and hide the controls. On a dismiss it rejects through VideoCallService2, and once
 * the call should connect it opens VideoCallActivity. A FinishActivityEvent on EventBus closes the
 * screen.
 */
package com.talveren.app.presentation.instantvideo.incoming

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.instantvideo.videocall.VideoCallActivity
import com.talveren.app.presentation.model.video.IncomingCallDetails
import de.hdodenhof.circleimageview.CircleImageView
import app.events.FinishActivityEvent
import app.intent.IntentHelper
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.talveren.app.R.id as ViewIds
import app.telecom.VideoCallService2
import timber.log.Timber
import listeners.onClick

class IncomingCallActivity : BaseActivity() {
    @Inject
    lateinit var viewModel: IncomingCallViewModel

    private var shouldFinish: Boolean = false

    /**
     * Both events act only when getContentIfNotHandled returns content, while visibility and
     * status text are reapplied on every state.
     */
    private fun applyUiState(state: IncomingCallUiState) {
        state.dismissEvent?.getContentIfNotHandled()?.let {
            VideoCallService2.instance?.rejectCall()
        }
        state.callDetailsEvent?.getContentIfNotHandled()?.let {
            Timber.d("Starting Video Call")
            // Passes on the call details this screen was opened with. The flags start
            // VideoCallActivity in a cleared task, and finish() closes this screen.
            startActivity(
                IntentHelper.createIntent(
                    this,
                    VideoCallActivity::class.java,
                    arrayOf("incoming_call" to viewModel.currentCall)
                ).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
            )
            finish()
        }
        if (state.showCallControls) findViewById<Group>(ViewIds.groupCallControls).visibility = View.VISIBLE
        else findViewById<Group>(ViewIds.groupCallControls).visibility = View.GONE

        when (state.callPhase) {
            CallPhase.INCOMING -> {
                findViewById<TextView>(ViewIds.textCallStatus).text =
                    getString(R.string.text_incoming_call_incoming)
            }
            CallPhase.ACCEPTING -> {
                findViewById<TextView>(ViewIds.textCallStatus).text =
                    getString(R.string.text_incoming_call_accepting)
            }
            CallPhase.CONNECTING -> {
                findViewById<TextView>(ViewIds.textCallStatus).text =
                    getString(R.string.text_connecting)
            }
            else -> {}
        }
    }

    private fun init() {
        val callDetails = intent.getParcelableExtra<IncomingCallDetails?>("incoming_call")
        // When "should_accept" is true, the call is accepted as the screen opens, with no tap
        // needed.
        val shouldAccept = intent.getBooleanExtra("should_accept", false)
        // Set first because acceptCall, rejectCall and the view model's stream filters all read
        // currentCall's ids.
        viewModel.currentCall = callDetails
        findViewById<TextView>(ViewIds.textCallerName).text = callDetails?.callerName
        callDetails?.callerImage?.let {
            findViewById<CircleImageView>(ViewIds.imageCaller).loadImage(
                imageUrl = it,
                placeholderResId = R.drawable.ic_user_female,
                errorImageResId = R.drawable.ic_user_female
            )
        }
        findViewById<FloatingActionButton>(ViewIds.buttonAcceptCall).onClick {
            Timber.d("Accepting Call")
            // Each tap observes a fresh LiveData. startCall runs on each value, after the view
            // model has switched to ACCEPTING.
            viewModel.acceptCall().observe(this@IncomingCallActivity) {
                VideoCallService2.instance?.startCall()
            }
        }
        findViewById<FloatingActionButton>(ViewIds.buttonDeclineCall).onClick {
            // The empty observer is still needed: the mapped LiveData only runs its transform,
            // which sets the dismiss event, while observed.
            viewModel.rejectCall().observe(this@IncomingCallActivity) {
            }
        }
        viewModel.uiState.observe(this) { applyUiState(it) }
        // Observed only so the mapped LiveData runs and applies the ACCEPTING state.
        if (shouldAccept) viewModel.acceptCall().observe(this) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("onCreate: IncomingCallActivity Extras: ${intent.extras}")
        // Lock-screen handling runs before super.onCreate and setContentView. On API 26+ the
        // keyguard is also asked to dismiss, with no callback for the result.
        showOverLockscreen()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val km: KeyguardManager? = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            if (km != null) km.requestDismissKeyguard(this, null)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call)
        init()
    }

    /**
     * Only logs, so a new intent's extras are not read and currentCall keeps the first call.
     */
    override fun onNewIntent(intent: Intent) {
        Timber.d("New Intent IncomingCallActivity")
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the register in onResume, so FinishActivityEvent reaches this screen only
        // while it is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        EventBus.getDefault().register(this)
        super.onResume()
        if (shouldFinish) finish()
    }

    // Finishes right away when possible, otherwise on the next resume.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onfinishActivity(event: FinishActivityEvent) {
        // Finishing is deferred when the activity is already finishing or below CREATED.
        // shouldFinish then carries the request to onResume.
        if (isFinishing || !lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            shouldFinish = true
        } else {
            shouldFinish = false
            finish()
        }
    }
}
