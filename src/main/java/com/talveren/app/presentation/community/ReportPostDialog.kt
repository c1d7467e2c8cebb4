/*
 * Dialog that asks for a reason to report one post and posts a CommunityReportPostEvent, which
 * CommunityFragment.reportCommunityPost sends to the view model. Each radio button maps to a fixed
 * reason string. Choosing Other reveals a text field whose content must be non-empty and is sent
 * as the message. Back and outside touches do not close it; the close button and a successful
 * submit do.
 */
package com.talveren.app.presentation.community

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.talveren.app.R
import com.talveren.app.presentation.common.views.VectorCompatButton
import app.events.CommunityReportPostEvent
import listeners.onClick
import org.greenrobot.eventbus.EventBus
import com.talveren.app.R.id as ViewIds

/**
 * postId is the post being reported; reason and otherReason keep the last values submitted.
 */
class ReportPostDialog(context: Context, private val postId: String?) : Dialog(context) {

    private var reason = ""
    private var otherReason: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_report_community_post)
        if (window != null) {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
        }
        setCancelable(false)
        findViewById<ImageView>(ViewIds.imageClose).onClick {
            dismiss()
        }
        // Shows the Other text field only while Other is checked.
        findViewById<RadioGroup>(ViewIds.radioGroupReport).setOnCheckedChangeListener { _, _ ->
            if (findViewById<RadioButton>(ViewIds.radioOther).isChecked) {
                findViewById<EditText>(ViewIds.editOtherReason).visibility = View.VISIBLE
            }
            else {
                findViewById<EditText>(ViewIds.editOtherReason).visibility = View.GONE
            }
        }
        // With no option checked, a toast asks for a choice and nothing is sent.
        findViewById<VectorCompatButton>(ViewIds.buttonReportSubmit).onClick {
            if (findViewById<RadioButton>(ViewIds.radioNudity).isChecked) {
                reason = "NUDITY"
                sendReport(reason,null)
            } else if (findViewById<RadioButton>(ViewIds.radioPromotional).isChecked) {
                reason = "PROMOTIONAL"
                sendReport(reason,null)
            } else if (findViewById<RadioButton>(ViewIds.radioSpam).isChecked) {
                reason = "SPAM"
                sendReport(reason,null)
            } else if (findViewById<RadioButton>(ViewIds.radioFakeNews).isChecked) {
                reason = "FAKE_NEWS"
                sendReport(reason,null)
            } else if (findViewById<RadioButton>(ViewIds.radioNotChildFriendly).isChecked) {
                reason = "NOT_CHILD_FRIENDLY"
                sendReport(reason,null)
            } else if (findViewById<RadioButton>(ViewIds.radioOther).isChecked) {
                reason = "OTHER"
                otherReason = findViewById<EditText>(ViewIds.editOtherReason).text.toString()
                sendReport(reason,findViewById<EditText>(ViewIds.editOtherReason).text.toString())
            } else {
                Toast.makeText(context, context.getString(R.string.please_select_an_option), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Each show starts with no option checked; clearing the group also runs the listener above,
     * which hides the Other field.
     */
    override fun show() {
        super.show()
        findViewById<RadioGroup>(ViewIds.radioGroupReport).clearCheck()
    }

    /**
     * While the Other field is visible, an empty entry only sets an error and keeps the dialog
     * open. A null postId sends no event, but the dialog still closes.
     */
    private fun sendReport(reason: String, otherReason: String?) {
        if (findViewById<EditText>(ViewIds.editOtherReason).visibility == View.VISIBLE) {
            if (findViewById<EditText>(ViewIds.editOtherReason).text.isNullOrEmpty()) {
                findViewById<EditText>(ViewIds.editOtherReason).error = context.getString(R.string.error_empty_text)
            }
            else {
                postId?.let {
                    EventBus.getDefault().post(
                        CommunityReportPostEvent(it, reason, otherReason)
                    )
                }
                dismiss()
            }
        }
        else {
            postId?.let {
                EventBus.getDefault().post(
                    CommunityReportPostEvent(it, reason, otherReason)
                )
            }
            dismiss()
        }

    }
}
