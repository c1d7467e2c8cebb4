/*
 * Decides which quiz session the current user should take next in the current course, together
 * with the coins it awards and, for module-based sessions, the unit and lesson it will use.
 * UserProgress picks the session type. That type then selects a module, whose stored or freshly
 * built state feeds getNextUnit, and also selects an award amount that bonus offers can multiply.
 * A missing user, course, summary language or session type yields null instead of a partial
 * result.
 */
package com.talveren.app.domain.usecases.session

import com.talveren.app.domain.entities.controllers.UserProgress
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.offer.OfferType
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.AwardsRepository
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.UserRepository
import com.talveren.app.domain.usecases.UseCase
import timber.log.Timber
import javax.inject.Inject

class GetNextSessionType @Inject constructor(private val preferenceRepository: PreferenceRepository,private val userRepository: UserRepository, private val userProgress: UserProgress,
                                             private val awardsRepository: AwardsRepository, private val courseRepository: CourseRepository) :
    UseCase<kotlin.Unit, GetNextSessionType.Param?>() {

    data class Param(val quizSessionType: QuizSessionType, val coinsToWin: Int, val nextUnit: Unit?)

    /**
     * Both languages from the user summary are required because the offer lookup is keyed by them.
     * If the summary or either language is missing, the result is null even when a session type
     * exists.
     */
    override fun execute(parameters: kotlin.Unit): Param? {
        val userSummary = preferenceRepository.getUserSummary()
        val currentUserId = preferenceRepository.getCurrentUserId() ?: return null
        val user = userRepository.getUser(currentUserId) ?: return null

        /**
         * Module state is looked up with this preference course id, while getNextUnit resolves the
         * unit with user.currentCourseId, so the two must agree for the unit to match the module
         * state.
         */
        val currentCourseId = preferenceRepository.getCurrentCourseId() ?: return null


        if(userSummary!=null) {
            val sourceLanguage = userSummary.sourceLanguage
            if (sourceLanguage!=null) {
                val targetLanguage = userSummary.targetLanguage ?: return null

                val nextSessionType = userProgress.getNextSessionType(user, currentCourseId)

                Timber.d("Next Session Type : ${nextSessionType}")


                if (nextSessionType != null) {
                    // Only session types tied to a module map to one here; PRACTICE and any other
                    // type leave module null, so the result carries no next unit.
                    val module = when (nextSessionType) {
                        QuizSessionType.GRAMMAR_LESSON -> {
                            ModuleType.GRAMMAR
                        }
                        QuizSessionType.GRAMMAR_UNIT_TEST -> {
                            ModuleType.GRAMMAR
                        }
                        QuizSessionType.CONVERSATION_LESSON -> {
                            ModuleType.CONVERSATION
                        }
                        QuizSessionType.CUSTOM_QUIZ -> {
                            ModuleType.CUSTOM
                        }
                        else -> {
                            null
                        }
                    }

                    var nextUnitAndLesson: Unit? = null

                    if (module != null) {
                        var moduleState =
                            userRepository.getModuleState(currentUserId, currentCourseId, module)

                        // As in GetCurrentUnitAndLesson, a missing stored state is replaced by one
                        // built from the course module. If the module itself is missing,
                        // nextUnitAndLesson stays null, but the session type and coins are still
                        // returned.
                        if (moduleState == null) {
                            val courseModule = courseRepository.getModule(currentCourseId, module)
                            moduleState = if (courseModule != null) {
                                userProgress.getNewModuleState(courseModule)
                            } else {
                                null
                            }
                        }
                        if (moduleState != null) {
                            nextUnitAndLesson = getNextUnit(user, moduleState)
                        }
                    }

                    // Unit tests award unit-complete coins and PRACTICE awards practice coins. The
                    // other listed types award lesson coins, and unlisted types award 0, which
                    // stays 0 after any multiplier.
                    val coinsPerComplete: Int = when (nextSessionType) {
                        QuizSessionType.GRAMMAR_LESSON -> awardsRepository.getCoinsForLessonComplete()
                        QuizSessionType.GRAMMAR_UNIT_TEST -> awardsRepository.getCoinsForUnitComplete()
                        QuizSessionType.CONVERSATION_LESSON -> awardsRepository.getCoinsForLessonComplete()
                        QuizSessionType.CUSTOM_QUIZ -> awardsRepository.getCoinsForLessonComplete()
                        QuizSessionType.PRACTICE -> awardsRepository.getCoinsForPracticeComplete()
                        else -> 0
                    }
                    // A null offer list is treated as no offers, which leaves the multiplier at 1.
                    val ongoingOffers = awardsRepository.getAvailableOffers(
                        currentUserId,
                        currentCourseId,
                        sourceLanguage,
                        targetLanguage
                    ).orEmpty()
                    var multiplier = 1
                    // the last bonus offer decides the multiplier; one without a multiplier resets it to 1
                    for (offer in ongoingOffers) {
                        if (offer.offerType == OfferType.BONUS) {
                            multiplier = offer.multiplier ?: 1
                        }
                    }
                    // Multipliers below 1 count as 1, so an offer never lowers the award. For
                    // example, 10 coins with bonus offers of x3 then x2 give 20, and a last bonus
                    // of 0 gives 10.
                    val coinsToWin = coinsPerComplete * (if (multiplier >= 1) multiplier else 1)
                    return Param(nextSessionType, coinsToWin, nextUnitAndLesson)
                }
                else {
                    return null
                }
            }
        }

        return null
    }

    /**
     * Cuts the module's current unit down to its current lesson, returning null when the user has
     * no current course or the unit is not found.
     */
    private fun getNextUnit(user: User, moduleState: ModuleState): Unit?  {
        Timber.d("Current lesson id"+moduleState.currentLessonId)
        val currentCourseId = user.currentCourseId ?: return null
        val currentLessonId = moduleState.currentLessonId
        val currentUnitId = moduleState.currentUnitId

        val currentUnit = courseRepository.getUnit(currentCourseId, currentUnitId)

        if (currentUnit != null) {
            Timber.d("$currentUnit , UnitId : ")

        } else {
            Timber.d("Unit Null, unitId : ${currentUnitId}, CourseId : ${currentCourseId}")
            return null
        }

        // "UNIT_TEST" keeps every lesson of the unit. Any other id keeps just the matching lesson
        // and falls back to the first when none matches, which throws NoSuchElementException if
        // the unit has no lessons.
        if(currentLessonId != "UNIT_TEST"){
            val currentLesson = currentUnit.lessons.find { it.id == currentLessonId }
            return currentUnit.copy(lessons = listOf(currentLesson ?: currentUnit.lessons.first()))
        }else{
            return currentUnit
        }
    }
}
