/*
 * Shows the course categories in a list, draws loading, error and empty states from the view
 * model, and sends the user to the next screen once a course is picked. onCreate loads sounds,
 * starts the category and user loads, and reads the parent screen and first-time flag from the
 * extras. init then wires the list and observers. Course taps arrive as event-bus events, which
 * are received only between onResume and onPause. onCourseSelected waits for a non-null user
 * before handleCourseSelection picks learning mode, an in-place course selection or the paid
 * course screen. Each resume also checks referral credits and turns them into coins through the
 * view model.
 */
package com.talveren.app.presentation.courses

import analytics.AnalyticsTracker
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.courses.paid.PaidCourseActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.login.LoginActivity
import com.talveren.app.presentation.mycourse.MyCoursesActivity
import app.courses.ConfirmCourseEvent
import app.course.ui.CategoryAdapter
import app.course.ui.CoinsAwardParams
import app.course.ui.ConfirmCourseDialog
import app.course.ui.CourseListViewModel
import app.course.ui.CourseListViewState
import app.feedback.LoadingDialog
import io.branch.referral.Branch
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_course_list.*
import listeners.onClick
import app.util.MediaDateUtils
import app.intent.IntentHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rewards.CoinsAwardDialog
import app.events.CoursePositionEvent
import timber.log.Timber

class CourseListActivity : BaseActivity() {

    /**
     * lateinit, so any read before injection throws. onCreate reads it directly, so injection must
     * be done by then.
     */
    @Inject
    lateinit var viewModel: CourseListViewModel

    /**
     * The same adapter instance is attached to the list in init and refilled by the categories
     * observer.
     */
    private val adapter = CategoryAdapter()
    /**
     * Built lazily the first time showSelectionLoading is true, then reused for later shows and
     * dismisses.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Created at construction and attached to the list in init.
     */
    private val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
    /**
     * Holds the most recent award dialog. A new one replaces it for each successful award.
     */
    private var coinsDialog: CoinsAwardDialog? = null
    private var soundPool: SoundPool? = null
    /**
     * Set by the load-complete listener on the first load that reports status 0. After that,
     * playSound plays either id.
     */
    private var soundLoaded = false

    @Inject
    lateinit var eventBus: EventBus

