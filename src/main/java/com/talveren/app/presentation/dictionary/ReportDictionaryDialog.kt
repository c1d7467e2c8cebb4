/*
 * Shows a non-cancelable dialog where the user picks what is wrong with a dictionary entry. On
 * submit it posts a ReportSubmitQuestionEvent to the default EventBus, carrying a reason code and,
 * for the other reason, the typed text. The submit handler maps the checked radio button to a
 * code, sendReport checks the free-text field when it is visible, and clearTextAndDismiss empties
 * that field and closes the dialog. Choosing the other reason reveals the field, and show resets
 * the selection each time.
 */
package com.talveren.app.presentation.dictionary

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
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import app.events.ReportSubmitQuestionEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

class ReportDictionaryDialog(context: Context) : Dialog(context) {

    private var reportText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_dictionary)
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Back presses and outside taps do nothing; only the close icon or a completed submit
        // dismisses the dialog.
        setCancelable(false)
        findViewById<ImageView>(ViewIds.imageClose).onClick {
            clearTextAndDismiss()
        }
        findViewById<RadioGroup>(ViewIds.radioGroupReportReason).setOnCheckedChangeListener { radioGroup, id ->
            onReasonChecked(radioGroup, id)

        }
        findViewById<VectorCompatButton>(ViewIds.buttonReportSubmit).onClick {
                // The first checked button in this order wins; radioWrongImage and radioImageIssue
                // both send WRONG_IMAGE, and only OTHER carries a message.
                if(findViewById<RadioButton>(ViewIds.radioSpellingMistake).isChecked)  sendReport("SPELLING_MISTAKE", null)
                else if (findViewById<RadioButton>(ViewIds.radioWrongImage).isChecked)  sendReport("WRONG_IMAGE", null)
                else if (findViewById<RadioButton>(ViewIds.radioImageIssue).isChecked)  sendReport("WRONG_IMAGE", null)
                else if (findViewById<RadioButton>(ViewIds.radioOther).isChecked)  {
                    val issue=findViewById<EditText>(ViewIds.editTextOtherIssue).text.toString()
                     sendReport("OTHER", issue)
                }
                else
                {
                    // With no reason checked, the dialog stays open.
                    val warningToast = Toast.makeText(context, context?.getString(R.string.please_select_an_option), Toast.LENGTH_SHORT)
                    warningToast.show()
                }

        }
    }

    override fun show() {
        super.show()
        // This runs after super.show(), which creates the views the first time the dialog is
        // shown. Clearing the check also fires the change listener, which hides the text field
        // again.
        findViewById<RadioGroup>(ViewIds.radioGroupReportReason).clearCheck()
    }

    private fun clearTextAndDismiss() {
        findViewById<EditText>(ViewIds.editTextOtherIssue).text.clear()
        dismiss()
    }

    /**
     * Ignores its arguments and reads radioOther directly.
     */
    private fun onReasonChecked(radioGroup: RadioGroup, id: Int) {
        if (findViewById<RadioButton>(ViewIds.radioOther).isChecked) {
           findViewById<EditText>(ViewIds.editTextOtherIssue).visibility=View.VISIBLE
        } else findViewById<EditText>(ViewIds.editTextOtherIssue).visibility=View.GONE
    }

    private fun sendReport(option1: String, message: String?) {
        // The field is visible only while Other is checked, so this branch is the Other path; for
        // example, typing "blurry" posts OTHER with "blurry".
        if(findViewById<EditText>(ViewIds.editTextOtherIssue).visibility==View.VISIBLE){
            // Text made only of spaces counts as filled; an empty field shows the error and keeps
            // the dialog open.
            if(findViewById<EditText>(ViewIds.editTextOtherIssue).text.isNullOrEmpty()) findViewById<EditText>(ViewIds.editTextOtherIssue).error = context.getString(R.string.error_empty_text)
            else {
                EventBus.getDefault().post(ReportSubmitQuestionEvent(option1,message))
                clearTextAndDismiss()

            }
        }else {
            EventBus.getDefault().post(ReportSubmitQuestionEvent(option1,message))
            clearTextAndDismiss()
        }
    }
}
