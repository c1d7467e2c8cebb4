/*
 * Links the signed-in user to a teacher account with a code and opens the dashboard's teachers
 * tab. On create it first asks GetLinkedTeacher, and any successful result with data jumps
 * straight to that tab. Otherwise the code field and button drive LinkTeacherAccount, and a
 * progress view is shown while each call runs.
 */
package com.talveren.app.presentation.classes.teacher

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.navigation.NavigationParam
import com.talveren.app.R
import com.talveren.app.domain.usecases.Result
import com.talveren.app.domain.usecases.teacher.GetLinkedTeacher
import com.talveren.app.domain.usecases.teacher.LinkTeacherAccount
import com.talveren.app.presentation.BaseActivity
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.dashboard.DashboardTab
import javax.inject.Inject

/**
 * Opened from the learning mode's "Are you a teacher?": links the user to their teacher account
 * with the code the teacher was given, and opens the dashboard's teachers tab, where a linked
 * teacher sets their availability. A user already linked goes straight there.
 */
class TeacherAccountActivity : BaseActivity() {

    @Inject
    lateinit var getLinkedTeacher: GetLinkedTeacher

    @Inject
    lateinit var linkTeacherAccount: LinkTeacherAccount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_account)
        findViewById<ImageView>(R.id.imageBack).setOnClickListener { onBackPressed() }
        val progress = findViewById<View>(R.id.progressTeacher)
        // The progress view is hidden once any result arrives; a failure or null data simply
        // leaves the link form in place.
        getLinkedTeacher(Unit).observe(this) { result ->
            progress.visibility = View.GONE
            if ((result as? Result.Success)?.data != null) openTeachersTab()
        }
        findViewById<Button>(R.id.buttonLink).setOnClickListener {
            val code = findViewById<EditText>(R.id.editTeacherCode).text.toString().trim()
            // An empty code is ignored without calling the use case.
            if (code.isEmpty()) return@setOnClickListener
            progress.visibility = View.VISIBLE
            // Each click starts and observes a new link request.
            linkTeacherAccount(code).observe(this) { result ->
                progress.visibility = View.GONE
                // Only a Success carrying true counts as linked; anything else shows the error
                // text.
                if ((result as? Result.Success)?.data == true) openTeachersTab()
                else findViewById<TextView>(R.id.textTeacherError).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Also reached for an already linked user, who sees the same "linked" toast.
     */
    private fun openTeachersTab() {
        Toast.makeText(this, R.string.teacher_account_linked, Toast.LENGTH_SHORT).show()
        navigate(NavigationParam(Screen.DASHBOARD, listOf("selected_tab" to DashboardTab.TEACHERS)))
    }
}
