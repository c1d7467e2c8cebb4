/*
 * Shows a dialog where the user picks one reason for reporting a community profile, and posts that
 * choice on the default EventBus. The radio group decides whether the free-text field is visible,
 * and only the Other reason uses that field. On submit, the code checks the radio buttons in a
 * fixed order and validates the choice. It then clears the text field, posts a
 * ReportCommunityProfileEvent and dismisses the dialog. show clears the radio selection each time,
 * so a reused instance opens with nothing picked.
 */
package com.talveren.app.presentation.community.wall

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
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.community.ReportProfileIssue
import com.talveren.app.presentation.common.views.VectorCompatButton
import app.events.ReportCommunityProfileEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus

class ReportUserDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_user)

        // The window is restyled only when it exists. The default background is replaced with a
        // transparent one, the width spans the screen and the height follows the content.
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Back presses and outside taps do not close the dialog, so only the close icon or a
        // successful submit dismisses it.
        setCancelable(false)

        findViewById<ImageView>(ViewIds.imageClose).onClick {
            dismiss()
        }

        // Setup RadioGroup listener
        findViewById<RadioGroup>(ViewIds.radioGroupReport)
            .setOnCheckedChangeListener { group, checkedId ->
                updateOtherInputVisibility(group, checkedId)
            }

        // Setup Submit button
        findViewById<VectorCompatButton>(ViewIds.buttonReportSubmit)
            .onClick {
                // The first checked button in this order decides the issue. If none is checked,
                // the user sees a toast and nothing is posted.
                val selectedIssue = when {
                    findViewById<RadioButton>(ViewIds.radioPersonalDetails).isChecked -> ReportProfileIssue.PERSONAL_DETAILS
                    findViewById<RadioButton>(ViewIds.radioInappropriateContent).isChecked -> ReportProfileIssue.INAPPROPRIATE_CONTENT
                    findViewById<RadioButton>(ViewIds.radioPromotional).isChecked -> ReportProfileIssue.PROMOTIONAL
                    findViewById<RadioButton>(ViewIds.radioAbusive).isChecked -> ReportProfileIssue.ABUSIVE
                    findViewById<RadioButton>(ViewIds.radioFakeAccount).isChecked -> ReportProfileIssue.FAKE_ACCOUNT
                    findViewById<RadioButton>(ViewIds.radioOther).isChecked -> ReportProfileIssue.OTHER
                    else -> {
                        Toast.makeText(context, context.getString(R.string.please_select_an_option), Toast.LENGTH_SHORT).show()
                        return@onClick
                    }
                }

                // Only OTHER carries text. An empty field gets an inline error and the submit
                // stops; every other reason sends null.
                val otherText = if (selectedIssue == ReportProfileIssue.OTHER) {
                    val text = findViewById<EditText>(ViewIds.editTextOther).text
                    if (text.isNullOrEmpty()) {
                        findViewById<EditText>(ViewIds.editTextOther).error = context.getString(R.string.error_empty_text)
                        return@onClick
                    }
                    findViewById<EditText>(ViewIds.editTextOther).text.toString()
                } else null
                
                // The field is cleared before posting so the next report starts empty; its text is
                // already copied into otherText.
                findViewById<EditText>(ViewIds.editTextOther).setText("")
                // Handle submission
                submitReport(selectedIssue, otherText)
            }
    }

    /**
     * The selection is reset after super.show(), once the views exist. Clearing a checked button
     * can fire the change listener, which then hides the Other field.
     */
    override fun show() {
        super.show()
        findViewById<RadioGroup>(ViewIds.radioGroupReport).clearCheck()
    }

    /**
     * Visibility comes from the Other button's checked state, not from checkedId, so the field
     * shows only while Other is checked.
     */
    private fun updateOtherInputVisibility(group: RadioGroup, checkedId: Int) {
        if (findViewById<RadioButton>(ViewIds.radioOther).isChecked) {
            findViewById<EditText>(ViewIds.editTextOther).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(ViewIds.editTextOther).visibility = View.GONE
        }
    }

    /**
     * The report is handed to whichever subscriber listens on the default EventBus. The dialog
     * closes at once and does not wait for a result.
     */
    private fun submitReport(issue: ReportProfileIssue, additionalInfo: String?) {
        EventBus.getDefault().post(
            ReportCommunityProfileEvent(issue, additionalInfo)
        )
        dismiss()
    }
}
