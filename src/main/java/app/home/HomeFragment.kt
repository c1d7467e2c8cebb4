/*
 * Binds the Home tab's views to HomeViewModel: uiState is rendered in full on each emission, while
 * separate LiveData drive the upcoming-session button and the banner pager. Buttons either call
 * view-model methods or post StartInstantVideoEvent with a PaymentState for another subscriber to
 * start the call. The fragment is an EventBus subscriber only between onResume and onPause. On
 * each resume it refreshes the view model and posts JoinSessionEvent, and an
 * OngoingSessionJoinEvent reply stores the running call in ongoingCall and sets the rejoin
 * button's visibility. One-shot state values such as errors, navigation and meeting links are read
 * through getContentIfNotHandled.
 */
package app.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import app.events.CoinAnimationEvent
import app.events.PaymentState
import app.events.StartInstantVideoEvent
import app.sessions.JoinSessionEvent
import app.sessions.OngoingSessionJoinEvent
import com.talveren.app.presentation.sessions.UpcomingSessionActivity
import banner.BannerPagerAdapter
import com.talveren.app.R
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.presentation.BaseFragment
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.model.video.IncomingCallDetails
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.NoSubscriberEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import javax.inject.Inject

/**
 * The dashboard's Home tab: the next session with the coins it can win and the Learn button (chat
 * or card mode, HomeViewModel.onLearnClicked), the upcoming class or webinar, the free, pending or
 * paid call, a call still running to rejoin, and the offers.
 */
class HomeFragment : BaseFragment() {

    /**
     * lateinit: any use before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModel: HomeViewModel

    /**
     * The last call reported by OngoingSessionJoinEvent; while it is null, the rejoin button is
     * hidden and its click does nothing.
     */
    private var ongoingCall: IncomingCallDetails? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and do
        // not pile up when it is recreated.
        viewModel.uiState.observe(viewLifecycleOwner) { render(view, it) }
        // These observers do nothing with the values; observing keeps these LiveData active while
        // the view lives.
        viewModel.navigationEvent.observe(viewLifecycleOwner) { }
        viewModel.modules.observe(viewLifecycleOwner) { }
        // The next booked session, when there is one, opens its screen (where it can be cancelled).
        viewModel.getBooking().observe(viewLifecycleOwner) { view.findViewById<View>(R.id.buttonUpcomingSession).visibility = visible(it != null) }
        view.findViewById<View>(R.id.buttonUpcomingSession).onClick { startActivity(Intent(requireContext(), UpcomingSessionActivity::class.java)) }
        viewModel.getUpcomingVideoClass().observe(viewLifecycleOwner) { }
        // When getUser returns null nothing is observed, and a null user that is emitted is
        // skipped.
        viewModel.getUser()?.observe(viewLifecycleOwner) { user -> user?.let { viewModel.updateUiForUser(it) } }
        viewModel.banners.observe(viewLifecycleOwner) { banners ->
            if (!banners.isNullOrEmpty()) {
                // A new adapter is set on each non-empty emission, with childFragmentManager so
                // its pages belong to this fragment; an empty or null list leaves the old adapter
                // in place.
                view.findViewById<ViewPager>(R.id.viewPagerBanners).adapter = BannerPagerAdapter(childFragmentManager, ArrayList(banners))
            }
        }
        view.findViewById<View>(R.id.buttonLearn).onClick { viewModel.onLearnClicked() }
        view.findViewById<View>(R.id.buttonJoinClass).onClick { viewModel.onJoinClassClicked() }
        view.findViewById<View>(R.id.buttonJoinWebinar).onClick { viewModel.onJoinWebinarClicked() }
        // The three claim buttons differ only in the PaymentState they post.
        view.findViewById<View>(R.id.buttonClaimCall).onClick { startCall(PaymentState.PENDING_CALL) }
        view.findViewById<View>(R.id.buttonClaimFreeClass).onClick { startCall(PaymentState.FREE) }
        view.findViewById<View>(R.id.buttonBuyNow).onClick { startCall(PaymentState.PAID) }
        // Does nothing until an OngoingSessionJoinEvent has reported a call.
        view.findViewById<View>(R.id.buttonRejoinCall).onClick { ongoingCall?.let { viewModel.showIncomingCall(it) } }
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws if an object registers twice; pairing register in onResume with
        // unregister in onPause keeps one registration at a time and limits events to the
        // foreground tab.
        EventBus.getDefault().register(this)
        // Reloads the next session and the user each time the tab returns.
        viewModel.refresh()
        // The call service, when running, answers with the call to rejoin.
        EventBus.getDefault().post(JoinSessionEvent())
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /** The dashboard starts the call: a free one is granted, a paid one bought, a pending one searched. */
    private fun startCall(state: PaymentState) = EventBus.getDefault().post(StartInstantVideoEvent(state))

