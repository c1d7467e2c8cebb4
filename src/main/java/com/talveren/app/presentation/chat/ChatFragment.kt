package com.talveren.app.presentation.chat

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.talveren.app.R
import app.util.MediaDateUtils
import com.talveren.app.domain.entities.course.QuestionOption
import java.io.File
import java.util.Comparator
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.runOnUiThread
import timber.log.Timber

class ChatFragment : BaseFragment()  {



    /**
     * Writes the bitmap from the background task, then passes the saved file to the fragment on
     * the UI thread.
     */
    class ScreenshotSaveTask(private val bitmap: Bitmap, private val context: Context, private val chatFragment: ChatFragment) {

        fun captureScreenshotAsync(task: AnkoAsyncContext<ChatFragment>) {
            val file = MediaDateUtils.saveBitmapToCacheDir(bitmap, "screenshot.jpg", context)
            context.runOnUiThread {
                Timber.d("File Path $file ")
                chatFragment.handleFileSelected(file)
            }
        }
    }

    class ReportIssueTask(private val chatFragment: ChatFragment, private val issueType: String, private val issueDetail: String) {

        // Saves a screenshot in the background, then submits the report on the UI thread
        fun captureAndSubmitReport(task: AnkoAsyncContext<Context>) {
            val file = MediaDateUtils.saveBitmapToFilesDir(chatFragment.getBackgroundBitmap(), "screenshot.jpg", chatFragment.context)
            // If the app context is null, the screenshot is still saved but no report is sent.
            chatFragment.getAppContext()?.runOnUiThread {
                Timber.d("File Path $file ")
                // Missing lesson, unit or question ids are sent as empty strings, so the report
                // still goes out.
                chatFragment.getViewModel().reportQuestionsIssue(
                    file.toString(), chatFragment.getUnit()?.lessons?.firstOrNull()?.id ?: "", chatFragment.getUnit()?.id ?: "",
                    chatFragment.getModuleType().toString(), chatFragment.getCurrentQuestion()?.id ?: "", issueType, issueDetail
                ).observe(chatFragment) {
                    // Here `this` is the Context that runOnUiThread was called on, so the toast
                    // uses the app context.
                    showReportResultToast(this,it)
                }
            }
        }

        /**
         * Only true counts as success. False and null both show the generic error message.
         */
        private fun showReportResultToast(context: Context, data: Boolean?) {
            when (data) {
                true -> {
                    Toast.makeText(context, "Report issue submitted successfully", Toast.LENGTH_SHORT).show()
                }
                false -> {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
                null -> {
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    class QuestionOptionComparator : Comparator<QuestionOption> {
        override fun compare(o1: QuestionOption, o2: QuestionOption): Int {
            // Sorts by optionId in ascending order. If optionId is nullable, compareValues puts
            // nulls first.
            return compareValues(o1.optionId, o2.optionId)
        }
    }






}
