/*
 * Drives course choice against the test server. A new user goes from the course list, through a
 * confirm dialog and the learning-mode screen, to the dashboard. A teacher code links an account,
 * a paid course's purchase gate is fed a failed payment, and Explore's modules are opened. Screens
 * are chained with AreaBackend.next, which pauses the current screen and opens whatever it
 * started; where a launch only needs checking, the intent is read from the shadow instead. Most
 * tests end by comparing the server's user record or the started intent with what the screens did.
 */
package com.talveren.app.presentation.courses

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import app.conversation.BaseQuestionFragment
import com.talveren.app.R
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.courses.AreaBackend.click
import com.talveren.app.presentation.courses.AreaBackend.next
import com.talveren.app.presentation.classes.teacher.TeacherAccountActivity
import com.talveren.app.presentation.courses.learningmode.LearningModeActivity
import com.talveren.app.presentation.dashboard.DashboardActivity
import com.talveren.app.presentation.dashboard.DashboardTab
import com.talveren.app.presentation.grammar.GrammarActivity
import com.talveren.app.presentation.lesson.CardLessons
import com.talveren.app.presentation.module.custom.CustomModuleActivity
import com.talveren.app.presentation.model.TransactionItemPresentation
import com.talveren.app.presentation.mycourse.MyCoursesActivity
import com.talveren.app.presentation.payment.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Choosing a course (and the learning mode's teacher account), the purchase gate of a paid course, and Explore's modules. */
class CoursesTest : AppTest() {

    /**
     * Presses the positive button of the most recent dialog, which confirms a course picked in the
     * list, then settles for 200 ms as AreaBackend.click does after its own clicks.
     */
    private fun confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive)!!.performClick()
        LaunchHelper.settle(200)
    }

    @Test
    fun pickingACourseSetsTheUsersCourse() {
        // No courseId is passed, so the user is created and stored in preferences but no course
        // state is written to the server by the sign-in itself.
        val id = AreaBackend.signInNewUser("Nina")
        // a new user after login: LoginActivity opens the course list so
        val courseList = AreaBackend.open(Intent(RuntimeEnvironment.getApplication(), CourseListActivity::class.java)
            .putExtra("parent_screen", Screen.LOGIN).putExtra("intent_is_first_time", true))
        click(courseList.get(), "Speak English with confidence")
        confirmDialog()
        // After the confirm, the course list must have started the learning-mode screen; next()
        // throws an AssertionError if nothing was started.
        val learningMode = next(courseList)
        assertEquals(LearningModeActivity::class.java, learningMode.get().javaClass)
        click(learningMode.get(), "Learn on your own")
        // Learning alone leads straight to the dashboard, and only then is the server record
        // expected to hold the picked course.
        assertEquals(DashboardActivity::class.java, next(learningMode).get().javaClass)
        assertEquals("course-english", AreaBackend.user(id).get("current_course_id").asString)
    }

    @Test
    fun aTeacherLinksTheirAccountFromTheLearningMode() {
        val id = AreaBackend.signInNewUser("Asha")
        val courseList = AreaBackend.open(Intent(RuntimeEnvironment.getApplication(), CourseListActivity::class.java)
            .putExtra("parent_screen", Screen.LOGIN).putExtra("intent_is_first_time", true))
        click(courseList.get(), "Speak English with confidence")
        confirmDialog()
        val learningMode = next(courseList)
        click(learningMode.get(), "Are you a teacher?")
        val account = next(learningMode).get()
        assertEquals(TeacherAccountActivity::class.java, account.javaClass)
        // Waits up to 10 s, in 100 ms settles, for the loading indicator to be gone before a code
        // is typed.
        AreaBackend.until { account.findViewById<View>(R.id.progressTeacher).visibility == View.GONE }
        // A code the server rejects must bring up the error view; the same screen is then reused
        // with a code the test server accepts.
        account.findViewById<EditText>(R.id.editTeacherCode).setText("NOPE1")
        click(account, "Link account")
        AreaBackend.until { account.findViewById<View>(R.id.textTeacherError).visibility == View.VISIBLE }
        account.findViewById<EditText>(R.id.editTeacherCode).setText("asha7")
        click(account, "Link account")
        // The dashboard is not opened through next(); its intent is only read, and its
        // selected_tab extra must name the teachers tab.
        val dashboard = LaunchHelper.nextStarted(account)!!
        assertEquals(DashboardTab.TEACHERS, dashboard.getSerializableExtra("selected_tab"))
        assertTrue(AreaBackend.user(id).get("is_live_teacher").asBoolean)
    }

    @Test
    fun aPaidCourseIsNotEnrolledWithoutPayment() {
        // This user already has the English course, which the drawer's My courses screen needs,
        // and it must still be the current course after the failed purchase.
        val id = AreaBackend.signInNewUser("Omar", "course-english")
        val myCourses = AreaBackend.fromDrawer("My courses")
        assertEquals(MyCoursesActivity::class.java, myCourses.get().javaClass)
        click(myCourses.get(), "Add a course")
        val courseList = next(myCourses)
        click(courseList.get(), "Hindi basics, free")
        confirmDialog()
        val paid = next(courseList)
        click(paid.get(), "Everyday Hindi in short lessons")
        // The buy button starts PaymentActivity for a result; the shadow records that request
        // instead of opening the payment screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnBuyCourse)!!.performClick()
        LaunchHelper.settle(300)
        val purchase = shadowOf(paid.get()).nextStartedActivityForResult
        assertEquals(PaymentActivity::class.java.name, purchase.intent.component!!.className)
        // the billing stand-in answers unpaid: the payment screen returns a failed payment
        val item = purchase.intent.getParcelableExtra<TransactionItemPresentation>("purchased_item")
        // The result is delivered by hand as RESULT_OK carrying PaymentStatus.FAILURE, echoing the
        // purchased_item taken from the request.
        shadowOf(paid.get()).receiveResult(purchase.intent, Activity.RESULT_OK,
            Intent().putExtra("payment_status", PaymentStatus.FAILURE).putExtra("purchased_item", item))
        LaunchHelper.settle(300)
        // The failure dialog's first text must be Payment failed, and the server record must still
        // have English as the current course and no course-hindi state.
        assertEquals("Payment failed", (ShadowDialog.getLatestDialog().window!!.decorView.let { LaunchHelper.texts(it) }).first())
        val user = AreaBackend.user(id)
        assertEquals("course-english", user.get("current_course_id").asString)
        assertFalse(user.get("course_states").toString().contains("\"course-hindi\""))
    }

    @Test
    fun exploreListsTheCoursesModulesWithProgress() {
        AreaBackend.signInNewUser("Lena", "course-english")
        // Opened without next(), so the dashboard stays the current screen and its Explore list
        // can still be read after the Grammar click.
        val dashboard = AreaBackend.dashboard().get()
        click(dashboard, "Explore")
        click(dashboard, "Grammar")
        val root = dashboard.window.decorView
        // The progress bar sits in the row two parents above the title text; for this user the
        // Grammar row must show a progress of 3.
        val grammarRow = AreaBackend.withText(root, "Grammar")!!.parent.parent as View
        assertEquals(3, grammarRow.findViewById<ProgressBar>(R.id.itemProgressBar).progress)
        AreaBackend.waitFor(root, "Conversation")
        // The Grammar click only recorded GrammarActivity as the next started intent, so the
        // dashboard is still on screen when its Conversation row is awaited.
        assertEquals(GrammarActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun exploreOpensACustomModuleAndItsLesson() {
        // With the basic Hindi course, Explore's Words for the day entry must open a custom module
        // screen.
        AreaBackend.signInNewUser("Mira", "course-hindi-basic")
        val module = AreaBackend.fromExplore("Words for the day")
        assertEquals(CustomModuleActivity::class.java, module.get().javaClass)
        click(module.get(), "Hello and yes or no")
        val lesson = next(module).get()
        assertEquals(ModuleType.CUSTOM, lesson.intent.getSerializableExtra("module_type"))
        // The lesson's card may not hold a question at first, so CardLessons.waitFor polls until
        // it is a question fragment with a current question, whose id is then checked.
        CardLessons.waitFor { (CardLessons.card(lesson) as? BaseQuestionFragment)?.currentQuestion() != null }
        assertEquals("q-hi-mcq-1", (CardLessons.card(lesson) as BaseQuestionFragment).currentQuestion()!!.id)
    }
}
