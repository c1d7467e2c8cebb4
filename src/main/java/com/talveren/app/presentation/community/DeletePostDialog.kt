/*
 * Confirms deleting a whole post, reusing a two-button dialog layout and setting its title,
 * message and button labels to delete-post strings. Tapping yes posts DeletePostEvent carrying the
 * post and then closes the dialog, while tapping no only closes it. No deletion happens here;
 * subscribers to that event do the work.
 */
package com.talveren.app.presentation.community

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.events.DeletePostEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.community.Post
import com.talveren.app.presentation.ResizableDialog
import listeners.onClick
import com.talveren.app.presentation.common.views.VectorCompatButton
import org.greenrobot.eventbus.EventBus

class DeletePostDialog(
    context: Context,
    val post: Post
) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fifi_chat_exit)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Must run after setContentView, because the view lookups are used without null checks.
        bindViews()
    }

    private fun bindViews() {
        // The labels are set in code, overriding whatever text the layout defines.
        findViewById<VectorCompatButton>(ViewIds.btnNegative).text =
            context.getString(R.string.confirm_no)
        findViewById<VectorCompatButton>(ViewIds.btnPositive).text = context.getString(R.string.yes)
        findViewById<VectorCompatButton>(ViewIds.btnNegative).onClick {
            dismiss()
        }

        findViewById<VectorCompatButton>(ViewIds.btnPositive).onClick {
            EventBus.getDefault().post(DeletePostEvent(post))
            dismiss()
        }
        findViewById<AppCompatTextView>(ViewIds.dialogTitle).text =
            context.getString(R.string.delete_post)
        findViewById<AppCompatTextView>(ViewIds.dialogMessage).text =
            context.getString(R.string.are_you_sure_delete)
    }
}
