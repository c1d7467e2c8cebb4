/*
 * Collects feedback on a webinar session: the session from the intent extras goes to the view
 * model, and the view model's state drives the progress bar and form visibility and delivers
 * navigation and error events. Submitting turns the radio choice, the checked chips and the
 * comment into one submit call. It needs a radio selection; without one, an error is shown
 * instead. Skip and back are both handed to the view model.
 */
package com.talveren.app.presentation.webinar.feedback

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer

import com.google.android.material.chip.Chip
import com.talveren.app.R
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.views.VectorCompatButton
import com.talveren.app.presentation.model.webinar.WebinarSession

import javax.inject.Inject

import listeners.onClick
import org.jetbrains.anko.sdk27.coroutines.onEditorAction
import com.talveren.app.R.id as ViewIds
import webinarfeedback.FeedbackViewModel
import webinarfeedback.FeedbackViewState

class FeedbackActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: FeedbackViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webinar_feedback)
        init()
    }


    private fun init() {

        // If there are no extras, setWebinarSession is never called. A missing key gives a null
        // parcelable, which is passed on unchanged.
        intent.extras?.let {
            viewModel.setWebinarSession(
                it.getParcelable<WebinarSession>(
                    "webinar_session_details"
                )
            )
        }

        // The observer is tied to this activity's lifecycle, and null states are ignored in
        // onStateChanged.
        viewModel.state.observe(this, Observer(::onStateChanged))

        findViewById<TextView>(ViewIds.textSkip).onClick { skipFeedback() }
        // Any of these four IME actions submits exactly like the button does. Other actions do
        // nothing.
        findViewById<EditText>(ViewIds.editTextComment).onEditorAction { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEND,
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {
                    submitFeedback()
                }
            }
        }
        findViewById<VectorCompatButton>(ViewIds.buttonSubmit).onClick { submitFeedback() }
    }


    /**
     * super is not called, so the activity does not close on its own; the view model decides what
     * back does.
     */
    override fun onBackPressed() {
        viewModel.onBackPressed()
    }

    private fun onStateChanged(feedbackViewState: FeedbackViewState?) {
        feedbackViewState?.let { renderState(it) }
    }

    private fun onSubmitResult(result: Unit) {
        // Observed only so that the submission runs
    }

    private fun skipFeedback() {
        viewModel.skip()
    }

    private fun submitFeedback() {
        val radioGroup = findViewById<RadioGroup>(ViewIds.radioGroupFeedback)
        val id = radioGroup.checkedRadioButtonId
        // -1 is what RadioGroup reports when no button is checked.
        if (id != -1) {
            // Any checked id other than radioButtonLiked counts as not liked.
            val isLiked = when (id) {
                R.id.radioButtonLiked -> true
                else -> false
            }
            val editText: EditText = findViewById(ViewIds.editTextComment)
            val reason = editText.text
            // Reasons follow chip order, so checking Teacher and then Lesson materials still gives
            // [LESSON_MATERIALS, TEACHER].
            val reasons = ArrayList<String>()
            if (findViewById<Chip>(ViewIds.chipEasyToUnderstand).isChecked)
                reasons.add("EASY_TO_UNDERSTAND")

            if (findViewById<Chip>(ViewIds.chipTechnicalQuality).isChecked)
                reasons.add("TECHINCAL_QUALITY")

            if (findViewById<Chip>(ViewIds.chipLessonMaterials).isChecked)
                reasons.add("LESSON_MATERIALS")

            if (findViewById<Chip>(ViewIds.chipTeacher).isChecked)
                reasons.add("TEACHER")

            // An empty reason list and an empty comment are both sent as null rather than as empty
            // values.
            viewModel.submit(
                isLiked,
                reasons.ifEmpty { null },
                if (!TextUtils.isEmpty(reason)) reason.toString() else null
            )
                .observe(this, ::onSubmitResult)
        } else {
           // The error is set on a dedicated anchor radio button so that the message appears next
           // to the group.
           findViewById<RadioButton>(ViewIds.radioButtonErrorAnchor).error =
               getString(R.string.please_select_an_option)
        }
    }

    private fun renderState(state: FeedbackViewState) {
        if (state.isLoading) {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        }

        // Navigation and errors are read through getContentIfNotHandled, and each is acted on only
        // when content comes back.
        state.navigateEvent?.getContentIfNotHandled()?.let { navigate(it) }

        if (state.errorEvent?.getContentIfNotHandled() != null)
            Toast.makeText(
                this,
                R.string.something_went_wrong,
                Toast.LENGTH_SHORT
            ).show()

        if (state.isFormVisible)
            findViewById<Group>(ViewIds.groupForm).visibility = View.VISIBLE
        else
            findViewById<Group>(ViewIds.groupForm).visibility = View.GONE
    }
}
