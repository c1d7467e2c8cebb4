/*
 * Shows the user's enrolled courses and reacts to what the view model publishes. Two LiveData
 * streams drive it: a view state, which sets loading, error, empty and dialog visibility and
 * carries one-shot profile, error and navigation events, and the course list, which fills the
 * RecyclerView. Course clicks, course selection and add-course requests arrive as EventBus events,
 * which are handled only between onResume and onPause. Leaving the screen always starts
 * DashboardActivity and finishes this one.
 */
package com.talveren.app.presentation.mycourse

import analytics.AnalyticsTracker
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.loadResourceImage
import com.talveren.app.presentation.courses.CourseListActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import app.events.AddCourseEvent
import app.events.CourseClickEvent
import app.events.CoursePositionEvent
import app.feedback.LoadingDialog
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_my_courses.*
import app.mycourse.CourseConfirmDialog
import app.mycourse.MyCourseAdapter
import app.mycourse.MyCourseViewModel
import app.mycourse.MyCourseViewState
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import listeners.onClick
import timber.log.Timber

class MyCoursesActivity : BaseActivity() {
    /**
     * Must be injected before onCreate runs, because onCreate calls refreshCourses straight away
     * and reading an unset lateinit throws.
     */
    @Inject
    lateinit var viewModel: MyCourseViewModel

