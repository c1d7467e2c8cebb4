/*
 * Shows one shop item with its price, discount and offer countdown, and runs its purchase through
 * a payment screen. Chat and call sessions first go through a date and time picking flow and end
 * in a booking request. The view model supplies the item, offers, user and UI state through
 * observers that init sets up, while the intent extras decide which item is loaded. Fragments and
 * other screens report back through EventBus events, which are received only between onResume and
 * onPause. Payment results return through onActivityResult and are held until the activity is
 * resumed, then branch by payment status and item type into dialogs, view model purchases or a
 * booking.
 */
package com.talveren.app.presentation.shop.shopitems

import android.content.Intent
import android.graphics.Paint
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import app.events.BookingSessionData
import app.events.CancelBookingEvent
import app.events.CoursePurchaseDoneEvent
import app.events.DateTimeValue
import app.events.LaunchRetryPaymentEvent
import app.intent.IntentHelper
import app.mapper.DomainPresentationMapper
import com.talveren.app.R.id as ViewIds
import app.util.MediaDateUtils

import com.talveren.app.R
import com.talveren.app.domain.entities.booking.BookingDataRequest
import com.talveren.app.domain.entities.booking.BookingRequest
import com.talveren.app.domain.entities.booking.UserDataRequest
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.TransactionItem
import com.talveren.app.domain.entities.shop.ShopItemType
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadPostImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.common.views.VectorCompatTextView
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.instantvideo.search.TeacherSearchingActivity
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.model.shopdata.AvailabilityPresentation
import com.talveren.app.presentation.model.shopdata.PurchasedItem
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.talveren.app.presentation.payment.PaymentActivity
import com.talveren.app.presentation.payment.dialog.PaidCoursePaymentSuccessDialog
import com.talveren.app.presentation.payment.dialog.PaymentFailureDialog
import com.talveren.app.presentation.payment.dialog.PaymentSuccessDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import listeners.onClick

import timber.log.Timber

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * The analyticsTracker used by all the tracking methods below comes from BaseActivity.
 */
class ShopItemDetailActivity : BaseActivity() {

    /**
     * The item currently shown, set by the shopItemPresentation observer and read by pricing,
     * tracking and payment building. It stays null until the first emission, so most reads use
     * safe calls.
     */
    private var shopItem: ShopItemPresentation? = null
    /**
     * Last status read from a payment result. It is kept between results, so a result without a
     * payment_status extra reuses the previous status.
     */
    private var paymentStatus: PaymentStatus? = null
    /**
     * Filled from the session_time extra of a payment result (0 when absent) and passed on to
     * failure dialogs and to the booking request.
     */
    private var sessionTime: Long? = null

    @Inject
    lateinit var mapper: DomainPresentationMapper
    /**
     * Shop item id as text, copied from the shown item. The coins purchase converts it with toInt,
     * which throws for a non-numeric id.
     */
    private var itemId: String? = null
    /**
     * These user fields are filled by the user observer in startBooking. Each one changes only
     * when the matching user value is non-null, so older values survive a partially filled user.
     */
    private var userName: String? = null
    private var userEmail: String? = null
    private var userPhone: String? = null
    private var courseId: String? = null
    private var userId: String? = null
    private var user: User? = null

    /**
     * One Bundle is reused for the arguments of both PurchaseFragment and TimeSelectionFragment.
     * Keys are only added or overwritten, never removed, so startDate written by the buy button is
     * still present when the time fragment is shown.
     */
    private val fragmentArgs = Bundle()

    /**
     * Booking date and time from the latest BookingSessionData or LaunchRetryPaymentEvent. They
     * stay null until one of these arrives, and the direct buy path passes them on as they are.
     */
    private var selectedDate: String? = null
    private var selectedTime: String? = null
    private var availability: AvailabilityPresentation? = null
    private var sessionStartTime: Long? = null
    /**
     * From the launch_dashboard extra. When true, back opens the dashboard instead of leaving this
     * screen normally.
     */
    private var launchDashboard = false
    /**
     * End of the active discount offer in epoch milliseconds, compared against Calendar time. The
     * offers observer sets it, and onResume uses it to restart the countdown.
     */
    private var offerValidTill: Long? = null
    /**
     * At most one timer is kept: startCountdown cancels the previous one, and onPause cancels and
     * clears it.
     */
    private var countDownTimer: CountDownTimer? = null
    @Inject
    lateinit var viewModel: ShopDetailsViewModel
    private var teacherId: String? = null
    private var teacherName: String? = null
    /**
     * Set only when the shown item has a discount. The booking request sends it as paidAmount.
     */
    private var discountedPrice: Int? = null
    /**
     * SoundPool sample ids, replaced by the load results in loadSounds.
     */
    private var backSoundId: Int? = 0
    private var startSoundId: Int? = 0
    private var soundPool: SoundPool? = null
    /**
     * Becomes true as soon as any one sample finishes loading with status 0. Before that,
     * playSound does nothing.
     */
    private var songLoaded: Boolean = false
    /**
     * From the is_free extra. It switches the price display to the struck-through free style and
     * is forwarded to the payment screen and the dialogs.
     */
    private var isFreeFlag: Boolean = false
    /**
     * Holds a payment result that arrived while the activity was not resumed. A request code of -1
     * means nothing is pending, and handlePaymentResult clears all three fields whenever it runs.
     */
    private var pendingRequestCode: Int = -1
    private var pendingResultCode: Int = -1
    private var pendingResultData: Intent? = null
    /**
     * Template copied for every new payment. A payment result replaces it with its purchased_item,
     * and dialogs and booking read the amount and purchased item from it.
     */
    private var transactionItem: TransactionItemPresentation = TransactionItemPresentation()
    /**
     * Name and phone returned with a payment result and sent as the booking user's data.
     */
    private var bookingUserName = ""
    private var bookingUserMobile = ""

