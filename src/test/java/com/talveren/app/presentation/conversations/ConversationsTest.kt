/*
 * Signs a new user into the English course, opens the Conversation module from Explore and taps a
 * unit, then checks the lesson launch intent: its target class and its lesson, unit, module type
 * and colour extras.
 */
package com.talveren.app.presentation.conversations

import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.courses.AreaBackend.click
import com.talveren.app.presentation.lesson.LessonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The conversation units open their lesson. */
class ConversationsTest : AppTest() {

    @Test
    fun aConversationUnitOpensItsLesson() {
        AreaBackend.signInNewUser("Kiran", "course-english")
        val screen = AreaBackend.fromExplore("Conversation").get()
        click(screen, "At the shop")
        // The lesson is not opened here, because Robolectric only records the started intent, so
        // the extras are read straight from it.
        val lesson = shadowOf(screen).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, lesson.component!!.className)
        assertEquals("les-en-c1-1", lesson.getStringExtra("lesson_id"))
        assertEquals("unit-en-c1", lesson.getStringExtra("unit_id"))
        assertEquals(ModuleType.CONVERSATION, lesson.getSerializableExtra("module_type"))
        assertEquals("#F3E5F5", lesson.getStringExtra("conv_learn_color"))
    }
}
