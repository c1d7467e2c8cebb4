/*
 * Loads the learner's booking once through GetSession, keeps it in booking, and shows its time and
 * price. When the result isn't a success or holds no booking, it shows a no-booking message
 * instead. Cancelling runs over EventBus while the screen is resumed. The button only opens
 * CancelSessionDialog, and a CancelBookingEvent calls cancelBooking with the stored booking's id.
 * When bookingEntity then emits, SessionCancelledDialog shows the amount, currency and payment
 * method, and a PreviousActivityEvent closes the screen.
 */
package com.talveren.app.presentation.sessions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.map
import app.events.CancelBookingEvent
import app.events.ContactUsEvent
import app.events.PreviousActivityEvent
import app.presentation.session.CancelBookingViewModel
import app.presentation.session.CancelSessionDialog
import app.presentation.session.SessionCancelledDialog
import com.talveren.app.R
import com.talveren.app.domain.entities.booking.BookingDomain
import com.talveren.app.domain.usecases.GetSession
import com.talveren.app.domain.usecases.Result
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.web.WebviewActivity
import javax.inject.Inject
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The learner's next booked session. Cancelling asks first (CancelSessionDialog), cancels the booking and then
 * shows the refund (SessionCancelledDialog), whose OK leaves this screen.
 */
class UpcomingSessionActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: CancelBookingViewModel

    @Inject
    lateinit var getSession: GetSession

    /**
     * Null until GetSession answers. Both cancelling and the refund dialog read from it.
     */
    private var booking: BookingDomain? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming_session)
        findViewById<ImageView>(R.id.imageBack).onClick { finish() }
        findViewById<Button>(R.id.buttonCancelSession).onClick { CancelSessionDialog(this@UpcomingSessionActivity).show() }
        viewModel.bookingEntity.observe(this) { cancelled ->
            val data = booking?.bookingData ?: return@observe
            if (cancelled == null) return@observe
            // paidAmount is preferred, then price, then an empty string. A missing currency or
            // payment method becomes empty too.
            SessionCancelledDialog(
                this, data.paidAmount ?: data.price.orEmpty(),
                data.purchasedItem?.purchaseData?.currency.orEmpty(), data.paymentMethod.orEmpty()
            ).show()
        }
        viewModel.viewState.observe(this) { state ->
            findViewById<ProgressBar>(R.id.progressBar).visibility = if (state.showLoading) View.VISIBLE else View.GONE
            if (state.showError) toastError()
        }
        // Anything but a success maps to null, which shows the no-booking message.
        getSession(Unit).map { (it as? Result.Success)?.data }.observe(this) { showBooking(it) }
    }

    private fun showBooking(next: BookingDomain?) {
        booking = next
        // The spinner is hidden once the booking answer arrives, whatever it holds.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<View>(R.id.layoutBooking).visibility = if (next == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.textNoBooking).visibility = if (next == null) View.VISIBLE else View.GONE
        val data = next?.bookingData ?: return
        // Null parts are dropped, so a date with no time shows the date alone, and both present
        // show "date time".
        findViewById<TextView>(R.id.textSessionTime).text = listOfNotNull(data.date, data.time).joinToString(" ")
        findViewById<TextView>(R.id.textSessionPrice).text = data.paidAmount ?: data.price
    }

    private fun toastError() = Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCancelBooking(event: CancelBookingEvent) {
        // id is preferred over bookingId. If neither is set, or no booking is loaded, nothing is
        // cancelled.
        val id = booking?.id ?: booking?.bookingId ?: return
        viewModel.cancelBooking(id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactUsEvent(event: ContactUsEvent) {
        startActivity(Intent(this, WebviewActivity::class.java).apply {
            // Opens the support chat page in WebviewActivity, with the JavaScript flag on and the
            // contact-us title.
            putExtra("extra.url", "https://support.example/direct-chat")
            putExtra("extra.isjs", true)
            putExtra("extra.title", getString(R.string.text_contact_us))
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviousActivity(event: PreviousActivityEvent) {
        finish()
    }
}
