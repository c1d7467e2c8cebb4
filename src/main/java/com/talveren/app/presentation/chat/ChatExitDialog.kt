/*
 * A confirmation dialog for leaving the chat. Its negative button only closes it. Its positive
 * button broadcasts a CancelBookingEvent on the default EventBus and then closes. The message
 * names the session as either a lesson or a test, depending on the quiz session type passed in.
 */
package com.talveren.app.presentation.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.events.CancelBookingEvent
import com.talveren.app.R.id as ViewIds
import com.talveren.app.R
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.presentation.ResizableDialog
import com.talveren.app.presentation.common.views.VectorCompatButton
import org.greenrobot.eventbus.EventBus
import listeners.onClick

class ChatExitDialog(
    context: Context,
    private val quizSessionType: QuizSessionType
) : ResizableDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fifi_chat_exit)
        // A transparent window background lets only the layout's own drawn shape show. The layout
        // call after setContentView stretches the dialog to the full screen width while keeping
        // its height to its content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupButtons()
    }

    private fun setupButtons() {
         findViewById<VectorCompatButton>(ViewIds.btnNegative).onClick { dismiss() }

         findViewById<VectorCompatButton>(ViewIds.btnPositive).onClick {
             // The dialog does not cancel anything itself. It only posts the event for whichever
             // subscriber is registered, and then closes.
             EventBus.getDefault().post(CancelBookingEvent())
             dismiss()
         }

        // The when is an expression over the enum, so it must be exhaustive. Adding a
        // QuizSessionType constant stops compilation until that constant is mapped here. Only
        // PRACTICE, GRAMMAR_UNIT_TEST and DIAGNOSTIC_TEST get the test wording; every other type
        // gets the lesson wording.
        val type = when (quizSessionType) {
            QuizSessionType.COURSE_FINISHED -> context.getString(R.string.lesson)
            QuizSessionType.CONVERSATION_LESSON -> context.getString(R.string.lesson)
            QuizSessionType.GRAMMAR_LESSON -> context.getString(R.string.lesson)
            QuizSessionType.PRACTICE -> context.getString(R.string.test)
            QuizSessionType.GRAMMAR_UNIT_TEST -> context.getString(R.string.test)
            QuizSessionType.DIAGNOSTIC_TEST -> context.getString(R.string.test)
            QuizSessionType.NONE -> context.getString(R.string.lesson)
            QuizSessionType.CUSTOM_QUIZ -> context.getString(R.string.lesson)
        }
        val tvExitMessage = findViewById<AppCompatTextView>(ViewIds.tvExitMessage)
        // The chosen word fills the placeholder in the exit message format string.
        tvExitMessage.text = context.getString(R.string.fifi_exit_dialog_message, type)
    }
}
