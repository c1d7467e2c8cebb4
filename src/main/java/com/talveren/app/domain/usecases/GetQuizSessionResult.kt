/*
 * Builds the end-of-quiz summary from the shared Quiz state and, along the way, saves coins and
 * course completion. Each execute call first bumps the stored call-pitch counter, which
 * shouldShowInCallSessionPitching reads afterwards, so that order must hold. Coins are the base
 * reward for the session type times a bonus multiplier. They are credited at most once per session
 * start, through the companion's creditedSession. The course-finished check may also write the
 * course into the user's finished list.
 */
package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.quiz.QuizResult
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.UserSummary
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.currentUserId
import com.talveren.app.domain.repositories.sessionCallPitchCounter
import com.talveren.app.domain.repositories.UserRepository
import kotlin.Unit as Unit2
import javax.inject.Inject
import timber.log.Timber

class GetQuizSessionResult @Inject constructor(
    val awardsRepository: AwardsRepository,
    val preferenceRepository: PreferenceRepository,
    val courseRepository: CourseRepository,
    val userRepository: UserRepository
) : UseCase<Unit2, QuizResult>() {

    override fun execute(parameters: Unit2): QuizResult {
        val userSummary = preferenceRepository.getUserSummary()
        val sourceLanguage = userSummary?.sourceLanguage ?: ""
        val targetLanguage = userSummary?.targetLanguage ?: ""
        // Incremented before anything reads it, so a counter stored as 0 is seen as 1 by the pitch
        // check.
        val currentCallSessionCount = preferenceRepository.sessionCallPitchCounter.plus(1)
        preferenceRepository.sessionCallPitchCounter = currentCallSessionCount
        Timber.d("Get Counter Value ${preferenceRepository.sessionCallPitchCounter}")
        val sessionType = Quiz.currentSession
        val hasPassedUnitTest = Quiz.hasPassedUnitTest
        // Keys are questions, so a question tried several times counts once.
        val questionsAttempted = Quiz.userAttempts.keys.size
        // Only the first attempt per question is judged: wrong then right scores nothing, and a
        // skipped first attempt never counts.
        val questionsCorrect = Quiz.userAttempts.values.sumOf {
            if (it.first().isCorrect && it.first().wasSkipped == false) 1.toInt() else 0
        }

        // Both lesson kinds share the lesson reward; any other type, null included, gives 0 base
        // coins, so nothing is credited.
        val rewardPerSessionType = when (sessionType) {
            QuizSessionType.GRAMMAR_LESSON -> awardsRepository.getCoinsForLessonComplete()
            QuizSessionType.GRAMMAR_UNIT_TEST -> awardsRepository.getCoinsForUnitComplete()
            QuizSessionType.PRACTICE -> awardsRepository.getCoinsForPracticeComplete()
            QuizSessionType.CONVERSATION_LESSON -> awardsRepository.getCoinsForLessonComplete()
            else -> 0
        }

        val userId = preferenceRepository.currentUserId
        val courseId = preferenceRepository.getCurrentCourseId()

        // Bonus offers set the coin multiplier; anything below 1 falls back to 1
        val multiplier = run {
            // With no user or current course, no offers are fetched and the multiplier stays 1.
            if(userId==null || courseId==null) return@run 1
            val offers = awardsRepository.getAvailableOffers(userId, courseId,sourceLanguage,targetLanguage)
            var multiplier = 1
            // Each BONUS offer overwrites the value, so the last one wins: BONUS 3 then BONUS 2
            // gives 2, and a BONUS with no multiplier resets it to 1.
            offers.orEmpty().forEach { offer ->
                when (offer.offerType) {
                    OfferType.BONUS -> multiplier = offer.multiplier?:1
                    else -> {}
                }
            }
            if(multiplier<1) 1 else multiplier
        }

        // A recorded session duration wins; otherwise per-attempt times are summed, skipping -1
        // entries, so 4000 and -1 give 4000.
        val durationInSeconds = if(Quiz.sessionDurationInMillis > 0)
            Quiz.sessionDurationInMillis.toInt()
        else
            Quiz.userAttempts.values.flatten()
                .sumOf { if(it.attemptedInMillis != -1) it.attemptedInMillis else 0 }
        Timber.d("Attempts : ${Quiz.userAttempts}")
        Timber.d("SessionDUrationin Millis: $durationInSeconds")
        // For example, a practice reward of 10 with a multiplier of 3 gives 30 coins.
        val coinsAwarded = rewardPerSessionType * multiplier
        // The coins won are added to the user once per session: showing its result again adds none.
        if (coinsAwarded > 0 && userId != null && Quiz.sessionStartedTimestamp != creditedSession) {
            // If the user can't be loaded no coins are added, yet the session is still marked as
            // credited.
            userRepository.getUser(userId)?.let { userRepository.updateUser(it.copy(coins = it.coins + coinsAwarded)) }
            creditedSession = Quiz.sessionStartedTimestamp
        }
        return QuizResult(
            coinsAwarded = coinsAwarded,
            correctAttempts = questionsCorrect,
            totalQuestions = questionsAttempted,
            quizSessionType = sessionType,
            isSuccess = hasPassedUnitTest,
            totalDurationInMillis = durationInSeconds,
            showCourseFinishedDialog = shouldShowCourseFinishedDialog(),
            multiplier = multiplier,
            showSessionCallPitching = shouldShowInCallSessionPitching(userSummary)
        )
    }

    /**
     * Returns true only on the first call that finds every module of a non-custom current course
     * finished, because that call records the course as finished. A missing user, course, module
     * list or module state gives false.
     */
    private fun shouldShowCourseFinishedDialog(): Boolean {
        val userId = preferenceRepository.currentUserId ?: return false
        val user = userRepository.getUser(userId) ?: return false
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return false
        val isCourseFinishedAlready =
            user.courseFinishedForCourses?.contains(currentCourseId) == true
        if(isCourseFinishedAlready) return false
        val course = courseRepository.getCourse(currentCourseId) ?: return false
        val modules = course.modules ?: return false
        // Because all is inline, a missing module state returns false from the whole function; an
        // empty module list counts as finished.
        val isCourseFinished = modules.all { module ->
            val moduleState =
                userRepository.getModuleState(userId, currentCourseId, module.type) ?: return false
            moduleState.currentUnitId == "FINISHED"
                    || moduleState.currentLevelId == "FINISHED"
        }
        if (isCourseFinished) {
            val userCoursesFinished = (user.courseFinishedForCourses ?: listOf()).toMutableList()
            userCoursesFinished.add(currentCourseId)
            // Courses in the custom category are still recorded as finished but never show the
            // dialog.
            val isBulkBookingPreferredCourse = course.categories?.contains("custom") == true
            val isNotCustomCourse = isBulkBookingPreferredCourse.not()
            userRepository.updateUser(
                user.copy(
                    courseFinishedForCourses = userCoursesFinished,
                    isNotCustomCourse = isNotCustomCourse
                )
            ) ?: return false

            if(isBulkBookingPreferredCourse) return false

            return true

        } else {
            return false
        }
    }

    // The call-session pitch is shown on every other session
    private fun shouldShowInCallSessionPitching(userSummary: UserSummary?): Boolean {

        if(userSummary?.isCurrentCourseCustom == true) return false
        val currentCounter = preferenceRepository.sessionCallPitchCounter
        Timber.d("Counter: $currentCounter")

        // The counter was already incremented by execute, so values 1 and 3 show the pitch and 2
        // and 4 do not.
        if(currentCounter %2 == 0) return false

        return true
    }

    /**
     * Kept in the companion so every instance shares the credit guard for the life of the process.
     */
    private companion object {
        /** The start of the last session whose coins were added. */
        var creditedSession = -1L
    }
}
