/*
 * Collects post-call feedback: free text plus up to three star ratings, whose visibility follows
 * FeedbackViewModel state. init reads the "incoming_call" details and hands them to the view
 * model. It then starts the user-summary refresh, wires the submit button and observes the state,
 * which renderState maps onto views. On submit, each rating that the state marks as required must
 * be non-zero; the request then goes out and its result shows a toast. Either way the task is
 * replaced with DashboardActivity. Back presses do nothing here.
 */
package com.talveren.app.presentation.instantvideo.feedback

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.loadImage
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.model.video.IncomingCallDetails
import de.hdodenhof.circleimageview.CircleImageView
import javax.inject.Inject
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.talveren.app.R.id as ViewIds

class FeedbackActivity : BaseActivity() {

    /**
     * Supplies the rating requirements and loading flag that renderState and the submit checks
     * read.
     */
    @Inject lateinit var viewModel: FeedbackViewModel

    private fun onStateChanged(state: FeedbackViewState?) {
        // Null states are ignored rather than rendered.
        state?.let(::renderState)
    }

    private fun navigateToDashboard() {
        startActivity(intentFor<DashboardActivity>().apply {
            // CLEAR_TASK together with NEW_TASK empties the back stack, leaving the dashboard as
            // the only screen, so back cannot return to the call or this feedback.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })

        finish()
    }

    private fun renderState(state: FeedbackViewState) {
        // The view model turns this on just before sending feedback, which hides the whole form
        // behind the progress bar.
        if(state.showLoading) {
            findViewById<Group>(ViewIds.groupContent).visibility = View.GONE
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<Group>(ViewIds.groupContent).visibility = View.VISIBLE
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }

        // Each rating's label and bar are shown or hidden together; for a live teacher only the
        // quality pair remains.
        if(state.isTeacherRatingRequired) {
            findViewById<TextView>(ViewIds.textTeacherRating).visibility = View.VISIBLE
            findViewById<RatingBar>(ViewIds.ratingTeacher).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.textTeacherRating).visibility = View.GONE
            findViewById<RatingBar>(ViewIds.ratingTeacher).visibility = View.GONE
        }

        if(state.isMaterialRatingRequired) {
            findViewById<TextView>(ViewIds.textMaterialRating).visibility = View.VISIBLE
            findViewById<RatingBar>(ViewIds.ratingMaterial).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.textMaterialRating).visibility = View.GONE
            findViewById<RatingBar>(ViewIds.ratingMaterial).visibility = View.GONE
        }

        if(state.isQualityRatingRequired) {
            findViewById<TextView>(ViewIds.textQualityRating).visibility = View.VISIBLE
            findViewById<RatingBar>(ViewIds.ratingQuality).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(ViewIds.textQualityRating).visibility = View.GONE
            findViewById<RatingBar>(ViewIds.ratingQuality).visibility = View.GONE
        }
    }

    private fun submitFeedback() {
        // RatingBar floats are widened to Double, and hidden bars are still read and sent with
        // whatever value they hold. The returned LiveData is observed against this activity's
        // lifecycle, and each emission reaches onSubmitResult.
        return viewModel.submitFeedback(
            feedback = findViewById<EditText>(ViewIds.editFeedback).text.toString(),
            ratingTeacher = findViewById<RatingBar>(ViewIds.ratingTeacher).rating.toDouble(),
            ratingContent = findViewById<RatingBar>(ViewIds.ratingMaterial).rating.toDouble(),
            ratingQuality = findViewById<RatingBar>(ViewIds.ratingQuality).rating.toDouble()
        ).observe(this, Observer { onSubmitResult(success = it) })
    }

    private fun onSubmitResult(success: Boolean) {
        // Success and failure both end on the dashboard; only the toast text differs.
        if (success) {
            Toast.makeText(this, R.string.user_feedback_submitted, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show()
        }

        navigateToDashboard()
    }

    private fun init() {
        val incomingCallDetails = intent?.extras?.getParcelable<IncomingCallDetails>("incoming_call")
        // Must be set before submitting, since the view model takes the call id from it.
        viewModel.incomingCall = incomingCallDetails

        findViewById<TextView>(ViewIds.textUserName).text = incomingCallDetails?.callerName ?: ""
        incomingCallDetails?.callerImage?.let { findViewById<CircleImageView>(ViewIds.imageUser).loadImage(it, R.drawable.ic_gender_male, R.drawable.ic_gender_male) }

        // The mapped LiveData only runs its body while observed, so this observer is what applies
        // the rating rules to the state; the emitted Unit itself is ignored.
        viewModel.refreshTeacherStatus().observe(this, Observer { onSummaryChanged(it) })

        findViewById<VectorCompatButton>(ViewIds.buttonSubmit).onClick {
            // toInt truncates, so half a star counts as 0 and is rejected; with no state yet, the
            // rating is treated as not required.
            if(findViewById<RatingBar>(ViewIds.ratingTeacher).rating.toInt() == 0 && viewModel.state.value?.isTeacherRatingRequired == true) {
                Toast.makeText(this@FeedbackActivity, R.string.error_rate_us, Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if(findViewById<RatingBar>(ViewIds.ratingMaterial).rating.toInt() == 0 && viewModel.state.value?.isMaterialRatingRequired == true) {
                Toast.makeText(this@FeedbackActivity, R.string.error_rate_us, Toast.LENGTH_SHORT).show()
                return@onClick
            }

            if(findViewById<RatingBar>(ViewIds.ratingQuality).rating.toInt() == 0&& viewModel.state.value?.isQualityRatingRequired == true) {
                Toast.makeText(this@FeedbackActivity, R.string.error_rate_us, Toast.LENGTH_SHORT).show()
                return@onClick
            }

            submitFeedback()
        }

        // Registered last; the initial default state (all ratings required) renders first and is
        // replaced once the summary arrives.
        viewModel.state.observe(this, Observer { onStateChanged(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_feedback)

        init()
    }

    /**
     * Receives the Unit from refreshTeacherStatus; all the work happens inside that map, so
     * nothing is left to do here.
     */
    private fun onSummaryChanged(t: Unit?) {

    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
