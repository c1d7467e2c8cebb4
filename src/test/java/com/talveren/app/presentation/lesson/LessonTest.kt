/*
 * Runs card lessons through CardLessons: a fresh learner boots the app, taps Learn and answers
 * every card, and the tests then check the result screen against the server. Answering all cards
 * right must show every card correct, the coins the server credited and the next grammar lesson.
 * Answering all wrong must show wrong-answer feedback and a zero score.
 */
package com.talveren.app.presentation.lesson

import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.LaunchHelper
import com.talveren.app.presentation.result.ResultActivity
import kotlinx.android.synthetic.main.activity_result.*
import kotlinx.android.synthetic.main.activity_unit_test.textTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A card lesson opened by Home's Learn, answered card by card through to its result. */
class LessonTest : AppTest() {

    @Test
    fun lessonAnsweredRightEndsWithItsCoinsAndUnlocksTheNextLesson() {
        val learner = CardLessons.newLearner()
        val lesson = CardLessons.learn(CardLessons.boot())
        val result = CardLessons.result(lesson, right = true)
        assertEquals("Greetings", (lesson as LessonActivity).textTitle.text.toString())
        assertEquals("Lesson completed", result.textResultTitle.text.toString())
        assertEquals("6 of 6 correct", result.textScore.text.toString())
        val won = CardLessons.coinsOf(learner)
        // At least 5 coins must be won, and the result must show exactly the balance the server
        // holds; a new learner is created with 0 coins.
        assertTrue(won >= 5)
        assertEquals("$won coins", result.textCoinsWon.text.toString())
        assertEquals("les-en-g1-2", CardLessons.currentGrammarLesson(learner))
    }

    @Test
    fun wrongAnswersGetTheirFeedback() {
        val learner = CardLessons.newLearner()
        // With grammar at FINISHED, the session Learn opens has 4 cards, and all of them are
        // answered wrong.
        CardLessons.moveTo(learner, ModuleType.GRAMMAR, "FINISHED", "FINISHED", "FINISHED")
        val lesson = CardLessons.learn(CardLessons.boot())
        val feedback = mutableListOf<List<String>>()
        val result = LaunchHelper.open(CardLessons.answerAll(lesson, right = false) { feedback.add(it) }) as ResultActivity
        assertTrue(feedback.toString(), feedback.any { it.take(2) == listOf("Not quite.", "That is not the right answer.") })
        assertTrue(feedback.toString(), feedback.any { it.containsAll(listOf("0%", "Needs improvement", "Retry")) })
        assertEquals("0 of 4 correct", result.textScore.text.toString())
    }
}
