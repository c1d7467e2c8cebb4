/*
 * Drives UserProgress and the two coin use cases through the real UserRepositoryImpl and
 * CourseRepositoryImpl. These sit on local data sources and on an in-memory Server that implements
 * both remote data-source interfaces. Each progress test first calls initCourseProgress on a
 * course made by the small builders. It then calls the engine's methods and reads back what they
 * wrote to Server: module states, the practice queue and activities. PreferenceRepository is a
 * reflection proxy that fixes the current user to u1 and the course to c1, so the repositories
 * need no stored preferences.
 */
package com.talveren.app.domain

import app.data.local.CourseDataSource as LocalCourses
import app.data.local.UserDataSource as LocalUsers
import com.talveren.app.data.repositories.CourseRepositoryImpl
import com.talveren.app.data.repositories.UserRepositoryImpl
import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.CourseType
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.Level
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.State
import com.talveren.app.domain.entities.course.Unit as CourseUnit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.usecases.AddAndUpdateCoins
import com.talveren.app.domain.usecases.DeductAndUpdateCoins
import com.talveren.app.domain.usecases.Result
import datasources.CourseDataSource
import datasources.UserRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The progress engine and the coin rules, through the real repositories over a server kept in
 * memory (the data-source interfaces the remote sources implement).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressAndCoinsTest {

    /** What the server would store for user u1 and course c1. */
    private class Server : UserRemoteDataSource, CourseDataSource {
        /**
         * The user starts with 20 coins. The coin test adds 15 and then deducts 10, expecting 35
         * and then 25.
         */
        var user = User(id = "u1", coins = 20, contactDetails = null, isBlocked = false)
        /**
         * Keyed by module type only, so the user and course arguments are ignored; every test here
         * uses GRAMMAR.
         */
        val moduleStates = HashMap<ModuleType, ModuleState>()
        var practiceQueue = listOf<PracticeItem>()
        val attempts = mutableListOf<QuestionAttempt>()
        val activities = mutableListOf<CourseActivity>()
        var course: Course? = null

        override fun getUser(id: String) = user.takeIf { it.id == id }
        override fun updateUser(id: String, user: User) = user.also { this.user = it }
        /**
         * States are copied on read and on write, so a repository cannot change the stored state
         * in place. A change is seen here only after updateModuleState.
         */
        override fun getModuleState(userId: String, courseId: String, moduleType: ModuleType) = moduleStates[moduleType]?.copy()
        override fun updateModuleState(userId: String, courseId: String, moduleType: ModuleType, moduleState: ModuleState) =
            true.also { moduleStates[moduleType] = moduleState.copy() }
        /**
         * Items are copied on read, but the list passed to updatePracticeQueue is stored as given.
         */
        override fun getPracticeQueue(userId: String, courseId: String) = practiceQueue.map { it.copy() }
        override fun updatePracticeQueue(userId: String, courseId: String, practiceQueue: List<PracticeItem>) =
            true.also { this.practiceQueue = practiceQueue }
        /**
         * Returns the Boolean from addAll, which is true whenever at least one attempt was added.
         */
        override fun addQuestionAttempts(userId: String, courseId: String, attempts: List<QuestionAttempt>) = this.attempts.addAll(attempts)
        override fun addActivity(userId: String, courseId: String, courseFinished: Boolean, activity: CourseActivity) = activities.add(activity)
        /**
         * Returns the course only when the id matches; the variant argument is ignored.
         */
        override fun getCourse(id: String, variant: Int) = course?.takeIf { it.id == id }
    }

    private val server = Server()

    /**
     * Answers every PreferenceRepository call. The current user and course ids are fixed.
     * Primitive Long, Int and Boolean returns get 0 or false, since a null result cannot be
     * unboxed to them. Everything else, including void setters, gets null.
     */
    private val preferences = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PreferenceRepository::class.java)) { _, method, _ ->
        when {
            method.name == "getCurrentUserId" -> "u1"
            method.name == "getCurrentCourseId" -> "c1"
            method.returnType == java.lang.Long.TYPE -> 0L
            method.returnType == Integer.TYPE -> 0
            method.returnType == java.lang.Boolean.TYPE -> false
            else -> null
        }
    } as PreferenceRepository

    private val userRepository = UserRepositoryImpl(LocalUsers(), server, preferences)
    /**
     * Both repositories share the one Server, so whatever the engine writes is visible to the
     * assertions on server.
     */
    private val progress = UserProgress(userRepository, CourseRepositoryImpl(LocalCourses(), server, preferences))

    private fun lesson(id: String) = Lesson(id, null, id, null, emptyList(), null, null, null, null, State.UNDEFINED, false)
    private fun unit(id: String, vararg lessons: String) = CourseUnit(id, id, lessons.map(::lesson), null, State.UNDEFINED)
    /**
     * Only the question id and correctness vary between attempts; the remaining arguments are the
     * same for every attempt.
     */
    private fun attempt(id: String, correct: Boolean) = QuestionAttempt(id, 900, 1L, correct, false, null, false)

    /**
     * Builds course c1 with one GRAMMAR module and one level holding the given units. It is also
     * stored on Server, so getCourse finds it by id.
     */
    private fun course(vararg units: CourseUnit) = Course(
        CourseType.GENERAL, null, null, "c1", "English", "hindi", "english", null, null, null, null,
        listOf(Module(ModuleType.GRAMMAR, "m1", listOf(Level("lv1", "Level 1", "A1", units.toList(), State.UNDEFINED)), 0, "Grammar")), null
    ).also { server.course = it }

    /**
     * getValue throws if no GRAMMAR state has been written yet, so it is read only after
     * initCourseProgress.
     */
    private val grammar get() = server.moduleStates.getValue(ModuleType.GRAMMAR)

    @Test
    fun finishingALessonUnlocksTheNextAndTheLastLeadsToTheUnitTestThenTheNextUnit() {
        // Trace with units u1 [l1, l2] and u2 [l3]. The start puts the user on l1. Finishing l1
        // moves to l2, finishing l2 moves to UNIT_TEST, and the unit test moves to u2/l3.
        // Finishing l3 and u2's unit test ends at FINISHED, at which point the next session is
        // COURSE_FINISHED.
        val user = progress.initCourseProgress(server.user, course(unit("u1", "l1", "l2"), unit("u2", "l3")))!!
        assertEquals("c1", user.currentCourseId)
        assertEquals("l1", grammar.currentLessonId)

        // q1 is answered wrongly here, and the assertion below expects it to be the only item
        // queued for practice.
        assertTrue(progress.finishLesson(user, "c1", ModuleType.GRAMMAR, "u1", "l1", mapOf("q1" to listOf(attempt("q1", false)))))
        assertEquals("l2", grammar.currentLessonId)
        assertTrue(grammar.lessonStates.first { it.lessonId == "l1" }.isFinished)
        assertTrue(grammar.lessonStates.first { it.lessonId == "l2" }.run { isUnlocked && isCurrent })
        assertEquals(listOf("q1"), server.practiceQueue.map { it.id })
        assertEquals(QuizSessionType.GRAMMAR_LESSON, server.activities.last().sessionType)

        progress.finishLesson(user, "c1", ModuleType.GRAMMAR, "u1", "l2", emptyMap())
        assertEquals("UNIT_TEST", grammar.currentLessonId)
        assertEquals(QuizSessionType.GRAMMAR_UNIT_TEST, progress.getNextSessionType(user, "c1"))

        progress.finishGrammarUnit(user, "c1", "u1", emptyMap())
        assertEquals("u2", grammar.currentUnitId)
        assertEquals("l3", grammar.currentLessonId)
        // The unit state is read through getModuleForUser, not from the stored module state, to
        // check the course tree as the user receives it.
        assertEquals(State.COMPLETED, progress.getModuleForUser("u1", "c1", ModuleType.GRAMMAR)!!.levels[0].units[0].state)
        assertEquals(QuizSessionType.GRAMMAR_LESSON, progress.getNextSessionType(user, "c1"))

        progress.finishLesson(user, "c1", ModuleType.GRAMMAR, "u2", "l3", emptyMap())
        progress.finishGrammarUnit(user, "c1", "u2", emptyMap())
        assertEquals("FINISHED", grammar.currentUnitId)
        assertEquals(QuizSessionType.COURSE_FINISHED, progress.getNextSessionType(user, "c1"))
    }

    @Test
    fun practiceIsDueWithFiveQueuedQuestionsAndRightAnswersPutThemAside() {
        val user = progress.initCourseProgress(server.user, course(unit("u1", "l1")))!!
        // Five wrong answers, q1 to q5, queue five questions; with that queue, practice is
        // expected to be available and to be the next session.
        val wrong = (1..5).associate { "q$it" to listOf(attempt("q$it", false)) }
        progress.finishLesson(user, "c1", ModuleType.GRAMMAR, "u1", "l1", wrong)
        assertTrue(progress.isPracticeAvailable(user, "c1"))
        assertEquals(QuizSessionType.PRACTICE, progress.getNextSessionType(user, "c1"))

        // After one right answer (q1) and one wrong answer (q2), q1's counter becomes 1, q2's
        // practiceStrength becomes 0, and practice is no longer available.
        progress.finishPracticeTest(user, "c1", mapOf("q1" to listOf(attempt("q1", true)), "q2" to listOf(attempt("q2", false))))
        assertEquals(1, server.practiceQueue.first { it.id == "q1" }.counter)
        assertEquals(0, server.practiceQueue.first { it.id == "q2" }.practiceStrength)
        assertFalse(progress.isPracticeAvailable(user, "c1"))
    }

    @Test
    fun theDiagnosticTestSkipsTheUnitsBeforeThePlacement() {
        progress.initCourseProgress(server.user, course(unit("u1", "l1"), unit("u2", "l2")))
        // Called with 1, the user ends on u2, u1 is marked skipped, and a DIAGNOSTIC_TEST activity
        // is recorded.
        assertTrue(progress.finishDiagnosticTest("u1", "c1", 1))
        assertEquals("u2", grammar.currentUnitId)
        assertTrue(grammar.unitStates.first { it.unitId == "u1" }.isSkipped)
        assertEquals(QuizSessionType.DIAGNOSTIC_TEST, server.activities.last().sessionType)
    }

    @Test
    fun coinsAreAddedAndDeductedOnTheStoredUser() {
        // Each use case returns the amount it was given as the Success data, 15 and then 10. The
        // stored coins go from 20 to 35 and then to 25.
        assertEquals(15, (AddAndUpdateCoins(preferences, userRepository).executeNow(15) as Result.Success).data)
        assertEquals(35, server.user.coins)
        assertEquals(10, (DeductAndUpdateCoins(preferences, userRepository).executeNow(10) as Result.Success).data)
        assertEquals(25, server.user.coins)
    }
}
