/*
 * Seeds five due grammar questions into a new learner's practice queue through the API, opens
 * practice through Home's Learn, answers every question right, and checks the result screen and
 * that the server raised each item's counter from 0 to 1.
 */
package com.talveren.app.presentation.practice

import com.talveren.app.presentation.AppTest
import com.talveren.app.presentation.lesson.CardLessons
import kotlinx.android.synthetic.main.activity_result.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Practice of the due questions of the learner's practice queue, opened by Home's Learn once five are due (Explore's practice row is not in the build). */
class PracticeTest : AppTest() {

    @Test
    fun practiceAsksTheDueQuestionsAndPutsTheRightOnesAside() {
        val learner = CardLessons.newLearner()
        // joinToString uses its default ", " separator, so the five objects become a valid JSON
        // array once the brackets are added below.
        val due = listOf("q-en-mcq-1", "q-en-tf-1", "q-en-fib-1", "q-en-seq-1", "q-en-mtf-1").joinToString {
            """{"id": "$it", "practiceStrength": 0, "counter": 0, "counterUpdatedOn": 0, "itemType": "GRAMMAR_QUESTION"}"""
        }
        CardLessons.api("POST", "v1/practice_queue", """{"user_id": "$learner", "course_id": "course-english", "practice_queue": [$due]}""")
        // learn receives the booted home screen, and the test relies on five due items sending it
        // to PracticeActivity rather than to a lesson.
        val practice = CardLessons.learn(CardLessons.boot())
        assertTrue(practice is PracticeActivity)
        val result = CardLessons.result(practice, right = true)
        assertEquals("Practice completed", result.textResultTitle.text.toString())
        assertEquals("5 of 5 correct", result.textScore.text.toString())
        val queue = CardLessons.api("GET", "v1/practice_queue/user/$learner?course_id=course-english").getAsJsonArray("data")
        // Every answer was right, so each counter goes from 0 to 1.
        assertEquals(listOf(1, 1, 1, 1, 1), queue.map { it.asJsonObject["counter"].asInt })
    }
}
