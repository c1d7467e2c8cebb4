/*
 * Shows one of two layouts on the teachers tab, depending on the loaded user. A live teacher gets
 * the availability button; anyone else, including a null user, gets the talk-to-teacher button.
 * The talk button does not start a call itself but posts StartInstantVideoEvent for the dashboard.
 * While started, the fragment listens on EventBus: a back press finishes the activity, and a
 * successful payment reloads the user so the next tap sees the bought call.
 */
package com.talveren.app.presentation.teachers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.events.HandleBackPressEvent
import app.events.PaymentState
import app.events.RazorpayPaymentFinishedEvent
import app.events.StartInstantVideoEvent
import com.talveren.app.R
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.session.SessionActivity
import javax.inject.Inject
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The dashboard's teachers tab. A learner asks for an instant call with a teacher (the dashboard starts it, with
 * the call the learner bought or the free one); a live teacher opens their availability for instant calls.
 */
class TeachersFragment : BaseFragment() {

    @Inject
    lateinit var presenter: TeachersPresenter

    /**
     * The last loaded user. It stays null until the first load returns, so a tap before then posts
     * FREE.
     */
    private var user: User? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_teachers, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.buttonTalkToTeacher).onClick {
            // hasPendingVideoCall is read from the last loaded user at the moment of the tap:
            // PENDING_CALL when a bought call is waiting, FREE otherwise.
            val state = if (user?.hasPendingVideoCall == true) PaymentState.PENDING_CALL else PaymentState.FREE
            EventBus.getDefault().post(StartInstantVideoEvent(state))
        }
        view.findViewById<Button>(R.id.buttonAvailability).onClick {
            startActivity(Intent(requireContext(), SessionActivity::class.java))
        }
        loadUser()
    }

    /**
     * Sets both buttons and the info text every time a value arrives, so a reload after payment
     * can switch the tab between its two layouts.
     */
    private fun loadUser() {
        presenter.loadUser().observe(viewLifecycleOwner) { loaded ->
            user = loaded
            val teacher = loaded?.isLiveTeacher == true
            // user is stored before the view check, so later taps use it even if no view is left
            // to update.
            val view = view ?: return@observe
            view.findViewById<Button>(R.id.buttonTalkToTeacher).visibility = if (teacher) View.GONE else View.VISIBLE
            view.findViewById<Button>(R.id.buttonAvailability).visibility = if (teacher) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.textTeachersInfo).setText(if (teacher) R.string.available_for_calls else R.string.talk_to_teacher_info)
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandleBackPress(event: HandleBackPressEvent) {
        // A back press on this tab ends the host activity instead of going back within it.
        activity?.finish()
    }

    /** A bought call makes the user's pending call; the tab shows the user again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentResult(event: RazorpayPaymentFinishedEvent) {
        // A failed payment leaves the tab unchanged.
        if (event.succeeded) loadUser()
    }
}
