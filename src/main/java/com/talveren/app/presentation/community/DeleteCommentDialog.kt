/*
 * Asks the user to confirm deleting a comment. The negative button just closes the dialog. The
 * positive button posts CommunityDeleteCommentEvent with the post and comment and then closes,
 * leaving the deletion to whatever subscribes to that event.
 */
package com.talveren.app.presentation.community

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import app.events.CommunityDeleteCommentEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.community.CommentsCommunityEntity
import com.talveren.app.domain.entities.community.Post
import listeners.onClick
import com.talveren.app.presentation.common.views.VectorCompatButton
import org.greenrobot.eventbus.EventBus

class DeleteCommentDialog(
    context: Context,
    val post: Post,
    val comment: CommentsCommunityEntity?
) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_comment)
        // The transparent background lets the layout's own shape show; the width fills the screen
        // and the height wraps the content.
        window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<VectorCompatButton>(ViewIds.btnNegative).onClick {
            dismiss()
        }
        findViewById<VectorCompatButton>(ViewIds.btnPositive).onClick {
            // comment may be null and is passed on unchanged.
            EventBus.getDefault().post(
                CommunityDeleteCommentEvent(post, comment)
            )
            dismiss()
        }
    }
}
