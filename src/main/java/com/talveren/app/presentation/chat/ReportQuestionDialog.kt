/*
 * A dialog for reporting a problem with a question. The user picks one reason from a radio group.
 * Choosing the Other reason reveals a free-text field. On submit, the chosen reason code and an
 * optional message go out as a ReportSubmitQuestionEvent on the default EventBus, and the dialog
 * closes. Nothing is posted when no reason is selected, or when the Other text field is visible
 * but empty.
 */
package com.talveren.app.presentation.chat

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.core.view.isVisible
import app.events.ReportSubmitQuestionEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import org.greenrobot.eventbus.EventBus
import listeners.onClick

class ReportQuestionDialog(context: Context): Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_questions)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With cancel disabled, back presses and outside touches do not close the dialog. Only the
        // close image or a successful submit does.
        setCancelable(false)

        findViewById<ImageView>(ViewIds.imageClose).onClick { dismiss() }
        findViewById<RadioGroup>(ViewIds.rgReportType).setOnCheckedChangeListener { group, checkedId ->
            onReportTypeChanged(group, checkedId)
        }
        // The buttons are checked in order and the first checked one wins. Because they share a
        // radio group, at most one can be checked. The string codes are passed into the event
        // unchanged.
        findViewById<VectorCompatButton>(ViewIds.buttonReportSubmit).onClick { when {
            findViewById<RadioButton>(ViewIds.rbSpellingMistake).isChecked -> submitReport("SPELLING_MISTAKE")
            findViewById<RadioButton>(ViewIds.rbCannotUnderstand).isChecked -> submitReport("CANNOT_UNDERSTAND")
            findViewById<RadioButton>(ViewIds.rbWrongMissingFeedback).isChecked -> submitReport("WRONG_MISSING_FEEDBACK")
            findViewById<RadioButton>(ViewIds.rbAnswerIncorrectlyMarked).isChecked -> submitReport("ANSWER_INCORRECTLY_MARKED")
            findViewById<RadioButton>(ViewIds.rbNotTaught).isChecked -> submitReport("NOT_TAUGHT")
            // Only the Other reason carries a message: the field's current text, converted to a
            // plain String.
            findViewById<RadioButton>(ViewIds.rbOther).isChecked -> submitReport("OTHER", findViewById<EditText>(ViewIds.etOtherReason).text.toString())
            else -> {
                Toast.makeText(context, context.getString(R.string.please_select_an_option), Toast.LENGTH_SHORT).show()
            }
            }
        }
    }

    override fun show() {
        super.show()
        // onCreate runs before the first show returns, so the views exist here. Clearing the check
        // on every show resets the selection from the last time. It also fires the change listener
        // with no selection, which hides the Other text field again.
        findViewById<RadioGroup>(ViewIds.rgReportType).clearCheck()
    }

    private fun onReportTypeChanged(group: RadioGroup, checkedId: Int) {
        // Visibility follows the Other button's checked state directly, not the listener's
        // arguments.
        if (findViewById<RadioButton>(ViewIds.rbOther).isChecked) {
            findViewById<EditText>(ViewIds.etOtherReason).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(ViewIds.etOtherReason).visibility = View.GONE
        }
    }

    private fun submitReport(issueType: String, issueMessage: String? = null) {
        val editText = findViewById<EditText>(ViewIds.etOtherReason)
        // The field is visible exactly when Other is checked. An empty field then shows an inline
        // error and returns early, leaving the dialog open with nothing posted.
        if (editText.isVisible) {
            val text = editText.text
            if (text.isNullOrEmpty()) {
                editText.error = context.getString(R.string.error_empty_text)
                return
            }
            EventBus.getDefault().post(ReportSubmitQuestionEvent(issueType, issueMessage))
            dismiss()
        } else {
            EventBus.getDefault().post(ReportSubmitQuestionEvent(issueType, issueMessage))
            dismiss()
        }
    }
}
