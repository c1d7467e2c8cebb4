package com.talveren.app.domain.entities.controllers

import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.Module
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.State
import com.talveren.app.domain.entities.course.UnitTestState
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.CourseActivity
import com.talveren.app.domain.entities.user.CourseState
import com.talveren.app.domain.entities.user.LessonState
import com.talveren.app.domain.entities.user.LevelState
import com.talveren.app.domain.entities.user.ModuleState
import com.talveren.app.domain.entities.user.PracticeItem
import com.talveren.app.domain.entities.user.PracticeItemType
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.UnitState
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.UserRepository
import javax.inject.Inject

/**
 * The learner's progress through a course, kept on the server per module (`module_state`), with the
 * practice queue, the question attempts and the activity log.
 *
 * A module state names the current level, unit and lesson. When the last lesson of a grammar unit is
 * done the current lesson becomes [UNIT_TEST]; passing the unit test moves on to the first lesson of
 * the next unit (or level). After the last unit the current unit and level are [FINISHED]. Other
 * modules have no unit test: their last lesson moves straight on to the next unit.
 *
 * Wrong answers (and answers marked for practice) join the practice queue. A practice session is
 * available once [PRACTICE_SIZE] queued questions are due (counter 0). A question answered right in
 * practice gains strength and waits that many practice sessions; at [MASTERED_STRENGTH] it leaves the
 * queue; a wrong answer resets it.
 */
