/*
 * Shows a yes/no confirmation for a chosen course, with its texts taken from a context set up for
 * the course's source language. onCreate fills the layout, makes the window transparent and full
 * width, sets the title, info text and button labels, and then wires the buttons. "Yes" posts a
 * CoursePositionEvent on the default EventBus and dismisses the dialog. "No" only dismisses it, so
 * what choosing a course means is left to the event's subscribers.
 */
package app.mycourse

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.events.CoursePositionEvent
import listeners.onClick
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.presentation.common.getLanguageConfiguration
import com.talveren.app.presentation.common.getLanguageDisplayName
import org.greenrobot.eventbus.EventBus

/**
 * A null title makes onCreate fall back to the localized text_select_course string.
 */
class CourseConfirmDialog(
    context: Context,
    private val course: Course,
    private val title: String? = null
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_my_course)
        window?.apply {
            // The transparent window background lets the layout's own shape show, and the width
            // spans the screen while the height wraps the content.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Null languages become empty strings so that the language helpers always get a non-null
        // code.
        val source = course.sourceLanguage ?: ""
        val target = course.targetLanguage ?: ""
        timber.log.Timber.d("Course : ${course.id}Source : $source\nTarget : $target")
        val config = context.getLanguageConfiguration(source)
        // The new context carries the configuration built from the source language, so every
        // string read through ctx below uses it, while the dialog's own context is left unchanged.
        val ctx = context.createConfigurationContext(config)
        // The target code is lowercased before lookup, so "EN" is looked up as "en".
        val targetLanguage = target.toLowerCase().getLanguageDisplayName(
            ctx
        )
        findViewById<AppCompatTextView>(R.id.text_experience_info).text =
            ctx.getString(R.string.course_confirm_text, targetLanguage)
        title?.let {
            findViewById<AppCompatTextView>(R.id.text_dialog_title).text = title
        } ?: run {
            findViewById<AppCompatTextView>(R.id.text_dialog_title).text = ctx.getString(R.string.text_select_course)
        }
        findViewById<AppCompatButton>(R.id.btnNegative).text =
            ctx.getString(R.string.confirm_no)
        findViewById<AppCompatButton>(R.id.btnPositive).text =
            ctx.getString(R.string.confirm_yes)
        setupButtons()
    }

    private fun setupButtons() {
        findViewById<AppCompatButton>(R.id.btnNegative).onClick {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.btnPositive).onClick {
            // The event carries the selected course with an empty string as its second argument.
            EventBus.getDefault().post(CoursePositionEvent(course, ""))
            dismiss()
        }
    }
}
