/*
 * Shows the courses for a language pair, lets the user enroll in one or buy it, and then sends the
 * user back to the screen that opened it. onCreate reads the launch extras, and init asks the view
 * model for courses priced in "INR" or "COINS". Two LiveData observers then feed renderState and
 * the list adapter. Taps in the list arrive as EventBus events, which are received only between
 * onResume and onPause. A purchase goes out to PaymentActivity from startPayment, and its result
 * is handled at once if the activity is resumed, or stored in the pending fields until the next
 * onResume.
 */
package com.talveren.app.presentation.courses.paid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.LocaleContextWrapper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.getLanguageConfiguration
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.model.shopdata.PurchasedItem
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.talveren.app.presentation.payment.PaymentActivity
import app.mycourse.CourseConfirmDialog
import app.payment.dialogs.CourseConfirmationDialog
import app.payment.dialogs.PaidCoursePaymentSuccessDialog
import app.payment.dialogs.PaymentFailureDialog
import app.feedback.LoadingDialog
import app.veltavex.VeltaVexAdapter
import app.veltavex.PaymentCourseViewModel
import app.veltavex.PaymentCourseViewState
import app.events.CourseClickEvent
import app.events.CoursePaidEvent
import app.events.CoursePositionEvent
import app.events.PaymentStartedEvent
import app.intent.IntentHelper
import app.util.MediaDateUtils
import analytics.AnalyticsTracker
import listeners.onClick
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_paid_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PaidCourseActivity : BaseActivity() {

    /**
     * Set to true by the load-complete listener once any sample loads with status 0; until then
     * playSound plays nothing.
     */
    private var soundLoaded = false
    /**
     * Chooses the currency in init, is passed to the purchase dialog, and is forwarded when
     * returning to the course list.
     */
    private var isFirstTime: Boolean = false
    private var myCourseDialog: CourseConfirmDialog? = null
    private var purchaseDialog: CourseConfirmationDialog? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Nothing shown here assigns it, so it stays false; it is copied into the outgoing payment
     * item and passed to the success dialog.
     */
    private var paidEnabled: Boolean = false

    /**
     * Together with pendingResultCode and pendingRequestCode2, holds a payment result that arrived
     * while the activity was not resumed; pendingRequestCode2 == -1 means nothing is pending.
     */
    private var pendingResultIntent: Intent? = null

    /**
     * Kept across results: handleActivityResult overwrites it only when the returned intent
     * carries the status extra, and otherwise the previous value picks the dialog.
     */
    private var paymentStatus: PaymentStatus? = null
    /**
     * Set by onPaymentStarted and handed to the success dialog when a payment succeeds.
     */
    private var selectedCourse: Course? = null

    private var parentScreen: Screen? = null

    private var soundPool: SoundPool? = null

    @Inject
    lateinit var viewModel: PaymentCourseViewModel

    private val courseAdapter = VeltaVexAdapter()
    private val layoutManager = LinearLayoutManager(this)

    /**
     * SoundPool.load returns the sample id; the result is null if the pool was not created.
     */
    private var backSoundId: Int? = 0
    private var startSoundId: Int? = 0

    private var sourceLanguage: String = ""
    private var targetLanguage: String = ""

    /**
     * Serves as the template copied in startPayment, and is replaced by the item returned from the
     * payment screen.
     */
    private var transactionItem = TransactionItemPresentation()

    private var pendingResultCode: Int = -1
    private var pendingRequestCode2: Int = -1

    /**
     * Extra names shared with the payment screen: the outgoing item uses purchasedItemKey, and the
     * result carries both keys.
     */
    private val purchasedItemKey = "purchased_item"
    private val paymentStatusKey = "payment_status"
    private var courseId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paid_course)
        emptyHook()
        trackScreenView()
        loadSounds()

        // The extras must be read before init, because init uses the languages, isFirstTime and
        // courseId.
        intent.extras?.let {
            sourceLanguage = it.getString("source_language", null)
            targetLanguage = it.getString("target_language", null)
            isFirstTime = it.getBoolean("intent_is_first_time")
            courseId = it.getString("intent_course_id", null)
            // A missing extra or one that is not a Screen leaves this null, so navigateBack simply
            // finishes.
            parentScreen = it.getSerializable("parent_screen") as? Screen
        }

        init()
    }

    /**
     * Maps parentScreen to a destination. COURSE_LIST, LOGIN and SPLASH reopen the course list
     * with the parent screen and the first-time flag. MY_COURSES reopens it without the flag.
     * LEARNING_MODE reopens learning mode with the course id and language pair. DASHBOARD and
     * anything else just finish.
     */
    private fun navigateBack() {
        when (parentScreen) {
            Screen.DASHBOARD -> {
                finish()
            }
            Screen.COURSE_LIST -> {
                IntentHelper.startActivity(this, CourseListActivity::class.java,
                    "parent_screen" to parentScreen,
                    "intent_is_first_time" to isFirstTime
                )
                finish()
            }
            Screen.MY_COURSES -> {
                IntentHelper.startActivity(this,CourseListActivity::class.java,
                    "parent_screen" to parentScreen)
                finish()
            }
            Screen.LOGIN -> {
                IntentHelper.startActivity(this, CourseListActivity::class.java,
                    "parent_screen" to parentScreen,
                    "intent_is_first_time" to isFirstTime
                )
                finish()
            }
            Screen.LEARNING_MODE -> {
                IntentHelper.startActivity(this,LearningModeActivity::class.java,
                    "course_id" to courseId,
                    "paid_courses_available" to true,
                    "source_language" to sourceLanguage,
                    "target_language" to targetLanguage
                )
                finish()
            }
            Screen.SPLASH -> {
                IntentHelper.startActivity(this, CourseListActivity::class.java,
                    "parent_screen" to parentScreen,
                    "intent_is_first_time" to isFirstTime
                )
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Receives the one-shot navigate event from renderState on every render; null does nothing.
     * DASHBOARD opens the dashboard with PAID_COURSES as its parent, and any other screen opens it
     * with no extras.
     */
    private fun navigateToParentScreen(parentScreen: Screen?) {
        parentScreen?.let {
            when (parentScreen) {
                Screen.DASHBOARD -> {
                    IntentHelper.startActivity(this, DashboardActivity::class.java,
                        "parent_screen" to Screen.PAID_COURSES
                    )
                    finish()
                }
                else -> {
                    IntentHelper.startActivity(this, DashboardActivity::class.java)
                    finish()
                }
            }
        }
    }

    /**
     * requestCode is not read here. A dialog is shown only for RESULT_OK, with PENDING getting the
     * same failure dialog as FAILURE. The pending fields are always cleared afterward, so onResume
     * does not replay the result.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                if (it.hasExtra(paymentStatusKey)) {
                    paymentStatus = it.getSerializableExtra(paymentStatusKey) as PaymentStatus
                    // Expects the purchased item to arrive alongside the status; every dialog
                    // below reads its amount from this item.
                    transactionItem = it.getParcelableExtra<TransactionItemPresentation>(purchasedItemKey)!!
                }
            }

            when (paymentStatus) {
                PaymentStatus.SUCCESS -> {
                    PaidCoursePaymentSuccessDialog(this, transactionItem.amount.toString(), paidEnabled, transactionItem, selectedCourse).show()
                }
                PaymentStatus.FAILURE -> {
                    PaymentFailureDialog(this, transactionItem.amount.toString(),transactionItem).show()
                }
                PaymentStatus.PENDING -> {
                    PaymentFailureDialog(this, transactionItem.amount.toString(),transactionItem).show()
                }
                else -> { }
            }
        }
        pendingRequestCode2 = -1
        pendingResultCode = -1
        pendingResultIntent = null
    }

    private fun init() {
        if (isFirstTime) {
            // For example, isFirstTime true loads prices in "INR", and false loads them in
            // "COINS"; courseId goes to the view model in both cases.
            viewModel.loadCourses(sourceLanguage, targetLanguage, "INR", courseId)
        } else {
            viewModel.loadCourses(sourceLanguage, targetLanguage, "COINS", courseId)
        }

        setupScrollListener()
        coursesList.layoutManager = layoutManager
        coursesList.adapter = courseAdapter

        // Both observers use this activity as lifecycle owner, so updates are delivered only while
        // it is at least started.
        viewModel.getViewState().observe(
            this, Observer {
                it ?: return@Observer
                renderState(it)
            }
        )

        viewModel.getCourses().observe(
            this, Observer {
                timber.log.Timber.d(it.toString())
                it ?: return@Observer
                // The course list is replaced wholesale, then refreshCourseList notifies the
                // adapter and replays the entry animation.
                courseAdapter.courses = it
                refreshCourseList()
            }
        )

        backArrow.onClick {
            backSoundId?.let { playSound(it) }
            navigateBack()
        }
        updateTitle(sourceLanguage)
    }

    private fun trackScreenView() {
        val eventType = AnalyticsTracker.AnalyticsEventType.CUSTOM
        analyticsTracker.logEvent("course_screen", eventType = eventType)
    }

    /**
     * summary joins the pair and display text; for example "en", "fr" and "Basics" give "en to fr
     * Basics", and a null displayText appears as the text "null".
     */
    private fun trackCourseSelected(course: Course) {
        val properties = HashMap<String, Any>()
        properties["courseId"] = course.id
        properties["type"] = course.type
        properties["categories"] = course.categories.toString()
        properties["summary"] = "${course.sourceLanguage} to ${course.targetLanguage} ${course.displayText}"
        properties["lang_pair"] = "${course.sourceLanguage} to ${course.targetLanguage}"
        analyticsTracker.logEvent("course_selected", properties)
        timber.log.Timber.d("Analytics Starts")
    }

    private fun trackPopupOpened(course: Course) {
        val properties = HashMap<String, Any>()
        properties["courseId"] = course.id
        course.displayText?.let { properties["popup_name"] = it }
        properties["summary"] = "${course.sourceLanguage} to ${course.targetLanguage}"
        analyticsTracker.logEvent("popup_opened", properties)
        timber.log.Timber.d("Analytics Starts")
    }

    private fun trackPopupResponse(course: Course) {
        val properties = HashMap<String, Any>()
        properties["courseId"] = course.id
        // Gives, for example, "499 INR"; a course without a shop item yields "null null".
        val amount = "${course.shopItem?.amount} ${course.shopItem?.currency}"
        properties["price"] = amount
        course.displayText?.let { properties["popup_name"] = it }
        properties["summary"] = "${course.sourceLanguage} to ${course.targetLanguage}"
        analyticsTracker.logEvent("popup_response", properties)
        timber.log.Timber.d("Analytics Starts")
    }

    /**
     * The copy arguments are positional and follow the constructor order of
     * TransactionItemPresentation. courseId, paidEnabled, the wrapped shop item and the current
     * time are the values filled in from this screen. Request code 1 is not checked when the
     * result returns.
     */
    private fun startPayment(presentation: ShopItemPresentation) {
        val paymentItem = transactionItem.copy(
            "", "", courseId, null, null, "", "", null, 0, paidEnabled,
            PurchasedItem("", "", presentation),
            System.currentTimeMillis(),
            null,
            null
        )

        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra(purchasedItemKey, paymentItem)
        startActivityForResult(intent, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseSelected(event: CoursePositionEvent) {
        trackCourseSelected(event.course)
        // The observer is empty; the outcome of enrolling reaches the screen only through the view
        // state.
        viewModel.enrollInCourse(event.course).observe(this) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyCourseSelected(event: CourseClickEvent) {
        // The dialog reference is kept in a field, and the user can dismiss the dialog with back
        // or an outside tap.
        myCourseDialog = CourseConfirmDialog(this, event.course).apply {
            setCancelable(true)
        }
        myCourseDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaidCourseSelected(event: CoursePaidEvent) {
        // Each emission repeats the decision: true enrolls directly, while false or null logs the
        // popup and shows the purchase dialog.
        viewModel.checkCoursePaid(event.course).observe(this) {
            if (it == true) {
                viewModel.enrollInCourse(event.course).observe(this) {}
            } else {
                trackPopupOpened(event.course)
                purchaseDialog = CourseConfirmationDialog(this, event.course, isFirstTime).apply {
                    setCancelable(true)
                }
                purchaseDialog?.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentStarted(event: PaymentStartedEvent) {
        // If the course has no shop item, only the analytics event is sent. Otherwise the view
        // model receives the item, and startPayment runs when a later view state carries a shop
        // item event.
        selectedCourse = event.course
        selectedCourse?.let { trackPopupResponse(it) }
        selectedCourse?.shopItem?.let { viewModel.showShopItem(it) }
    }

    override fun onDestroy() {
        // Frees the loaded samples; playSound is null-safe afterward because it goes through
        // soundPool?.
        soundPool?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause means list events reach this activity only
        // while it is in the foreground. A result stored during onActivityResult is replayed here.
        EventBus.getDefault().register(this)
        if (pendingRequestCode2 != -1) {
            handleActivityResult(pendingRequestCode2, pendingResultCode, pendingResultIntent)
        }
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun attachBaseContext(newBase: Context) {
        // tempLocale comes from the base class. When it is set, the context is wrapped with that
        // locale and setSkipLocale(true) is passed to the base class; otherwise the context is
        // used unchanged.
        tempLocale?.let { locale ->
            setSkipLocale(true)
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale))
        } ?: run {
            setSkipLocale(false)
            super.attachBaseContext(newBase)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Android calls onActivityResult before onResume, so a returning payment screen usually
        // takes the pending path, and its dialog appears only once the activity is resumed.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            handleActivityResult(requestCode, resultCode, data)
        } else {
            // Deliver the result once the activity is resumed again
            pendingRequestCode2 = requestCode
            pendingResultCode = resultCode
            pendingResultIntent = data
        }
    }

    private fun playSound(soundId: Int) {
        if (soundLoaded) {
            timber.log.Timber.d("Song Playing")
            // Plays at full left and right volume, priority 1, with no loop and at normal rate.
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1.0f)
        }
    }

    private fun refreshCourseList() {
        // The layout animation is loaded again on each refresh so the new items animate in after
        // notifyDataSetChanged.
        val controller = AnimationUtils.loadLayoutAnimation(coursesList.context, R.anim.layout_item_animation)
        coursesList.layoutAnimation = controller
        coursesList.adapter?.notifyDataSetChanged()
        coursesList.scheduleLayoutAnimation()
    }

    private fun setupScrollListener() {
        coursesList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (coursesList.canScrollVertically(-1)) {
                    appBarLayout.elevation = 0f
                } else {
                    appBarLayout.elevation = 0f
                }
            }
        })
    }

    /**
     * coursesList visibility is written by three blocks in turn, and the last write decides
     * the final value.
     */
    private fun renderState(state: PaymentCourseViewState) {
        // While loading, the progress bar replaces the list. The blocks below may set the list
        // visible again only when not loading.
        if (state.showLoading) {
            querybar.visibility = View.VISIBLE
            coursesList.visibility = View.GONE
        } else {
            querybar.visibility = View.GONE
            coursesList.visibility = View.VISIBLE
        }

        if (state.showSelectionLoading) {
            // The dialog is created on the first request and reused afterward; dismiss does
            // nothing if it was never created.
            if (loadingDialog == null) loadingDialog = LoadingDialog(this)
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }

        // Example: showLoading false, showCourseError true and showEmptyLayout false. The first
        // block shows the list, this block hides it, and the empty-layout branch leaves it hidden
        // because showCourseError is true.
        if (state.showCourseError) {
            coursesList.visibility = View.GONE
            error_layout.visibility = View.VISIBLE
            // getIdentifier looks up the drawable by name and returns 0 if no such resource
            // exists.
            val drawableResourceId = resources.getIdentifier(("ic_something_wrong"), "drawable", packageName)
            imageViewNoInternet.loadResourceImage(drawableResourceId)
        } else {
            if (!state.showLoading) coursesList.visibility = View.VISIBLE
            error_layout.visibility = View.GONE
        }

        if (state.showEmptyLayout) {
            coursesList.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
            val drawableResourceId = resources.getIdentifier(("ic_something_wrong"), "drawable", packageName)
            imageView.loadResourceImage(drawableResourceId)
        } else {
            empty_layout.visibility = View.GONE
            if (!state.showLoading && !state.showCourseError) coursesList.visibility = View.VISIBLE
        }

        // Each event is consumed at most once by getContentIfNotHandled, so rendering the same
        // state again does not repeat tracking, payment, the snackbar or navigation.
        state.updateProfileEvent?.getContentIfNotHandled()?.let {
            trackUserAnalytics(user = it)
        }

        state.shopItemEvent?.getContentIfNotHandled()?.let { shopItem ->
            startPayment(shopItem)
        }

        if (state.showError?.getContentIfNotHandled() == true) {
            Snackbar.make(layoutRoot, R.string.something_went_wrong, Snackbar.LENGTH_SHORT).apply { show() }
        }

        navigateToParentScreen(state.navigateEvent?.getContentIfNotHandled())
    }

    private fun updateTitle(language: String) {
        // The title is resolved from a context configured for the source language, independent of
        // the activity's own locale.
        val context = createConfigurationContext(getLanguageConfiguration(language))
        title_bar_text.text = context.getString(R.string.choose_course)
    }

    private fun loadSounds() {
        // load returns ids immediately while decoding runs asynchronously, so sounds become
        // playable only when the listener below reports success.
        soundPool = MediaDateUtils.createSoundPool()
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        startSoundId = soundPool?.load(this, R.raw.start_button, 1)

        // The listener fires once per sample. A single successful load is enough to enable
        // playback, and a failure shows a toast.
        soundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (status == 0) {
                soundLoaded = true
                timber.log.Timber.d("Song Loaded")
            } else {
                timber.log.Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Adds name, email, phone and id only when they are non-null, and always adds coins. Language
     * properties come from the course state whose courseId matches currentCourseId.
     */
    private fun trackUserAnalytics(user: User) {
        val properties = HashMap<String, Any>()
        user.name?.let { properties["Name"] = it }
        user.email?.let { properties["Email"] = it }
        user.phone?.let { properties["Phone"] = it }
        user.id?.let { properties["Identity"] = it }
        properties["Coins"] = user.coins
        val courseState = user.courseStates?.find { it.courseId == user.currentCourseId }
        user.currentCourseId?.let {
            properties["Course_Id"] = it
            courseState?.targetLanguage?.let {
                properties["Target_Language"] = it
                timber.log.Timber.d("Course Data Analytics$it")
            }
            courseState?.sourceLanguage?.let {
                properties["Source_Language"] = it
                timber.log.Timber.d("Course Data Analytics$it")
            }
            // Course_Langpair is set only when both languages are present; for example, source
            // "EN" and target "FR" give "en2fr".
            if (courseState?.targetLanguage != null && courseState.sourceLanguage != null) properties["Course_Langpair"] = "${courseState.sourceLanguage!!.lowercase(Locale.getDefault())}2${courseState.targetLanguage!!.lowercase(Locale.getDefault())}"
        }

        analyticsTracker.setUserProperties(properties)
    }
}