class UserProgress @Inject constructor(
    private val userRepository: UserRepository,
    private val courseRepository: CourseRepository
) {

    /** Makes [course] the user's current course, starting each of its modules that has no state yet. */
    fun initCourseProgress(user: User, course: Course): User? {
        val userId = user.id ?: return null
        course.modules.orEmpty().forEach { module ->
            if (userRepository.getModuleState(userId, course.id, module.type) == null) {
                userRepository.updateModuleState(userId, course.id, module.type, getNewModuleState(module))
            }
        }
        val states = user.courseStates.orEmpty().filter { it.courseId != course.id } +
                CourseState(course.id, course.name, course.targetLanguage, course.sourceLanguage)
        return userRepository.updateUser(user.copy(currentCourseId = course.id, courseStates = states))
    }

    /** A module's state before any lesson: its first level, unit and lesson unlocked and current. */
    fun getNewModuleState(module: Module): ModuleState {
        val firstLevel = module.levels.firstOrNull()
        val firstUnit = firstLevel?.units?.firstOrNull()
        val firstLesson = firstUnit?.lessons?.firstOrNull()
        return ModuleState(
            moduleType = module.type,
            currentUnitId = firstUnit?.id ?: FINISHED,
            currentLessonId = firstLesson?.id ?: UNIT_TEST,
            currentLevelId = firstLevel?.id ?: FINISHED,
            unitStates = module.levels.flatMap { it.units }.map { unit ->
                val first = unit.id == firstUnit?.id
                UnitState(unit.id, isUnlocked = first, isFinished = false, isCurrent = first, isSkipped = false)
            },
            lessonStates = module.levels.flatMap { it.units }.flatMap { it.lessons }.map { lesson ->
                val first = lesson.id == firstLesson?.id
                LessonState(lesson.id, isUnlocked = first, isFinished = false, isCurrent = first, isSkipped = false)
            },
            levelStates = module.levels.map { level ->
                val first = level.id == firstLevel?.id
                LevelState(level.id, isUnlocked = first, isFinished = false, isCurrent = first, isSkipped = false)
            }
        )
    }

    /** Marks the lesson finished and unlocks the next one (or the unit test, or the next unit). */
    fun finishLesson(
        user: User, courseId: String, moduleType: ModuleType, unitId: String, lessonId: String,
        attempts: Map<String, List<QuestionAttempt>>
    ): Boolean {
        val userId = user.id ?: return false
        val module = courseRepository.getModule(courseId, moduleType) ?: return false
        val state = userRepository.getModuleState(userId, courseId, moduleType) ?: getNewModuleState(module)
        val unit = module.levels.flatMap { it.units }.firstOrNull { it.id == unitId } ?: return false
        state.lessonStates = state.lessonStates.withState(lessonId) { it.copy(isUnlocked = true, isFinished = true, isCurrent = false) }
        val nextLesson = unit.lessons.getOrNull(unit.lessons.indexOfFirst { it.id == lessonId } + 1)
        when {
            nextLesson != null -> {
                state.currentUnitId = unitId
                state.currentLessonId = nextLesson.id
                state.lessonStates = state.lessonStates.withState(nextLesson.id) { it.copy(isUnlocked = true, isCurrent = true) }
            }
            moduleType == ModuleType.GRAMMAR -> {
                state.currentUnitId = unitId
                state.currentLessonId = UNIT_TEST
            }
            else -> advanceUnit(module, state, unitId)
        }
        val sessionType = when (moduleType) {
            ModuleType.CONVERSATION -> QuizSessionType.CONVERSATION_LESSON
            ModuleType.CUSTOM -> QuizSessionType.CUSTOM_QUIZ
            else -> QuizSessionType.GRAMMAR_LESSON
        }
        return save(userId, courseId, state, attempts, CourseActivity(sessionType, moduleType, lessonId, now(), nameOf(unit.lessons.firstOrNull { it.id == lessonId }?.name)))
    }

    /** After a passed unit test the unit is finished and the next unit (or level) starts; the attempts are saved either way. */
    fun finishGrammarUnit(user: User, courseId: String, unitId: String, attempts: Map<String, List<QuestionAttempt>>): Boolean {
        val userId = user.id ?: return false
        val module = courseRepository.getModule(courseId, ModuleType.GRAMMAR) ?: return false
        val state = userRepository.getModuleState(userId, courseId, ModuleType.GRAMMAR) ?: getNewModuleState(module)
        val unit = module.levels.flatMap { it.units }.firstOrNull { it.id == unitId } ?: return false
        // The test is passed with 60 % of the first answers right; a failed test keeps the unit test current.
        val firstAnswers = attempts.values.mapNotNull { it.firstOrNull() }
        if (firstAnswers.count { it.isCorrect } * 100 >= firstAnswers.size * 60) advanceUnit(module, state, unitId)
        return save(userId, courseId, state, attempts,
            CourseActivity(QuizSessionType.GRAMMAR_UNIT_TEST, ModuleType.GRAMMAR, unitId, now(), nameOf(unit.name)))
    }

    /** Updates the practice queue from the answers of a practice session. */
    fun finishPracticeTest(user: User, courseId: String, attempts: Map<String, List<QuestionAttempt>>): Boolean {
        val userId = user.id ?: return false
        val queue = userRepository.getPracticeQueue(userId, courseId).orEmpty()
        val now = now()
        val updated = queue.mapNotNull { item ->
            val answers = attempts[item.id]
            when {
                answers.isNullOrEmpty() -> item.also { if (it.counter > 0) it.counter-- }
                answers.last().isCorrect -> {
                    val strength = item.practiceStrength + 1
                    if (strength >= MASTERED_STRENGTH) null else item.copy(practiceStrength = strength, counter = strength, counterUpdatedOn = now)
                }
                else -> item.copy(practiceStrength = 0, counter = 0, counterUpdatedOn = now)
            }
        }
        val queued = userRepository.updatePracticeQueue(userId, courseId, updated)
        val recorded = userRepository.addQuestionAttempts(userId, courseId, attempts.values.flatten())
        val logged = userRepository.addActivity(userId, courseId, false,
            CourseActivity(QuizSessionType.PRACTICE, null, null, now, QuizSessionType.PRACTICE.name))
        return queued && recorded && logged
    }

    /** The diagnostic test placed the learner at grammar unit [unitIndex]: the units before it are skipped. */
    fun finishDiagnosticTest(userId: String, courseId: String, unitIndex: Int): Boolean {
        val module = courseRepository.getModule(courseId, ModuleType.GRAMMAR) ?: return false
        val state = userRepository.getModuleState(userId, courseId, ModuleType.GRAMMAR) ?: getNewModuleState(module)
        val units = module.levels.flatMap { level -> level.units.map { level to it } }
        units.take(unitIndex.coerceIn(0, units.size)).forEach { (level, unit) ->
            state.levelStates = state.levelStates?.withState(level.id) {
                it.copy(isUnlocked = true, isCurrent = false, isSkipped = level.id != units.getOrNull(unitIndex)?.first?.id)
            }
            state.unitStates = state.unitStates.withState(unit.id) { it.copy(isUnlocked = true, isCurrent = false, isSkipped = true) }
            unit.lessons.forEach { lesson ->
                state.lessonStates = state.lessonStates.withState(lesson.id) { it.copy(isUnlocked = true, isCurrent = false, isSkipped = true) }
            }
        }
        val target = units.getOrNull(unitIndex)
        if (target == null) finishModule(state) else startUnit(state, target.first.id, target.second)
        val updated = userRepository.updateModuleState(userId, courseId, ModuleType.GRAMMAR, state)
        val logged = userRepository.addActivity(userId, courseId, false,
            CourseActivity(QuizSessionType.DIAGNOSTIC_TEST, ModuleType.GRAMMAR, target?.second?.id, now(), QuizSessionType.DIAGNOSTIC_TEST.name))
        return updated && logged
    }

    /** The course's module of [type] with the states of the user's progress on its levels, units and lessons. */
    fun getModuleForUser(userId: String, courseId: String, type: ModuleType): Module? {
        val module = courseRepository.getModule(courseId, type) ?: return null
        return withUserStates(module, userRepository.getModuleState(userId, courseId, type) ?: getNewModuleState(module))
    }

    fun getModulesForUser(userId: String, courseId: String): List<Module>? {
        val modules = courseRepository.getCourse(courseId)?.modules ?: return null
        return modules.map { withUserStates(it, userRepository.getModuleState(userId, courseId, it.type) ?: getNewModuleState(it)) }
    }

    /** True when at least [PRACTICE_SIZE] queued questions are due. */
    fun isPracticeAvailable(user: User, courseId: String): Boolean {
        val userId = user.id ?: return false
        return userRepository.getPracticeQueue(userId, courseId).orEmpty().count { it.counter == 0 } >= PRACTICE_SIZE
    }

    /**
     * What comes next: a due practice first, then the grammar module (its unit test when a unit's
     * lessons are done), then the conversation and custom modules; COURSE_FINISHED when all are done.
     */
    fun getNextSessionType(user: User, courseId: String): QuizSessionType? {
        val userId = user.id ?: return null
        val modules = courseRepository.getCourse(courseId)?.modules ?: return null
        if (modules.isEmpty()) return QuizSessionType.NONE
        if (isPracticeAvailable(user, courseId)) return QuizSessionType.PRACTICE
        for (type in listOf(ModuleType.GRAMMAR, ModuleType.CONVERSATION, ModuleType.CUSTOM)) {
            val module = modules.firstOrNull { it.type == type } ?: continue
            val state = userRepository.getModuleState(userId, courseId, type) ?: getNewModuleState(module)
            if (state.currentUnitId == FINISHED) continue
            return when (type) {
                ModuleType.GRAMMAR -> if (state.currentLessonId == UNIT_TEST) QuizSessionType.GRAMMAR_UNIT_TEST else QuizSessionType.GRAMMAR_LESSON
                ModuleType.CONVERSATION -> QuizSessionType.CONVERSATION_LESSON
                else -> QuizSessionType.CUSTOM_QUIZ
            }
        }
        return QuizSessionType.COURSE_FINISHED
    }

    private fun advanceUnit(module: Module, state: ModuleState, unitId: String) {
        state.unitStates = state.unitStates.withState(unitId) { it.copy(isUnlocked = true, isFinished = true, isCurrent = false) }
        val units = module.levels.flatMap { level -> level.units.map { level to it } }
        val index = units.indexOfFirst { it.second.id == unitId }
        val level = units[index].first
        val next = units.getOrNull(index + 1)
        if (next == null || next.first.id != level.id) {
            state.levelStates = state.levelStates?.withState(level.id) { it.copy(isUnlocked = true, isFinished = true, isCurrent = false) }
        }
        if (next == null) finishModule(state) else startUnit(state, next.first.id, next.second)
    }

    private fun startUnit(state: ModuleState, levelId: String, unit: com.talveren.app.domain.entities.course.Unit) {
        state.currentLevelId = levelId
        state.currentUnitId = unit.id
        state.currentLessonId = unit.lessons.firstOrNull()?.id ?: UNIT_TEST
        state.levelStates = state.levelStates?.withState(levelId) { it.copy(isUnlocked = true, isCurrent = true) }
        state.unitStates = state.unitStates.withState(unit.id) { it.copy(isUnlocked = true, isCurrent = true) }
        unit.lessons.firstOrNull()?.let { first ->
            state.lessonStates = state.lessonStates.withState(first.id) { it.copy(isUnlocked = true, isCurrent = true) }
        }
    }

    private fun finishModule(state: ModuleState) {
        state.currentLevelId = FINISHED
        state.currentUnitId = FINISHED
        state.currentLessonId = FINISHED
    }

    /** Writes the module state, the attempts, the wrong answers into the practice queue, and the activity. */
    private fun save(userId: String, courseId: String, state: ModuleState, attempts: Map<String, List<QuestionAttempt>>, activity: CourseActivity): Boolean {
        val saved = userRepository.updateModuleState(userId, courseId, state.moduleType, state)
        val allAttempts = attempts.values.flatten()
        val recorded = allAttempts.isEmpty() || userRepository.addQuestionAttempts(userId, courseId, allAttempts)
        val toPractice = allAttempts.filter { (it.addToPracticeQueue || !it.isCorrect) && it.wasSkipped != true }.map { it.questionId }.distinct()
        val queued = toPractice.isEmpty() || run {
            val queue = userRepository.getPracticeQueue(userId, courseId).orEmpty()
            val added = toPractice.filter { id -> queue.none { it.id == id } }
                .map { PracticeItem(it, 0, 0, now(), PracticeItemType.GRAMMAR_QUESTION) }
            added.isEmpty() || userRepository.updatePracticeQueue(userId, courseId, queue + added)
        }
        val courseFinished = state.currentUnitId == FINISHED && isCourseFinished(userId, courseId)
        val logged = userRepository.addActivity(userId, courseId, courseFinished, activity)
        return saved && recorded && queued && logged
    }

    private fun isCourseFinished(userId: String, courseId: String): Boolean =
        courseRepository.getCourse(courseId)?.modules.orEmpty().all {
            userRepository.getModuleState(userId, courseId, it.type)?.currentUnitId == FINISHED
        }

    private fun withUserStates(module: Module, state: ModuleState): Module = module.copy(levels = module.levels.map { level ->
        val levelState = state.levelStates?.firstOrNull { it.levelId == level.id }
        level.copy(
            state = stateOf(levelState?.isFinished, levelState?.isCurrent, levelState?.isSkipped, levelState?.isUnlocked),
            units = level.units.map { unit ->
                val unitState = state.unitStates.firstOrNull { it.unitId == unit.id }
                unit.copy(
                    state = stateOf(unitState?.isFinished, unitState?.isCurrent, unitState?.isSkipped, unitState?.isUnlocked),
                    lessons = unit.lessons.map { lesson ->
                        val lessonState = state.lessonStates.firstOrNull { it.lessonId == lesson.id }
                        lesson.copy(state = stateOf(lessonState?.isFinished, lessonState?.isCurrent, lessonState?.isSkipped, lessonState?.isUnlocked))
                    }
                ).apply {
                    unitTestState = UnitTestState(unit.id, when {
                        unitState?.isFinished == true -> State.COMPLETED
                        state.currentUnitId == unit.id && state.currentLessonId == UNIT_TEST -> State.CURRENT
                        else -> State.UNDEFINED
                    })
                }
            }
        )
    })

    private fun stateOf(finished: Boolean?, current: Boolean?, skipped: Boolean?, unlocked: Boolean?): State = when {
        current == true -> State.CURRENT
        finished == true -> State.COMPLETED
        skipped == true -> State.SKIPPED
        unlocked == true -> State.UNLOCKED
        else -> State.UNDEFINED
    }

    private fun nameOf(name: String?) = name ?: ""

    private fun now() = System.currentTimeMillis()

    companion object {
        const val UNIT_TEST = "UNIT_TEST"
        const val FINISHED = "FINISHED"
        const val PRACTICE_SIZE = 5
        const val MASTERED_STRENGTH = 3

        private fun List<LessonState>.withState(id: String, change: (LessonState) -> LessonState) = map { if (it.lessonId == id) change(it) else it }

        @JvmName("withUnitState")
        private fun List<UnitState>.withState(id: String, change: (UnitState) -> UnitState) = map { if (it.unitId == id) change(it) else it }

        @JvmName("withLevelState")
        private fun List<LevelState>.withState(id: String, change: (LevelState) -> LevelState) = map { if (it.levelId == id) change(it) else it }
    }
}