    /**
     * Defaults to false when the extra is absent. It chooses the first branch in
     * handleCourseSelection and is passed on to the paid course screen.
     */
    private var isFirstTime = false
    /**
     * Null when the extra is missing or is not a Screen, because the cast is a safe cast.
     * navigateBack then only finishes.
     */
    private var parentScreen: Screen? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list)
        emptyHook()
        trackLanguageScreen()
        // Sounds are loaded here so the pool and ids exist before any back press or course tap
        // calls playSound.
        loadSounds()
        // Both loads start before init attaches the observers. Their results reach the screen
        // through those observers.
        viewModel.loadCategories()
        viewModel.loadUser()
        // Missing extras leave parentScreen null and isFirstTime false.
        intent.extras?.let { bundle ->
            parentScreen = bundle.getSerializable("parent_screen") as? Screen
            isFirstTime = bundle.getBoolean("intent_is_first_time")
        }
        this.init()
    }

    private fun init() {
        setupScrollListener()
        this.rv_course_list.apply {
            layoutManager = this@CourseListActivity.layoutManager
            (itemAnimator as androidx.recyclerview.widget.SimpleItemAnimator).supportsChangeAnimations = true
            adapter = this@CourseListActivity.adapter
        }
        // Null states are skipped. Each non-null state is drawn in full by renderState.
        viewModel.getViewState().observe(this) { state ->
            state?.let { renderState(it) }
        }
        viewModel.categories.observe(this) { categories ->
            categories?.let { adapter.setCategories(it) }
        }

        this.imageBack.onClick {
            navigateBack()
        }
        // Retry only asks for the categories again. The error layout stays until a state with
        // showCourseError false arrives.
        this.buttonRetry.onClick {
            viewModel.loadCategories()
        }
    }

    /**
     * super is not called, so navigateBack's finish is what closes the screen. The back sound
     * plays only if loading has completed.
     */
    override fun onBackPressed() {
        backSoundId?.let { playSound(it) }
        navigateBack()
    }

    /**
     * For null or unlisted parent screens no activity is started, and the screen just finishes.
     */
    private fun navigateBack() {
        // Determine where to go back based on parent screen
        when (parentScreen) {
            Screen.DASHBOARD -> IntentHelper.startActivity(this, DashboardActivity::class.java)
            Screen.MY_COURSES -> IntentHelper.startActivity(this, MyCoursesActivity::class.java)
            Screen.LEARNING_MODE -> IntentHelper.startActivity(this, LearningModeActivity::class.java)
            else -> {
                // Default fallback
            }
        }
        finish()
    }

    /**
     * Each flag is applied on its own, so error, empty and loading views can show together.
     * One-shot events are read through contentIfNotHandled, so drawing the same state again does
     * not repeat them.
     */
    private fun renderState(state: CourseListViewState) {

        if (state.showLoading) {
            this.prgCourses.visibility = View.VISIBLE
        } else {
            this.prgCourses.visibility = View.GONE
        }

        if (state.showSelectionLoading) {
            if (progressDialog == null) {
                progressDialog = LoadingDialog(this)
            }
            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
        }

        // The error layout replaces the list. getIdentifier looks the drawable up by name in this
        // package and returns 0 when no such drawable exists.
        if (state.showCourseError) {
            this.rv_course_list.visibility = View.GONE
            this.ll_course_error.visibility = View.VISIBLE
            this.txt_error_message.text = getString(R.string.error_message_null)
            val iconId = resources.getIdentifier("ic_something_wrong", "drawable", packageName)
            this.imageViewNoInternet.loadResourceImage(iconId)
        } else {
            this.rv_course_list.visibility = View.VISIBLE
            this.ll_course_error.visibility = View.GONE
        }

        // This sets the same text view and image view as the error branch, but does not hide the
        // list.
        if (state.showEmptyLayout) {
            this.ll_empty_layout.visibility = View.VISIBLE
            this.txt_error_message.text = getString(R.string.error_message_null)
            val iconId = resources.getIdentifier("ic_something_wrong", "drawable", packageName)
            this.imageViewNoInternet.loadResourceImage(iconId)
        } else {
            this.ll_empty_layout.visibility = View.GONE
        }

        // A profile update becomes user properties for analytics.
        state.updateProfileEvent?.contentIfNotHandled?.let { user ->
            trackUserAnalytics(user)
        }

        // A coin count of -1 means nothing is logged. For example, -1 is skipped, while 50 logs
        // coins_awarded with coins 50.
        state.coinAwardedEvent?.contentIfNotHandled?.let { coinsAwardParams ->
            if (coinsAwardParams.coins != -1) {
                trackCoinsAwarded(coinsAwardParams)
            }
        }

        // The snackbar shows only when the event is unhandled and its content is true.
        if (state.showError?.contentIfNotHandled == true) {
            Snackbar.make(this.layoutRoot, R.string.something_went_wrong, Snackbar.LENGTH_SHORT).show()
        }

        // Taking the content marks the event handled. A null here leads to no navigation and no
        // finish.
        val nextScreen = state.navigateEvent?.contentIfNotHandled
        navigateToScreen(nextScreen)
    }

    /**
     * LOGIN and MY_COURSES open their own screens. FIFI_CHAT opens the dashboard with COURSE_LIST
     * as its parent, and any other non-null screen opens the plain dashboard. The activity always
     * finishes after starting one of them.
     */
    private fun navigateToScreen(nextScreen: Screen?) {
        if (nextScreen == null) return
        when (nextScreen) {
            Screen.LOGIN -> IntentHelper.startActivity(this, LoginActivity::class.java)
            Screen.FIFI_CHAT -> IntentHelper.startActivity(this, DashboardActivity::class.java, Pair("parent_screen", Screen.COURSE_LIST))
            Screen.MY_COURSES -> IntentHelper.startActivity(this, MyCoursesActivity::class.java)
            else -> {
                IntentHelper.startActivity(this, DashboardActivity::class.java)
            }
        }
        finish()

    }

    private fun setupScrollListener() {
        this.rv_course_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (this@CourseListActivity.rv_course_list.canScrollVertically(-1)) {
                    app_bar_layout.elevation = 0f
                } else {
                    app_bar_layout.elevation = 0f
                }
            }
        })
    }

    // Analytics
    private fun trackLanguageScreen() {
        analyticsTracker.logEvent("language_screen", eventType = AnalyticsTracker.AnalyticsEventType.CUSTOM)
    }

    /**
     * settingCourse is "true" only on the path that selects a course already added to the user.
     * Every other path passes "false".
     */
    private fun trackLanguageSelected(position: String, langPair: String, settingCourse: String) {
        val dataMap = hashMapOf<String, Any?>()
        dataMap["position"] = position
        dataMap["setting_course"] = settingCourse
        dataMap["lang_pair"] = langPair
        analyticsTracker.logEvent("language_selected", dataMap)
        Timber.d("Analytics Starts" + dataMap)
    }

    /**
     * The summary is built by plain concatenation. Source en, target es and display text Spanish
     * give "en to es Spanish", and a null language appears as the text null.
     */
    private fun trackCourseSelected(course: Course) {
        val dataMap = hashMapOf<String, Any?>()
        dataMap["courseId"] = course.id
        dataMap["type"] = course.type
        dataMap["categories"] = course.categories.toString()
        dataMap["summary"] = course.sourceLanguage + " to " + course.targetLanguage + " " + course.displayText
        dataMap["lang_pair"] = course.sourceLanguage + " to " + course.targetLanguage
        analyticsTracker.logEvent("course_selected", dataMap)
        Timber.d("Analytics Starts" + dataMap)
    }

    private fun trackCoinsAwarded(coinsAwardParams: CoinsAwardParams) {
        val dataMap = hashMapOf<String, Any?>()
        dataMap["coins"] = coinsAwardParams.coins
        dataMap["event"] = coinsAwardParams.coinsAwardType
        analyticsTracker.logEvent("coins_awarded", dataMap)
        Timber.d("Analytics Coins coins_awarded" + dataMap)
    }

    /**
     * Only non-null profile fields are added, but Coins is always set. The language fields come
     * from the first courseStates entry whose courseId equals currentCourseId.
     */
    private fun trackUserAnalytics(user: User) {
        val mMap = hashMapOf<String, Any?>()
        user.name?.let { mMap["Name"] = it }
        user.email?.let { mMap["Email"] = it }
        user.phone?.let { mMap["Phone"] = it }
        user.id?.let { mMap["Identity"] = it }

        mMap["Coins"] = user.coins

        user.currentCourseId?.let { courseId ->
            mMap["Course_Id"] = courseId
            val course = user.courseStates?.firstOrNull { it.courseId == courseId }
            course?.let {
                it.targetLanguage?.let { target ->
                    mMap["Target_Language"] = target
                    Timber.d("Course Data Analytics" + target)
                }
                it.sourceLanguage?.let { source ->
                    mMap["Source_Language"] = source
                    Timber.d("Course Data Analytics" + source)
                }
                // For example, source EN and target ES give "en2es", using the device's default
                // locale for lowercasing.
                if (course.targetLanguage != null && course.sourceLanguage != null) {
                    mMap["Course_Langpair"] =
                        course.sourceLanguage.lowercase(Locale.getDefault()) + "2" + course.targetLanguage.lowercase(Locale.getDefault())
                }
            }
        }
        analyticsTracker.setUserProperties(mMap)
    }

    override fun onPause() {
        // Unregistering here pairs with the register in onResume, so a later resume can register
        // again.
        eventBus.unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        eventBus.register(this)
        // This runs on every resume, so any credits granted since the last visit are picked up
        // when the user returns.
        checkReferralCoins()
    }

    /**
     * The progress bar is shown before the asynchronous rewards load. Each path in the callback
     * hides it again, including errors and zero credits.
     */
    private fun checkReferralCoins() {
        prgCourses.visibility = View.VISIBLE
        Branch.getInstance().loadRewards { _, error ->
            Branch.getInstance().latestReferringParams
            if (error == null && Branch.getInstance().getCreditsForBucket("coins") > 0) {
                val branch = Branch.getInstance()
                val coins = branch.getCreditsForBucket("coins")
                if (coins > 0) {
                    prgCourses.visibility = View.GONE
                    // On API 25 only, a BadTokenException from the toast is caught and printed so
                    // it does not end the callback.
                    if (Build.VERSION.SDK_INT == 25) {
                        try {
                            Toast.makeText(this, "Congratulation! you have been awarded $coins free coins", Toast.LENGTH_SHORT)
                            .show()
                        } catch (e: WindowManager.BadTokenException) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(this, "Congratulation! you have been awarded $coins free coins", Toast.LENGTH_SHORT)
                            .show()
                    }
                    val transactionTitle = getString(R.string.transaction_coins_added)
                    val transactionMessage = getString(R.string.refer_transaction_message)
                    // redeemRewards runs only once the award reports true, with the same coin count. A failed
                    // award leaves it uncalled and shows no dialog.
                    viewModel.awardCoins(coins, false, transactionTitle, transactionMessage, "referred").observe(this) {
                        if (it) {
                            branch.redeemRewards("coins", coins)
                            // A new dialog is built for each award so it shows that award's coins.
                            coinsDialog = CoinsAwardDialog(this, "Lingomate", coins)
                            coinsDialog?.show()
                        }
                    }
                }
            } else {
                prgCourses.visibility = View.GONE
            }
        }
    }

    /**
     * load returns a sound id at once, while decoding finishes later and reports to the listener
     * once per sound. So each failed sound shows its own toast.
     */
    private fun loadSounds() {
        soundPool = MediaDateUtils.createSoundPool()
        // These fields are declared further down, but their initial 0 is assigned during
        // construction, so these assignments are what remain in effect.
        backSoundId = soundPool?.load(this, R.raw.back_button, 1)
        itemOpenSoundId = soundPool?.load(this, R.raw.item_open, 1)
        soundPool?.setOnLoadCompleteListener { _, _, status ->
            if (status == 0) {
                soundLoaded = true
                Timber.d("Song Loaded")
            } else {
                Timber.d("Song Error Loading")
                Toast.makeText(this, "Error Loading", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // Releasing the pool frees its loaded sounds. Nothing plays after this point.
        soundPool?.release()
        super.onDestroy()
    }

    /**
     * Stays 0 until loadSounds runs, and becomes null if the pool could not be created.
     */
    private var backSoundId: Int? = 0
    private var itemOpenSoundId: Int? = 0

    /**
     * Plays once at full volume on both channels, at priority 1 and normal rate, with loop 0
     * meaning no repeat. Calls made before any load completes are ignored.
     */
    private fun playSound(soundId: Int) {
        if (soundLoaded) {
            Timber.d("Song Playing")
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * Runs on the main thread because it builds a dialog from the event's course.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConfirmCourse(event: ConfirmCourseEvent) {
        ConfirmCourseDialog(this@CourseListActivity, event.course).show()
    }

    /**
     * Earlier observers are removed first, so repeated taps do not stack handlers. The new
     * observer removes itself after a non-null user arrives, and a null user passes through to
     * handleCourseSelection, which then does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseSelected(courseEvent: CoursePositionEvent) {
        itemOpenSoundId?.let { playSound(it) }
        // Null-safe concatenation: en and es give "en2es", and a missing course gives "null2null".
        val pairLang = courseEvent.course?.sourceLanguage + "2" + courseEvent.course?.targetLanguage
        viewModel.userLiveData.removeObservers(this)
        viewModel.userLiveData.observe(this) { user ->
            if (user != null) viewModel.userLiveData.removeObservers(this)
            handleCourseSelection(courseEvent, user, pairLang)
        }
    }

    /**
     * addedCourses holds the ids of the user's courses. otherCourses holds the event course's
     * allCourseIds except its own id.
     */
    private fun handleCourseSelection(courseEvent: CoursePositionEvent, user: User?, pairLang: String) {
        user?.let { u ->
            val addedCourses = u.courseStates?.map { it.courseId }
            val allCourseIds = courseEvent.course?.let { it.allCourseIds }
            val otherCourses = allCourseIds?.filter { it != courseEvent.course?.id }
            // The elvis is evaluated before the comparison. For example, allCourseIds [5, 7] with
            // course id 5 gives otherCourses [7] and true, while a null list gives 0 and false.
            val isVeltaVexAvailable = otherCourses?.size ?: 0 > 0
            Timber.d("Are VeltaVex Available : $isVeltaVexAvailable\nOtherCourseIds: $otherCourses")
            Timber.d("Added CourseIds " + addedCourses.toString() + " " + otherCourses?.size + " " + courseEvent.course?.id)
            // On a first visit the course goes straight to learning mode. The !! throws if the
            // event carries no course.
            if (isFirstTime) {
                courseEvent.course!!.let { course ->
                    trackLanguageSelected(courseEvent.position ?: "", pairLang, "false")
                    IntentHelper.startActivity(this@CourseListActivity, LearningModeActivity::class.java,
                        Pair("paid_courses_available", isVeltaVexAvailable),
                        Pair("course_id", course.id),
                        Pair("source_language", course.sourceLanguage),
                        Pair("target_language", course.targetLanguage))
                    finish()
                }
            } else {
                // This is true when otherCourses or addedCourses is null, or the user already has
                // every other id, including when otherCourses is empty. For example, other [2, 3]
                // with added [1, 2, 3] passes, while added [2] falls to the paid screen.
                if (otherCourses?.let { addedCourses?.containsAll(it) } != false) {
                    if (addedCourses?.isNotEmpty() == true) {
                        trackLanguageSelected(courseEvent.position ?: "", pairLang, "true")
                        courseEvent.course?.let { trackCourseSelected(it) }
                        // This throws if the event carries no course. The observer body is empty,
                        // so the result shown on screen comes only through the view state.
                        viewModel.selectCourse(courseEvent.course!!).observe(this) {
                        }
                    } else {
                        // This branch is reached when the user has no courses at all. The locale
                        // is saved from the source language before the paid screen opens.
                        courseEvent.course?.let {
                            trackLanguageSelected(courseEvent.position ?: "", pairLang, "false")
                            it.sourceLanguage?.let { sourceLanguage -> saveLocale(sourceLanguage) }
                            IntentHelper.startActivity(this@CourseListActivity, PaidCourseActivity::class.java,
                                Pair("source_language", it.sourceLanguage),
                                Pair("target_language", it.targetLanguage),
                                Pair("intent_is_first_time", isFirstTime),
                                Pair("intent_course_id", it.id),
                                Pair("parent_screen", parentScreen))
                            finish()
                        }
                    }
                } else {
                    // The user lacks at least one of the course's other ids. Same hand-off to the
                    // paid screen as the empty case above.
                    courseEvent.course?.let {
                        trackLanguageSelected(courseEvent.position ?: "", pairLang, "false")
                        it.sourceLanguage?.let { sourceLanguage -> saveLocale(sourceLanguage) }
                        IntentHelper.startActivity(this@CourseListActivity, PaidCourseActivity::class.java,
                            Pair("source_language", it.sourceLanguage),
                            Pair("target_language", it.targetLanguage),
                            Pair("intent_is_first_time", isFirstTime),
                            Pair("intent_course_id", it.id),
                            Pair("parent_screen", parentScreen))
                        finish()
                    }
                }
            }
        }
    }
}
