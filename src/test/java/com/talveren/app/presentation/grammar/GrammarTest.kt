/*
 * Opens the Grammar module from Explore for an English-course user and checks two launches that
 * are recorded rather than opened. A lesson title must start LessonActivity with its lesson, its
 * unit and the GRAMMAR module type. A revision entry must start UnitTestActivity for the same
 * unit.
 */
package com.talveren.app.presentation.grammar

import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.courses.AreaBackend
import com.talveren.app.presentation.courses.AreaBackend.click
import com.talveren.app.presentation.lesson.LessonActivity
import com.talveren.app.presentation.unittest.UnitTestActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The grammar units open a lesson or the unit's revision test. */
class GrammarTest : AppTest() {

    @Test
    fun grammarUnitsOpenALessonOrTheRevisionTest() {
        AreaBackend.signInNewUser("Gita", "course-english")
        val grammar = AreaBackend.fromExplore("Grammar").get()
        click(grammar, "Am, is, are")
        val lesson = shadowOf(grammar).nextStartedActivity
        assertEquals(LessonActivity::class.java.name, lesson.component!!.className)
        assertEquals("les-en-g1-2", lesson.getStringExtra("lesson_id"))
        assertEquals("unit-en-g1", lesson.getStringExtra("unit_id"))
        assertEquals(ModuleType.GRAMMAR, lesson.getSerializableExtra("module_type"))
        // The first click only recorded an intent, so the grammar screen is still open, and its
        // revision entry is clicked and read as the next started intent.
        click(grammar, "Revision: Hello and you")
        val unitTest = shadowOf(grammar).nextStartedActivity
        assertEquals(UnitTestActivity::class.java.name, unitTest.component!!.className)
        assertEquals("unit-en-g1", unitTest.getStringExtra("unit_id"))
    }
}