    /**
     * Applies one UI state: it toggles between loading and content, then consumes three one-time
     * events. A null from getContentIfNotHandled skips that event's branch.
     */
    private fun handleViewState(state: ShopDetailsUiState) {

        Timber.d(state.toString())

        // While loading, only the loading layout shows. The non-loading branch also switches back
        // to the main container and hides the fragment container, so any non-loading state hides a
        // shown date or time fragment.
        if (state.isLoading) {
            findViewById<RelativeLayout>(ViewIds.loadingLayout).visibility = View.VISIBLE
            findViewById<ScrollView>(ViewIds.contentScroll).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(ViewIds.loadingLayout).visibility = View.GONE
            findViewById<ScrollView>(ViewIds.contentScroll).visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.VISIBLE
            findViewById<FrameLayout>(ViewIds.fragmentContainer).visibility = View.GONE
        }

        // True shows the success dialog and false shows the failure dialog, both built from the
        // current transactionItem.
        val showStatus = state.successEvent?.getContentIfNotHandled()
        showStatus?.let {
            Timber.d("Should show payment status :" + it)
            if (it) {
                val successDialog = PaymentSuccessDialog(
                    context = this,
                    price = transactionItem.amount.toString(),
                    isFree = isFreeFlag,
                    transactionItem = transactionItem,
                )
                successDialog.show()
            } else {
                val failureDialog = PaymentFailureDialog(
                    this,
                    transactionItem.amount.toString(),
                    transactionItem,
                    sessionTime
                )
                failureDialog.show()
            }
        }

        // A delivered user is used here only to set analytics user properties.
        val user = state.userEvent?.getContentIfNotHandled()

        user?.also {
            trackUserAnalytics(it)
        }

        // Only an explicit true shows the generic error toast; false or null does nothing.
        val error = state.resultEvent?.getContentIfNotHandled()
        if (error == true) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Decides what to load. A shop_id loads that item; otherwise a shop_type loads the first item
     * of that category; with neither, no item is loaded. Offers are requested whenever extras
     * exist, and without any extras nothing is requested here, though onResume still loads offers.
     */
    private fun readIntentExtras() {
        val bundle = intent.extras
        if (bundle != null) {

            // A missing teacher id or name becomes an empty string, not null.
            teacherId = bundle.getString("verfied_user_id")
                ?: ""

            teacherName = bundle.getString("teacher_name")
                ?: ""

            val shopId = bundle.getString("shop_id")
            isFreeFlag = bundle.getBoolean("is_free", false)
            launchDashboard = bundle.getBoolean("launch_dashboard")
            // The as? cast yields null instead of throwing when the extra is not a ShopItemType.
            val shopItemType = bundle.getSerializable("shop_type") as? ShopItemType
            if (shopId != null) {
                viewModel.loadShopDetails(shopId)
            } else if (shopItemType != null) {
                viewModel.loadCategoryFirstItem(shopItemType)
            }

            viewModel.loadOffers()

        }
    }

    /**
     * Sends the retry click event. The price goes under coins when the currency equals coins in
     * any letter case, and under amount otherwise. With a null currency, neither the currency nor
     * any price key is sent. Discount and package are added only when present.
     */
    private fun trackRetryPayment(
        price: Int,
        type: String,
        productId: String?,
        currency: String?,
        discount: String?
    ) {
        val params = HashMap<String, Any?>()
        params["type"] = type
        currency?.also {
            params["currency"] = it
            if (it.equals("coins", true)) {
                params["coins"] = price
            } else {
                params["amount"] = price
            }
        }

        discount?.also {
            params["discount"] = it
        }

        productId?.also {
            params["package"] = it
        }

        analyticsTracker.trackEvent("button_click_retry_payment", params)
    }

    /**
     * Records a booked session with its summary, free flag, language pair, teacher and item type.
     * Missing teacher values are sent as empty strings, and a null item type becomes the text null
     * through toString.
     */
    private fun trackSessionBooked(user: User, summary: String, isFree: Boolean) {
        val params = HashMap<String, Any?>()
        params["summary"] = summary
        params["is_free"] = isFree
        params["lang_pair"] = user.currentCourseLangPair
        params["teacher_id"] = teacherId ?: ""
        params["teacher_name"] = teacherName ?: ""
        params["type"] = shopItem?.itemType.toString()

        // countdown_shown is true only while the stored offer end is still in the future. For
        // example, an end 90,000 ms ahead sends a countdown_time near 90000, while a past or
        // missing end sends false and no time.
        val offerTill = offerValidTill
        if (offerTill != null) {
            val diff = offerTill - Calendar.getInstance().timeInMillis
            if (diff > 0) {
                params["countdown_shown"] = true
                params["countdown_time"] = (offerTill - Calendar.getInstance().timeInMillis)
            } else {
                params["countdown_shown"] = false
            }
        } else {
            params["countdown_shown"] = false
        }

        analyticsTracker.trackEvent("session_booked", params)
        Timber.d("Analytics Booked Session" + params)
    }

    /**
     * Uses the same currency and price keys as trackRetryPayment plus the countdown keys built as
     * in trackSessionBooked, and sends them as shop_item_selected.
     */
    private fun trackShopItemSelected(
        price: Int,
        type: String,
        productId: String?,
        currency: String?,
        discount: String?
    ) {
        val params = HashMap<String, Any?>()
        params["type"] = type
        currency?.also {
            params["currency"] = it
            if (it.equals("coins", true)) {
                params["coins"] = price
            } else {
                params["amount"] = price
            }
        }

        val offerTill = offerValidTill
        if (offerTill != null) {
            val diff = offerTill - Calendar.getInstance().timeInMillis
            if (diff > 0) {
                params["countdown_shown"] = true
                params["countdown_time"] = (offerTill - Calendar.getInstance().timeInMillis)
            } else {
                params["countdown_shown"] = false
            }
        } else {
            params["countdown_shown"] = false
        }

        discount?.also {
            params["discount"] = it
        }

        productId?.also {
            params["package"] = it
        }

        analyticsTracker.trackEvent("shop_item_selected", params)
        Timber.d("Analytics Start shop_item_selected $params")
    }

    /**
     * Runs a countdown to the offer end that ticks once per second and writes into countdownText.
     * The previous timer is cancelled first so two timers never write the same view. The duration
     * is the offer end minus now; a non-positive duration makes CountDownTimer finish at once,
     * which hides the discount layout.
     */
    private fun startCountdown(offerValidTill: Long) {
        countDownTimer?.cancel()
        val timer = object : CountDownTimer(
            offerValidTill - Calendar.getInstance().timeInMillis,
            1000
        ) {
            override fun onFinish() {
                // Clearing the field marks that no timer is running any more.
                countDownTimer = null
                findViewById<LinearLayout>(ViewIds.discountLayout)?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                Timber.d("millisUntilFinished : " + millisUntilFinished)
                // Splits the remaining time into whole hours, leftover minutes and leftover
                // seconds. For 3,725,000 ms this gives hours 1, minutes 62 - 60 = 2 and seconds
                // 3725 - 3720 = 5, shown as 01 hrs 02 min 05 sec. Hours are not capped at 24, so
                // an offer two days away shows 48 hrs or more.
                val hours: String = String.format(
                    "%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                )
                val minutes = String.format(
                    "%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
                        )
                )
                val seconds = String.format(
                    "%02d",
                    (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(
                            TimeUnit
                                .MILLISECONDS.toMinutes(millisUntilFinished)
                        ))
                )

                findViewById<VectorCompatTextView>(ViewIds.countdownText).text =
                    "$hours hrs $minutes min $seconds sec"
            }
        }

        countDownTimer = timer
        timer.start()
    }

    /**
     * Plays a loaded sample once, at full left and right volume, priority 1, no loop and normal
     * rate. Calls made before songLoaded is set are dropped silently.
     */
    private fun playSound(soundId: Int) {
        if (songLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * Books a chat or call session after a successful payment; other item types only get the
     * bottom card shown. For the session types it attaches a UI state observer and a user
     * observer. Every user emission builds and submits a BookingRequest and records
     * session_booked, mixing stored user fields, the selected slot, the item's price, type and
     * duration, and the payment fields of the given transaction.
     */
    private fun startBooking(
        transactionItem: TransactionItem,
        bookingUserName: String,
        bookingUserMobile: String,
    ) {

        Timber.d("Booking Start Shop")

        if (shopItem?.itemType == ShopItemType.CALL_SESSION ||
            shopItem?.itemType == ShopItemType.CHAT_SESSION
        ) {
            viewModel.getUiState().observe(this) { state ->
                if (state != null) {
                    handleViewState(state)
                }
            }

            // Contact details live only in this local, which the observer updates before it builds
            // the request.
            var userContacts: Map<String, String>? = null
            viewModel.user.observe(this) { user ->

                if (user != null) {
                    user.name?.also { userName = it }
                    user.email?.also { userEmail = it }
                    user.currentCourseId?.also { courseId = it }
                    user.id?.also { userId = it }
                    user.phone?.also { userPhone = it }
                    user.contactDetails?.also { userContacts = it }
                    this.user = user
                }

                // Price and paidAmount are sent as text. paidAmount is the discounted price
                // computed when the item was shown.
                val request = BookingRequest(
                    userId = userId,
                    verifiedUserId = teacherId,
                    userData = UserDataRequest(
                        name = bookingUserName,
                        phoneNumber = bookingUserMobile,
                        contactDetails = userContacts,
                    ),
                    bookingData = BookingDataRequest(
                        price = shopItem?.price.toString(),
                        courseId = courseId,
                        date = selectedDate,
                        time = selectedTime,
                        sessionType = shopItem?.itemType.toString(),
                        duration = shopItem?.duration,
                        paymentMethod = transactionItem.paymentMethod,
                        paymentStatus = transactionItem.paymentStatus,
                        paytmOrderId = transactionItem.paytmOrderId,
                        razorpayPaymentId = transactionItem.razorpayPaymentId,
                        paytmPaymentDetails = transactionItem.paytmPaymentDetails,
                        amount = transactionItem.amount,
                        isFree = transactionItem.isFree,
                        purchasedItem = transactionItem.purchasedItem,
                        sessionTime = sessionTime,
                        paidAmount = discountedPrice.toString()
                    )
                )
                submitBooking(request)

                Timber.d("Transaction Data " + transactionItem.purchasedItem?.purchaseData)

                // Built from the purchase data's title and amount for the analytics event.
                val summary =
                    "${transactionItem.purchasedItem?.purchaseData?.title}in ${transactionItem.purchasedItem?.purchaseData?.amount} Rupees"

                // Tracking runs only once a non-null user has been stored. isFree!! throws if the
                // transaction carries no free flag.
                this.user?.let {
                    trackSessionBooked(
                        it,
                        summary = summary,
                        isFree = transactionItem.isFree!!
                    )
                }

                // Hides the loading layout after each booking submission.
                findViewById<RelativeLayout>(ViewIds.loadingLayout).visibility = View.GONE
            }
        }
        // Runs for every item type, including those that are not booked.
        findViewById<CardView>(ViewIds.bottomCard).visibility = View.VISIBLE
    }

    /**
     * Creates the pool and queues both samples. Loading is asynchronous: the ids are assigned at
     * once, but playback waits for onLoadComplete. Status 0 means success, and any other status
     * shows an error toast.
     */
    private fun loadSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)

        soundPool?.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
                if (status == 0) {
                    songLoaded = true
                    Timber.d("Song Loaded")
                } else {
                    Timber.d("Song Error Loading")
                    Toast.makeText(this@ShopItemDetailActivity, "Error Loading", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    /**
     * Opens teacher search and closes this screen. It serves as the success dialog action for
     * instant calls.
     */
    private fun openTeacherSearch() {
        IntentHelper.startActivity(this, TeacherSearchingActivity::class.java, arrayOf())
        finish()
    }

    /**
     * Sets analytics user properties from the user. Every attribute except Coins is added only
     * when non-null. The languages come from the course state whose id matches currentCourseId,
     * and the pair is the source, the digit 2 and the target, all in lowercase; EN and FR give
     * en2fr.
     */
    private fun trackUserAnalytics(user: User) {
        val attributes = HashMap<String, Any?>()
        user.name?.also {
            attributes["Name"] = it
        }
        user.email?.also {
            attributes["Email"] = it
        }
        user.phone?.also {
            attributes["Phone"] = it
        }
        user.id?.also {
            attributes["Identity"] = it
        }
        attributes["Coins"] = user.coins

        user.currentCourseId?.also {
            attributes["Course_Id"] = it

            val courseState = user.courseStates?.firstOrNull { course -> course.courseId == it }
            if (courseState != null) {
                courseState.targetLanguage?.also { language ->
                    attributes["Target_Language"] = language
                    Timber.d("Course Data Analytics " + language)
                }
                courseState.sourceLanguage?.also { language ->
                    attributes["Source_Language"] = language
                    Timber.d("Course Data Analytics " + language)
                }
                val t = courseState.targetLanguage
                val s = courseState.sourceLanguage
                if (t != null && s != null) {
                    val str = "${s.lowercase(Locale.getDefault())}2${t.lowercase(Locale.getDefault())}"
                    attributes["Course_Langpair"] = str
                }
            }
        }

        analyticsTracker.setUserProperties(attributes)
    }

    /**
     * Observes the LiveData returned by requestBooking with an empty body, bound to this
     * activity's lifecycle. The booking outcome is not read here.
     */
    private fun submitBooking(request: BookingRequest) {
        viewModel.requestBooking(request).observe(this) { }
    }

    /**
     * Shared by the subscriber methods that leave this screen for the dashboard.
     */
    private fun openDashboard() {
        IntentHelper.startActivity(this, DashboardActivity::class.java, arrayOf())
        finish()
    }

    /**
     * Handles a cancelled booking by going to the dashboard, except when the current transaction's
     * item is an instant call, in which case the screen stays. With no purchased item the type is
     * null, so the dashboard opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchDashboardActivity(event: CancelBookingEvent) {
        val shoptype = transactionItem.purchasedItem?.shopItem?.itemType

        if (shoptype != ShopItemType.INSTANT_CALL) {
            openDashboard()
        }
    }

    /**
     * Receives the chosen booking date and time and starts PaymentActivity with request code 1;
     * the answer returns through onActivityResult. The content is shown again and the fragment
     * container hidden before the payment screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchPayment(event: BookingSessionData) {
        startSoundId?.also { playSound(it) }
        findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.VISIBLE
        findViewById<ScrollView>(ViewIds.contentScroll).visibility = View.VISIBLE
        findViewById<FrameLayout>(ViewIds.fragmentContainer).visibility = View.GONE

        selectedDate = event.bookingDate
        selectedTime = event.bookingTime
        sessionStartTime = event.sessionTime
        // Builds a fresh payment item from the template. The first nine positional values are
        // reset to empty strings, nulls and zero. They are followed by the free flag, the
        // purchased item with the booking slot, the current time, a null and the item id. toInt
        // throws for a non-numeric item id.
        val paymentItem = transactionItem.copy(
            "", "", "", null, null, "", "", null, 0,
            isFreeFlag,
            PurchasedItem(event.bookingDate, event.bookingTime, shopItem),
            System.currentTimeMillis(),
            null,
            shopItem?.itemId?.toInt()
        )

        val i = Intent(this, PaymentActivity::class.java)

        // These extras carry the free flag, session time, teacher and offer end to the payment
        // screen.
        i.putExtra("purchased_item", paymentItem)
        i.putExtra("is_free", isFreeFlag)
        i.putExtra("session_time", event.sessionTime)
        i.putExtra("verfied_user_id", teacherId)
        i.putExtra("offer_valid_till", offerValidTill)

        startActivityForResult(i, 1)
    }

    /**
     * Replaces the content with the time selection fragment for the chosen date. Its arguments are
     * written into the shared fragmentArgs, so keys left by an earlier purchase fragment are still
     * present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchTimeFragment(event: DateTimeValue) {
        startSoundId?.also { playSound(it) }
        findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.GONE
        findViewById<ScrollView>(ViewIds.contentScroll).visibility = View.GONE
        findViewById<FrameLayout>(ViewIds.fragmentContainer).apply {
            visibility = View.VISIBLE
        }

        val transaction = supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(
            R.anim.slide_in_center,
            R.anim.slide_out_left
        )
        try {
            val timeFragment = TimeSelectionFragment()
            // The discounted price uses integer arithmetic: price 999 with discount 15 gives 999 -
            // 14985 / 100 = 999 - 149 = 850. Without a discount, the plain price is passed as
            // text.
            if (shopItem?.price.toString().isNotEmpty() && !shopItem?.discount.isNullOrEmpty()) {
                val discounted = shopItem!!.price - (shopItem!!.price * shopItem!!.discount!!.toInt() / 100)
                fragmentArgs.putString(
                    "price",
                    discounted.toString()
                )
            } else {
                fragmentArgs.putString("price", shopItem?.price.toString())
            }
            fragmentArgs.putString("currency", shopItem?.currency)
            fragmentArgs.putString("displayText", shopItem?.displayText)
            fragmentArgs.putString(
                "selectDate",
                event.date
            )
            fragmentArgs.putString("endDate", availability?.endDate)
            fragmentArgs.putString("duration", shopItem?.duration)
            fragmentArgs.putBoolean("is_free", isFreeFlag)
            // Availability hours are put only when present, so a missing hour leaves any earlier
            // value in the shared bundle.
            availability?.startHour?.also { fragmentArgs.putInt("startHour", it) }
            availability?.endHour?.also { fragmentArgs.putInt("endhour", it) }

            timeFragment.arguments = fragmentArgs

            // commitAllowingStateLoss lets the replace run even after state was saved, at the cost
            // of losing the change if the activity is restored. The transaction is not added to
            // the back stack.
            transaction.replace(R.id.frameDateContainer, timeFragment).commitAllowingStateLoss()
        } catch (e: Exception) {
            // Any failure while building or committing the fragment is only printed.
            e.printStackTrace()
        }
    }

    /**
     * A result is handled at once only when the activity is at least resumed; otherwise it is
     * stored and onResume replays it. A second result that arrives before onResume overwrites the
     * stored one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("onActivityResult lifecycle State :" + lifecycle.currentState)

        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            handlePaymentResult(requestCode, resultCode, data)
        } else {
            pendingRequestCode = requestCode
            pendingResultCode = resultCode
            pendingResultData = data
        }
    }

    /**
     * requestCode is not checked, so any RESULT_OK is handled. When the data carries
     * payment_status, the status, transaction, booking name, phone and session time are all taken
     * from it, and the !! reads throw if purchased_item, user_name or user_phone is missing.
     * Without payment_status, the stored status and transaction are used again. Any other result
     * code only clears the pending result.
     */
    private fun handlePaymentResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        Timber.d("Handle Payment Result")

        if (resultCode == RESULT_OK) {

            if (data != null) {

                if (data.hasExtra("verfied_user_id")) {
                    teacherId = intent.getStringExtra("verfied_user_id")
                        ?: ""
                }

                if (intent.hasExtra("teacher_name")) {
                    teacherName = intent.getStringExtra("teacher_name")
                        ?: ""
                }

                if (data.hasExtra("payment_status")) {
                    paymentStatus = data.getSerializableExtra("payment_status") as PaymentStatus
                    transactionItem = data.getParcelableExtra("purchased_item")!!
                    bookingUserName = data.getStringExtra("user_name")!!
                    bookingUserMobile = data.getStringExtra("user_phone")!!
                    sessionTime = data.getLongExtra("session_time", 0)
                    Timber.d("PaymentStatus : $paymentStatus")
                    Timber.d("PaymentStatus : " + transactionItem.status)
                }
            }

            // A success branches by the purchased item's type; pending and failure show the
            // failure dialog; a null status does nothing.
            when (paymentStatus) {
                PaymentStatus.SUCCESS -> when (transactionItem.purchasedItem?.shopItem?.itemType) {
                    // The course switch is requested first. The paid course dialog opens whenever
                    // the returned LiveData emits, whatever value it emits.
                    ShopItemType.COURSE -> {
                        val courseId = transactionItem.purchasedItem?.shopItem?.courseId ?: ""
                        viewModel.changeCourse(courseId).observe(this) {
                            val successDialog = PaidCoursePaymentSuccessDialog(
                                context = this,
                                price = transactionItem.amount.toString(),
                                isFree = isFreeFlag,
                                transactionItem = transactionItem,
                            )
                            successDialog.show()
                        }
                    }

                    ShopItemType.COINS -> {
                        // Skipped entirely when no item id has been stored.
                        itemId?.also { itemId ->
                            viewModel.purchaseWithCoins(itemId.toInt()).observe(this) { promise ->
                                if (promise == true) {
                                    val failureDialog = PaymentSuccessDialog(
                                        this,
                                        transactionItem.amount.toString(),
                                        isFreeFlag,
                                        transactionItem
                                    )
                                    failureDialog.show()
                                } else {
                                    val failureDialog = PaymentFailureDialog(
                                        this,
                                        transactionItem.amount.toString(),
                                        transactionItem,
                                        sessionTime
                                    )
                                    failureDialog.show()
                                }
                            }
                        }
                    }

                    // The instant call dialog gets openTeacherSearch as its action. isFree!!
                    // throws when the transaction has no free flag.
                    ShopItemType.INSTANT_CALL -> {
                        val successDialog = PaymentSuccessDialog(
                            this,
                            transactionItem.amount.toString(),
                            transactionItem.isFree!!, transactionItem,
                            ({ openTeacherSearch() })
                        )
                        successDialog.show()
                    }

                    ShopItemType.AD_FREE -> {
                        viewModel.purchaseAdFree().observe(this) { promise ->
                            Timber.d("Ad Free Purchase :" + promise)
                            if (promise == true) {
                                val failureDialog = PaymentSuccessDialog(
                                    this,
                                    transactionItem.amount.toString(),
                                    isFreeFlag,
                                    transactionItem
                                )
                                failureDialog.show()
                            } else {
                                val failureDialog = PaymentFailureDialog(
                                    this,
                                    transactionItem.amount.toString(),
                                    transactionItem,
                                    sessionTime
                                )
                                failureDialog.show()
                            }
                        }
                    }

                    // The session types continue into startBooking, with the transaction mapped to
                    // the domain model.
                    ShopItemType.CHAT_SESSION, ShopItemType.CALL_SESSION -> {
                        startBooking(
                            mapper.toTransactionItem(transactionItem),
                            bookingUserName,
                            bookingUserMobile,
                        )
                    }

                    ShopItemType.CERTIFICATE -> {
                        val successDialog = PaymentSuccessDialog(
                            this,
                            transactionItem.amount.toString(),
                            isFreeFlag,
                            transactionItem,
                        )
                        successDialog.show()
                    }

                    ShopItemType.MISC -> {
                        val successDialog = PaymentSuccessDialog(
                            this, transactionItem.amount.toString(),
                            isFreeFlag,
                            transactionItem,
                        )
                        successDialog.show()
                    }

                    else -> {
                        val successDialog = PaymentSuccessDialog(
                            this, transactionItem.amount.toString(),
                            transactionItem.isFree!!,
                            transactionItem,
                        )
                    }
                }

                PaymentStatus.PENDING, PaymentStatus.FAILURE -> {
                    val failureDialog = PaymentFailureDialog(
                        this, transactionItem.amount.toString(),
                        transactionItem,
                        sessionTime
                    )
                    failureDialog.show()
                }
                else -> {}
            }

            // The bottom card is shown after every RESULT_OK, whatever the status.
            findViewById<CardView>(ViewIds.bottomCard).visibility = View.VISIBLE
        }

        // Clearing the pending values stops onResume from replaying this result again.
        pendingRequestCode = -1
        pendingResultCode = -1
        pendingResultData = null
    }

    /**
     * With launchDashboard set, the dashboard opens and this screen closes. Otherwise an empty
     * fragment back stack plays the back sound and lets the default back handling run, and a
     * non-empty one pops one entry.
     */
    override fun onBackPressed() {
        if (launchDashboard) {
            IntentHelper.startActivity(this, DashboardActivity::class.java, arrayOf())
            finish()
        } else if (supportFragmentManager.backStackEntryCount == 0) {
            backSoundId?.also { playSound(it) }
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Wires the back button, the view model observers and the buy button. It must run after
     * setContentView, because every step looks up views.
     */
    private fun init() {

        findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
            onBackPressed()
        }

        viewModel.getUiState().observe(this) { state ->
            if (state != null) {
                handleViewState(state)
            }
        }

        // Stores the item, its availability and its id, then renders the image, texts and price.
        viewModel.shopItemPresentation.observe(this) { shopItemPresentation ->

            if (shopItemPresentation != null) {
                shopItem = shopItemPresentation
                availability = shopItemPresentation.availability
                itemId = shopItemPresentation.itemId

                // The discount banner shows whenever discount is non-null, even when it is empty,
                // while the price rendering below treats an empty discount as no discount.
                if (shopItemPresentation.discount != null) {
                    findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.VISIBLE
                    findViewById<VectorCompatTextView>(ViewIds.discountText)
                        .text = getString(
                        R.string.shop_discount,
                        shopItemPresentation.discount,
                        shopItemPresentation.displayText
                    )
                }

                Timber.d("Shop Data $shopItem")

                shopItemPresentation.imageUrl?.also {
                    findViewById<ImageView>(ViewIds.imageShopItem).loadPostImage(it)
                }

                // adjustViewBounds is set whether or not an image url exists.
                findViewById<ImageView>(ViewIds.imageShopItem).adjustViewBounds = true

                findViewById<TextView>(ViewIds.displayTitle).text =
                    shopItemPresentation.displayText
                findViewById<TextView>(ViewIds.displaySubtitle).text =
                    shopItemPresentation.displayText
                findViewById<TextView>(ViewIds.nameText).text = shopItemPresentation.name
                findViewById<TextView>(ViewIds.descriptionText).text =
                    shopItemPresentation.description
                // Free items show the price label and strike through the original price, in either
                // currency.
                if (isFreeFlag) {
                    findViewById<TextView>(ViewIds.priceLabel).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.originalPriceText).paintFlags =
                        findViewById<TextView>(
                            ViewIds.originalPriceText
                        ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    // INR uses the shop_price string with no icon, and COINS shows the bare number
                    // with the coin icon at the start. Any other currency leaves the price text as
                    // it was.
                    when (shopItemPresentation.currency) {
                        "INR" -> {
                            findViewById<TextView>(ViewIds.originalPriceText)
                                .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            findViewById<TextView>(ViewIds.originalPriceText).text =
                                resources.getString(
                                    R.string.shop_price,
                                    shopItemPresentation.price.toString()
                                )
                        }

                        "COINS" -> {
                            findViewById<TextView>(ViewIds.originalPriceText)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_coin_full,
                                    0,
                                    0,
                                    0
                                )
                            findViewById<TextView>(ViewIds.originalPriceText).text =
                                shopItemPresentation.price.toString()
                        }
                    }
                } else {
                    // Without a discount, the plain price is shown in its currency and the price
                    // label is hidden.
                    if (shopItemPresentation.discount.isNullOrEmpty() || shopItemPresentation.price.toString()
                            .isEmpty()
                    ) {
                        when (shopItemPresentation.currency) {
                            "INR" -> {
                                findViewById<TextView>(ViewIds.originalPriceText)
                                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                findViewById<TextView>(ViewIds.originalPriceText).text =
                                    resources.getString(
                                        R.string.shop_price,
                                        shopItemPresentation.price.toString()
                                    )
                            }

                            "COINS" -> {
                                findViewById<TextView>(ViewIds.originalPriceText)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_coin_full, 0, 0, 0
                                    )
                                findViewById<TextView>(ViewIds.originalPriceText).text =
                                    shopItemPresentation.price.toString()
                            }
                        }
                        findViewById<TextView>(ViewIds.priceLabel).visibility = View.GONE
                    } else {
                        // With a discount, the original price is struck through, reduced to 16sp
                        // and grayed, and the discounted price is shown beside it.
                        findViewById<TextView>(ViewIds.priceLabel).visibility = View.GONE
                        findViewById<TextView>(ViewIds.originalPriceText).paintFlags =
                            findViewById<TextView>(
                                ViewIds.originalPriceText
                            ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(ViewIds.originalPriceText).textSize = 16f
                        findViewById<TextView>(ViewIds.originalPriceText).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.textMediumGray
                            )
                        )
                        findViewById<TextView>(ViewIds.discountedPriceText).visibility =
                            View.VISIBLE


                        // Integer arithmetic truncates the result: price 500 with discount 20
                        // gives 500 - 10000 / 100 = 400. discount.toInt() throws if the text is
                        // not a whole number.
                        discountedPrice = shopItemPresentation.price -
                            (
                                shopItemPresentation.price *
                                    shopItemPresentation.discount.toInt()
                                ) / 100

                        when (shopItemPresentation.currency) {
                            "INR" -> {
                                findViewById<TextView>(ViewIds.originalPriceText)
                                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                findViewById<TextView>(ViewIds.originalPriceText).text =
                                    resources.getString(
                                        R.string.shop_price,
                                        shopItemPresentation.price.toString()
                                    )
                                findViewById<TextView>(ViewIds.discountedPriceText).text =
                                    resources.getString(
                                        R.string.shop_price,
                                        discountedPrice.toString()
                                    )
                            }

                            "COINS" -> {
                                findViewById<TextView>(ViewIds.originalPriceText)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        R.drawable.ic_coin_full, 0, 0, 0
                                    )
                                findViewById<TextView>(ViewIds.originalPriceText).text =
                                    shopItemPresentation.price.toString()
                                findViewById<TextView>(ViewIds.discountedPriceText).text =
                                    discountedPrice.toString()
                            }
                        }
                    }
                }
            }
        }

        // Offers are handled in list order. An active discount offer with an end time stores that
        // end and restarts the countdown, and any other offer hides the discount layout. As a
        // result, a later non-discount offer hides the banner even while an earlier offer's
        // countdown keeps running.
        viewModel.offers.observe(this) { offers ->
            if (offers != null) {
                offers.forEach {
                    if (it.validTill != null) {
                        if (it.offerType == OfferType.DISCOUNT && it.isActive) {
                            offerValidTill = it.validTill
                            startCountdown(offerValidTill!!)
                        } else {
                            findViewById<LinearLayout>(ViewIds.discountLayout).visibility =
                                View.GONE
                        }
                    } else {
                        findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.GONE
                    }
                }
            }
        }

        // Chat and call sessions first open the purchase fragment to choose a slot; other item
        // types go straight to PaymentActivity.
        findViewById<VectorCompatButton>(ViewIds.buyButton).onClick {
            startSoundId?.also { playSound(it) }

            if (shopItem?.itemType == ShopItemType.CHAT_SESSION ||
                shopItem?.itemType == ShopItemType.CALL_SESSION
            ) {
                shopItem?.also {
                    // packageName!! throws here when a session item has no package name, whereas
                    // the other branch sends an empty string instead.
                    trackShopItemSelected(
                        it.price,
                        shopItem?.itemType?.name.toString(),
                        shopItem?.packageName!!,
                        it.currency,
                        it.discount
                    )
                }

                findViewById<FrameLayout>(ViewIds.mainContainer).visibility = View.GONE
                findViewById<ScrollView>(ViewIds.contentScroll).visibility = View.GONE
                findViewById<FrameLayout>(ViewIds.fragmentContainer).visibility = View.VISIBLE
                // The progress bar shows while the fragment is prepared and is hidden again just
                // before the commit.
                findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE

                val transaction = supportFragmentManager.beginTransaction()

                transaction.setCustomAnimations(
                    R.anim.slide_in_center,
                    R.anim.slide_out_left
                )
                try {
                    val purchaseFragment = PurchaseFragment()

                    if (shopItem?.price.toString()
                            .isNotEmpty() && !shopItem?.discount.isNullOrEmpty()
                    ) {
                        // Uses the same truncating discount formula as the time fragment.
                        fragmentArgs.putString(
                            "price",
                            (
                                shopItem!!.price -
                                    (
                                        shopItem!!.price *
                                            shopItem!!.discount!!.toInt()
                                        ) / 100
                                ).toString()
                        )
                    } else {
                        fragmentArgs.putString("price", shopItem?.price.toString())
                    }

                    fragmentArgs.putString("currency", shopItem?.currency)
                    fragmentArgs.putString("displayText", shopItem?.displayText)
                    fragmentArgs.putString("startDate", availability?.startDate)
                    fragmentArgs.putString("endDate", availability?.endDate)
                    fragmentArgs.putString("duration", shopItem?.duration)
                    fragmentArgs.putBoolean("is_free", isFreeFlag)

                    purchaseFragment.arguments = fragmentArgs

                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
                    // Hides the discount banner while the purchase fragment is shown.
                    findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.GONE
                    transaction.replace(R.id.frameDateContainer, purchaseFragment)
                        .commitAllowingStateLoss()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } else {
                shopItem?.also {
                    trackShopItemSelected(
                        it.price,
                        shopItem?.itemType?.name.toString(),
                        shopItem?.packageName.orEmpty(),
                        it.currency,
                        it.discount
                    )
                }

                val detailIntent = Intent(this@ShopItemDetailActivity, PaymentActivity::class.java)
                // The direct path sends only purchased_item, without the free flag, session time,
                // teacher or offer end extras that launchPayment adds. selectedDate and
                // selectedTime may still be null here.
                val paymentItem = transactionItem.copy(
                    "", "", "", null, null, "", "", null, 0,
                    isFreeFlag,
                    PurchasedItem(selectedDate, selectedTime, shopItem),
                    System.currentTimeMillis(),
                    null,
                    shopItem?.itemId?.toInt()
                )
                detailIntent.putExtra("purchased_item", paymentItem)
                startActivityForResult(detailIntent, 1)
            }
        }
    }

    /**
     * Starts a new payment for the shop item carried by the retry event, not the shown item, with
     * the same extras as launchPayment and request code 1. The event's booking slot replaces the
     * stored date and time, and the retry is tracked only when the event has a shop item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun retryPayment(event: LaunchRetryPaymentEvent) {
        selectedDate = event.bookingDate
        selectedTime = event.bookingTime
        sessionStartTime = event.sessionTime
        val paymentItem = transactionItem.copy(
            "", "", "", null, null, "", "", null, 0,
            isFreeFlag,
            PurchasedItem(
                event.bookingDate,
                event.bookingTime,
                event.transactionItem.purchasedItem?.shopItem
            ),
            System.currentTimeMillis(),
            null,
            event.transactionItem.purchasedItem?.shopItem?.itemId?.toInt()
        )

        // This local hides the shopItem field for the rest of the method.
        val shopItem = event.transactionItem.purchasedItem?.shopItem
        shopItem?.also {
            trackRetryPayment(
                it.price,
                shopItem.itemType?.name.toString(),
                shopItem.packageName,
                it.currency,
                it.discount
            )
        }

        val i = Intent(this, PaymentActivity::class.java)

        i.putExtra("purchased_item", paymentItem)
        i.putExtra("is_free", isFreeFlag)
        i.putExtra("session_time", event.sessionTime)
        i.putExtra("verfied_user_id", teacherId)
        i.putExtra("offer_valid_till", offerValidTill)

        startActivityForResult(i, 1)
    }

    /**
     * Any finished course purchase event sends the user to the dashboard and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseSelected(event: CoursePurchaseDoneEvent) {
        IntentHelper.startActivity(this, DashboardActivity::class.java, arrayOf())
        finish()
    }

    /**
     * Unregisters from EventBus so the subscriber methods receive nothing while the activity is
     * paused, and stops the countdown; onResume restarts both.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Registers for events, reloads offers and restarts the countdown from the stored end, or
     * hides the banner when no end is known. A pending payment result is replayed afterwards.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)

        viewModel.loadOffers()

        if (offerValidTill != null) {
            startCountdown(offerValidTill!!)
        } else {
            findViewById<LinearLayout>(ViewIds.discountLayout).visibility = View.GONE
        }

        Timber.d("On Resumed $pendingRequestCode \n $pendingResultCode \n $pendingResultData")

        // Only a stored result, one whose request code is not -1, is replayed.
        if (pendingRequestCode != -1) {
            handlePaymentResult(pendingRequestCode, pendingResultCode, pendingResultData)
        }
    }

    /**
     * Order matters here. The layout is set before any view lookup and the sounds are queued
     * early; then the extras start the loads, and init attaches the observers and click handlers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_item_details)
        emptyHook()
        loadSounds()
        readIntentExtras()
        init()
    }

    /**
     * Releases the SoundPool's resources before the activity is torn down.
     */
    override fun onDestroy() {
        soundPool?.release()
        super.onDestroy()
    }
}
