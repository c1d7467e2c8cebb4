/*
 * Asks the user to confirm a course, with every label written in the course's source language
 * rather than the app's current one. onCreate sets the layout, makes the window transparent and
 * full width, and then calls setupViews. That order matters, because setupViews finds its views by
 * id in the inflated layout. The positive button posts a CoursePositionEvent for this course with
 * no position on the default EventBus and then closes the dialog. The negative button only closes
 * it.
 */
package app.course.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.talveren.app.R
import com.talveren.app.domain.entities.course.Course
import app.events.CoursePositionEvent
import com.talveren.app.presentation.ResizableDialog
import com.talveren.app.presentation.common.getLanguageConfiguration
import com.talveren.app.presentation.common.getLanguageDisplayName
import listeners.onClick
import com.talveren.app.R.id as ViewIds
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class ConfirmCourseDialog(context: Context, val course: Course) :
    ResizableDialog(context) {

    private fun setupViews() {
        // A missing tag becomes an empty string so the language helpers below always get a
        // non-null String.
        val sourceTag = course.sourceLanguage ?: ""
        val targetTag = course.targetLanguage ?: ""

        val userLocale = context.getLanguageConfiguration(sourceTag)
        // Every string below is read from this context, so the titles and buttons follow the
        // source language and not the device locale.
        val localizedContext = context.createConfigurationContext(userLocale)

        // Both tags are lowercased with the default locale before being turned into display names,
        // and both names are rendered in the source language.
        val targetLangLocalizedName =
            targetTag.lowercase(Locale.getDefault()).getLanguageDisplayName(localizedContext)
        val motherTongueLocalizedName =
            sourceTag.lowercase(Locale.getDefault()).getLanguageDisplayName(localizedContext)

        findViewById<AppCompatButton>(ViewIds.btnNegative).text = localizedContext.getString(R.string.confirm_no)
        findViewById<AppCompatButton>(ViewIds.btnPositive).text = localizedContext.getString(R.string.confirm_yes)
        findViewById<AppCompatTextView>(ViewIds.confirmTitle).text =
            localizedContext.getString(R.string.confirm_course_title, targetLangLocalizedName)
        findViewById<AppCompatTextView>(ViewIds.confirmMessage).text =
            localizedContext.getString(R.string.confirm_course_message, motherTongueLocalizedName)
        findViewById<AppCompatButton>(ViewIds.btnNegative).onClick { dismiss() }
        findViewById<AppCompatButton>(ViewIds.btnPositive).onClick {
            // The event is posted before dismiss, so subscribers receive it while the dialog is
            // still showing.
            EventBus.getDefault()
                .post(
                    CoursePositionEvent(
                        course = course,
                        position = null,
                    ),
                )
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_course)
        // window can be null, and then the background and size are left unchanged.
        window?.apply {
            // A transparent window background lets the layout's own background and shape show
            // through.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT,
            )
        }
        // Must run after setContentView, since findViewById needs the inflated layout.
        setupViews()
    }
}