    /**
     * Applies the whole state on each emission. Visibility flags are set again every time, while
     * Event fields are read through getContentIfNotHandled, so each is acted on once even when the
     * same state is delivered again.
     */
    private fun render(view: View, state: HomeViewState) {
        // One spinner covers both the main load and the next-session load.
        view.findViewById<View>(R.id.progressHome).visibility = visible(state.showMainLoading || state.showNextSessionLoading)
        view.findViewById<TextView>(R.id.textCoinsToWin).apply {
            // For example, nextCoinsMax 0 hides the line. The text is still set, so it is ready
            // when the line is shown.
            visibility = visible(state.nextCoinsMax > 0)
            text = getString(R.string.coins_to_win, state.nextCoinsMax)
        }
        state.quizSession?.getContentIfNotHandled()?.let {
            // Set only when the session event is unhandled; otherwise the previous title stays.
            view.findViewById<TextView>(R.id.textNextSession).text = getString(nextSessionTitle(it))
        }
        view.findViewById<View>(R.id.buttonJoinClass).visibility = visible(state.showJoinClass)
        view.findViewById<View>(R.id.buttonJoinWebinar).visibility = visible(state.showJoinWebinar)
        view.findViewById<View>(R.id.buttonClaimCall).visibility = visible(state.showClaimCall)
        view.findViewById<View>(R.id.buttonClaimFreeClass).visibility = visible(state.showClaimFreeClass)
        view.findViewById<View>(R.id.buttonBuyNow).visibility = visible(state.showBuyNow)
        view.findViewById<View>(R.id.viewPagerBanners).visibility = visible(state.showBanners)
        // Both error flags lead to the same toast. Because || short-circuits, when
        // showIncorrectSubmission is consumed as true, showCustomError is not read and stays
        // pending for a later render.
        if (state.showIncorrectSubmission?.getContentIfNotHandled() == true || state.showCustomError?.getContentIfNotHandled() == true) {
            Toast.makeText(requireContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }
        state.navigationParams?.getContentIfNotHandled()?.let { startActivity(requireActivity().createNavIntent(it)) }
        // An empty meeting link is consumed but opens nothing.
        state.meetingLink?.getContentIfNotHandled()?.takeIf { it.isNotEmpty() }?.let {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private fun visible(show: Boolean) = if (show) View.VISIBLE else View.GONE

    /**
     * Any session type not listed here falls back to the lesson title.
     */
    private fun nextSessionTitle(type: QuizSessionType) = when (type) {
        QuizSessionType.GRAMMAR_UNIT_TEST -> R.string.next_session_unit_test
        QuizSessionType.PRACTICE -> R.string.next_session_practice
        QuizSessionType.DIAGNOSTIC_TEST -> R.string.next_session_diagnostic
        QuizSessionType.COURSE_FINISHED -> R.string.next_session_course_finished
        else -> R.string.next_session_lesson
    }

    /** Coins were won on another screen: the next session and the user are loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun animateCoins(event: CoinAnimationEvent) = viewModel.refresh()

    /**
     * EventBus posts NoSubscriberEvent when a posted event finds no subscriber; while this
     * fragment is registered, such events are logged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoSubscriber(event: NoSubscriberEvent) {
        Timber.d("No subscriber for ${event.originalEvent}")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinOngoingSession(event: OngoingSessionJoinEvent) {
        // A null callDetails clears the stored call and hides the rejoin button.
        ongoingCall = event.callDetails
        // view is null if the reply arrives after the view is destroyed; the ?. calls then skip
        // the update, but the call is still stored.
        view?.findViewById<View>(R.id.buttonRejoinCall)?.visibility = visible(event.callDetails != null)
    }
}
