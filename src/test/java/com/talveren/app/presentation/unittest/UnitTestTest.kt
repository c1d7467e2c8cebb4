package com.talveren.app.presentation.unittest

import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.lesson.CardLessons
import kotlinx.android.synthetic.main.activity_result.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The unit test ("Revision") opened by Home's Learn when it is due: passed with 60 % of its questions right, failed below. */
class UnitTestTest : AppTest() {

    /** The learner's grammar unit 1 has its unit test due: Home's Learn opens it. */
    private fun unitTest(learner: String): android.app.Activity {
        CardLessons.moveTo(learner, ModuleType.GRAMMAR, "lvl-en-g1", "unit-en-g1", "UNIT_TEST")
        return CardLessons.learn(CardLessons.boot()).also { assertTrue(it is UnitTestActivity) }
    }

    @Test
    fun passedAtSixtyPercentOpensTheNextUnit() {
        val learner = CardLessons.newLearner()
        val result = CardLessons.result(unitTest(learner), right = true)
        assertEquals("Unit completed", result.textResultTitle.text.toString())
        assertEquals("4 of 4 correct", result.textScore.text.toString())
        assertEquals("A and an", result.textNextTitle.text.toString())
        assertEquals("les-en-g2-1", CardLessons.currentGrammarLesson(learner))
    }

    @Test
    fun failedBelowSixtyPercentKeepsTheUnit() {
        val learner = CardLessons.newLearner()
        val result = CardLessons.result(unitTest(learner), right = false)
        assertEquals("Unit test not passed", result.textResultTitle.text.toString())
        assertEquals("0 of 3 correct", result.textScore.text.toString())
        assertEquals("UNIT_TEST", CardLessons.currentGrammarLesson(learner))
    }
}
