package com.talveren.app.presentation.unittest

import app.navigation.NavigationParam
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.common.Screen
import com.talveren.app.presentation.common.createNavIntent
import com.talveren.app.presentation.lesson.CardLessons
import kotlinx.android.synthetic.main.activity_result.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The unit test ("Revision") as Home opens it: passed with 60 % of its questions right, failed below. */
class UnitTestTest : AppTest() {

    private fun unitTest() = LaunchHelper.open(
        CardLessons.boot().createNavIntent(
            NavigationParam(Screen.UNIT_TEST, listOf("module_type" to ModuleType.GRAMMAR, "unit_id" to "unit-en-g1", "parent_screen" to Screen.HOME))
        )
    )

    @Test
    fun passedAtSixtyPercentOpensTheNextUnit() {
        val learner = CardLessons.newLearner()
        val result = CardLessons.result(unitTest(), right = true)
        assertEquals("Unit completed", result.textResultTitle.text.toString())
        assertEquals("4 of 4 correct", result.textScore.text.toString())
        assertEquals("A and an", result.textNextTitle.text.toString())
        assertEquals("les-en-g2-1", CardLessons.currentGrammarLesson(learner))
    }

    @Test
    fun failedBelowSixtyPercentKeepsTheUnit() {
        val learner = CardLessons.newLearner()
        val result = CardLessons.result(unitTest(), right = false)
        assertEquals("Unit test not passed", result.textResultTitle.text.toString())
        assertEquals("0 of 3 correct", result.textScore.text.toString())
        assertEquals("les-en-g1-1", CardLessons.currentGrammarLesson(learner))
    }
}