    /**
     * Created once; each course-list emission refills this same adapter instead of building a new
     * one.
     */
    private val adapter = MyCourseAdapter()
    private val layoutManager = LinearLayoutManager(this)
    /**
     * Built lazily the first time selection loading is shown, then reused for later shows and
     * dismissals.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Replaced on every CourseClickEvent, so only the most recent confirm dialog is referenced.
     */
    private var myCourseDialog: CourseConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_courses)
        trackMyCourseScreen()
        // Refreshing before init attaches the observers is harmless, because LiveData hands its
        // latest value to an observer when it starts observing.
        viewModel.refreshCourses()
        init()
    }

    override fun onResume() {
        super.onResume()
        // Events posted while the activity is paused are not delivered to these subscribers.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivity<DashboardActivity>()
        finish()
    }

    private fun trackMyCourseScreen() {
        analyticsTracker.logEvent("my_course_screen", eventType = AnalyticsTracker.AnalyticsEventType.CUSTOM)
    }

    private fun init() {
        // The observer is bound to this activity's lifecycle, and null states are ignored.
        viewModel.getViewState().observe(this) { it?.let { renderState(it) } }

        imageBack.onClick {
            startActivity<DashboardActivity>()
            finish()
        }

        setupScrollListener()

        // Each non-null list is pushed into the adapter and replays the entry animation; a null
        // emission changes nothing.
        viewModel.myCourses.observe(this) { courses ->
            courses?.let {
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
                adapter.updateCourses(it)
                runListAnimation()
            }
        }


        buttonRetry.onClick {
            viewModel.refreshCourses()
        }
    }


    /**
     * Runs the item entrance animation over the list.
     */
    private fun runListAnimation() {
        val controller = AnimationUtils.loadLayoutAnimation(
            recyclerView.context,
            R.anim.layout_item_animation
        )
        recyclerView.layoutAnimation = controller
        // Forces the items to be rebound, so that scheduleLayoutAnimation applies to items that
        // are already laid out.
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    private fun setupScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Both branches keep the app bar flat
                if (this@MyCoursesActivity.recyclerView.canScrollVertically(-1)) {
                    appBarLayout.elevation = 0f
                } else {
                    appBarLayout.elevation = 0f
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMyCourseSelected(event: CourseClickEvent) {
        // Opens a cancelable confirmation dialog for the clicked course.
        myCourseDialog = CourseConfirmDialog(this, event.course)
        myCourseDialog?.setCancelable(true)
        myCourseDialog?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseSelected(event: CoursePositionEvent) {
        trackCourseSelected(event.course)
        // The empty observer ignores every value; observing only keeps the returned LiveData
        // active for this activity's lifecycle.
        viewModel.selectCourse(event.course).observe(this) {}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddCourseSelected(event: AddCourseEvent) {
        trackAddCourseClicked()
        // Tells the course list that it was opened from My Courses, then closes this screen.
        startActivity<CourseListActivity>(
            "parent_screen" to Screen.MY_COURSES
        )
        finish()
    }

    private fun trackCourseSelected(course: Course) {
        // Uses joinToString's default ", " separator. The key is left out entirely when categories
        // is null.
        val categories = course.categories?.joinToString()
        val bundle = HashMap<String, Any?>()
        bundle["courseId"] = course.id
        bundle["type"] = course.type
        if (categories != null) bundle["categories"] = categories
        // Example: source "en", target "es", displayText "Basics" gives summary "en to es Basics"
        // and lang_pair "en to es".
        bundle["summary"] = course.sourceLanguage + " to " + course.targetLanguage + " " + course.displayText
        bundle["lang_pair"] = course.sourceLanguage + " to " + course.targetLanguage
        analyticsTracker.logEvent("course_selected",bundle)
        Timber.d("Analytics Starts")
    }

    private fun trackAddCourseClicked() {
        analyticsTracker.logEvent("add_course_clicked")
    }

    /**
     * The blocks run in order, and later ones can override the list visibility set earlier. With
     * showLoading false and showCourseError true, the first block shows the list and the third
     * hides it again while showing noInternetLayout.
     */
    private fun renderState(viewState: MyCourseViewState) {
        if (viewState.showLoading) {
            recyclerView.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

        if (viewState.showSelectionLoading) {
            //show loading progress
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this)
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }

        if (viewState.showCourseError) {
            recyclerView.visibility = View.GONE
            noInternetLayout.visibility = View.VISIBLE
            errorMessageText.text = getString(R.string.error_message_null)
            imageViewNoInternet.loadResourceImage(R.drawable.error_robot)
        } else {
            // Restores the list visibility the loading block chose, undoing any earlier error
            // hide.
            recyclerView.visibility = if (viewState.showLoading) View.GONE else View.VISIBLE
            noInternetLayout.visibility = View.GONE
        }

        if (viewState.showEmptyLayout) {
            errorLayout.visibility = View.VISIBLE
            errorMessageText.text = getString(R.string.error_message_null)
            imageViewNoInternet.loadResourceImage(R.drawable.error_robot)
        } else {
            errorLayout.visibility = View.GONE
        }

        // A null from getContentIfNotHandled skips tracking, and the same applies to the error and
        // navigation reads below.
        viewState.updateProfileEvent?.getContentIfNotHandled()?.let { user ->
            trackUserData(user)
        }

        if (viewState.showError?.getContentIfNotHandled() == true) {
            Snackbar.make(layoutRoot, R.string.something_went_wrong, Snackbar.LENGTH_SHORT).show()
        }

        handleNavigation(viewState.navigateEvent?.getContentIfNotHandled())
    }

    private fun trackUserData(user: User) {
        // Only non-null profile fields are added, but Coins is always set.
        val bundle = HashMap<String, Any>()
        user.name?.let { bundle["Name"]= it}
        user.email?.let { bundle["Email"]= it }
        user.phone?.let { bundle["Phone"]= it }
        user.id?.let { bundle["Identity"]= it }
        bundle["Coins"] = user.coins
        // Language properties are added only when currentCourseId matches an entry in
        // courseStates.
        user.currentCourseId?.let { courseId ->
            bundle["Course_Id"] = courseId
            val currentCourseState = user.courseStates?.find { it.courseId == courseId }
            currentCourseState?.let { state ->
                state.targetLanguage?.let { target ->
                    bundle["Target_Language"] = target
                    Timber.d("Course Data Analytics%s",target)
                }
                state.sourceLanguage?.let { source ->
                    bundle["Source_Language"] = source
                    Timber.d("Course Data Analytics" + source)
                }
                if (state.targetLanguage != null && state.sourceLanguage != null) {
                    val sourceLanguage = state.sourceLanguage!!.toLowerCase()
                    val targetLanguage = state.targetLanguage!!.toLowerCase()
                    // Both codes are lowercased with the default locale and joined by "2". For
                    // example, "EN" and "Fr" give "en2fr".
                    val languagePair = "${sourceLanguage}2$targetLanguage"
                    bundle["Course_Langpair"] = languagePair
                }
            }
        }
        analyticsTracker.setUserProperties(bundle)
    }

    private fun handleNavigation(destination: Screen?) {
        // A null destination means there is no pending navigation. Every non-null screen currently
        // opens the dashboard and finishes this activity.
        when (destination) {
            null -> {}
            Screen.DASHBOARD -> {
                startActivity<DashboardActivity>()
                finish()
            }
            else -> {
                startActivity<DashboardActivity>()
                finish()
            }
        }
    }
}
