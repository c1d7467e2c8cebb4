/*
 * Builds and runs one quiz session at a time over course questions. A prepare call (lesson, unit
 * test, practice or diagnostic test) fills the shared questionList, clears the attempt map, resets
 * the session flags and records the start time. The caller then loops: getNextQuestion gives the
 * head of the list, and checkUserResponse scores the answer and hands the attempt to the handler
 * for currentSession. That handler records the attempt, shrinks or replaces the list and may set
 * hasSessionFinished, which stores the elapsed time on its first change to true. All session state
 * lives in the companion object, so every Quiz instance reads and writes the same session. The
 * diagnostic test keeps a second list, dtQuestions, which it narrows around its middle question to
 * choose selectedUnitIndex, while the unit test sets hasPassedUnitTest.
 */
package com.talveren.app.domain.entities.controllers

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Course
import com.talveren.app.domain.entities.course.Feedback
import com.talveren.app.domain.entities.course.Lesson
import com.talveren.app.domain.entities.course.ModuleType
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionContent
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.course.QuestionType
import com.talveren.app.domain.entities.course.Unit
import com.talveren.app.domain.entities.quiz.QuizSessionType
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.entities.user.User
import com.talveren.app.domain.repositories.CourseRepository
import com.talveren.app.domain.repositories.QuestionsRepository
import com.talveren.app.domain.repositories.UserRepository
import timber.log.Timber
import java.util.Locale
import info.debatty.java.stringsimilarity.Cosine
import kotlin.math.min

/**
 * Runs quiz sessions; the state of the current session is kept in the companion object.
 */
class Quiz(private val questionsRepository: QuestionsRepository, private val courseRepository: CourseRepository, private val userRepository: UserRepository) {

    /**
     * Holds all session state. Being in the companion, it is shared by every Quiz instance and
     * outlives any one of them, so only a new prepare call replaces it.
     */
    companion object {

        /**
         * Attempts per question id for the current session, cleared by each prepare call. Lesson,
         * conversation and custom handlers append to a question's list, while the practice and
         * unit-test handlers replace it, so only the latest attempt stays there.
         */
        val userAttempts: HashMap<String, ArrayList<QuestionAttempt>> = HashMap()

        @Volatile
        private var dtQuestions: MutableList<Question>? = null
        /**
         * Questions still to ask, head first. Being lateinit, reading it before any prepare call
         * has assigned it throws UninitializedPropertyAccessException.
         */
        private lateinit var questionList: MutableList<Question>

        @Volatile
        var selectedUnitIndex: Int = 0

        @Volatile
        var currentSession = QuizSessionType.NONE

        @Volatile
        var lastAttemptedQuestion: Question? = null

        @Volatile
        var sessionStartedTimestamp: Long = -1L

        @Volatile
        var sessionDurationInMillis: Long = -1L

        @Volatile
        var hasPassedUnitTest: Boolean? = null

        // Session Status
        @Volatile
        var hasSessionFinished: Boolean = false
            set(value) {
                // Duration is taken only on a false-to-true change, so setting true again keeps
                // the first value. Example: started at 1000 and finished at 61000 gives 60000.
                if (!field && value) {
                    sessionDurationInMillis =
                        System.currentTimeMillis() - sessionStartedTimestamp
                }
                field = value
            }
            get() = field

        /**
         * Synchronized on the companion object, while the public methods below lock the Quiz
         * instance they run on.
         */
        @Synchronized
        fun isSessionFinished(): Boolean {
            return hasSessionFinished
        }
    }

    // =============================================================================================
    // Private
    // =============================================================================================

    private fun checkQuestionResponse(question: Question, attemptOptions: List<QuestionOption>): Boolean {
        Timber.d("Attempt : $attemptOptions")
        // Correct only when the attempted option ids equal, in the same order, the correct ids
        // gathered from every content item in content order; list equality counts order and
        // repeats. Example: correct [2, 5] against attempted [5, 2] is false. Content without
        // correctOptions adds nothing, so an empty attempt matches a question that has no correct
        // options.
        val corrextOptionsList = ArrayList<Int>()
        val attemptedOptionsIds = ArrayList<Int>()
        attemptOptions.forEach { questionOption -> attemptedOptionsIds.add(questionOption.optionId) }
        question.content.forEach { it.correctOptions?.let { corrextOptionsList.addAll(it) } }
        Timber.d("CorrectOptionIds : $corrextOptionsList")
        Timber.d("attemptedOptionsIds : $attemptedOptionsIds")
        return corrextOptionsList == attemptedOptionsIds
    }

    /**
     * Returns the percentage of target words matched by distinct spoken words, truncated to Int,
     * and 0 when either script is null. Example: with target "Where are you" and spoken "where
     * you", "where" and "you" match and "are" finds nothing left. That gives 2 * 100 / 3 = 66,
     * which checkUserResponse counts as correct because it is at least 60.
     */
    private fun checkSpeakQuestionResponse(targetScript: String?, attemptedScript: String?): Int {
        Timber.d("Matching Audio \ntarget:$targetScript \nuserResponse:$attemptedScript")
        if (targetScript == null || attemptedScript == null) {
            return 0
        }
        // Splits on runs of whitespace. A leading space yields an empty first word, and an empty
        // script still gives one word, so targetWords.size is never 0 and the division below is
        // never by zero.
        val attemptedWords = attemptedScript.split("\\s+".toRegex()).toMutableList()
        val targetWords = targetScript.split("\\s+".toRegex())
        val firstFilteredWords = ArrayList<String?>()

        // First pass: for each target word, in target order, take the first attempted word scoring
        // at least 95 and remove it, so one spoken word can match only one target word. The remove
        // is followed at once by break, so the loop never continues over the changed list.
        // A target word with no match keeps a null in its place, so positions stay aligned.
        targetWords.forEach { word ->
            val matchedBefore = firstFilteredWords.size
            for (w in attemptedWords) {
                val similarity = getStringPercentageMatch(word, w)
                if (similarity >= 95) {
                    firstFilteredWords.add(w)
                    attemptedWords.remove(w)
                    break
                }
            }
            if (firstFilteredWords.size == matchedBefore) {
                firstFilteredWords.add(null)
            }
        }
        // Each non-null entry was already accepted at 95 or more against the same target word, so
        // this pass counts every filled position.
        var totalSimilarity = 0
        targetWords.forEachIndexed { index, word ->
            val w = firstFilteredWords.getOrNull(index)
            w?.let {
                val similarity = getStringPercentageMatch(word, w)
                if (similarity >= 95) {
                    totalSimilarity += 1
                }
            }
        }
        // Integer percent of the target words matched; toInt truncates, so 2 of 3 gives 66, not
        // 67.
        var score = (totalSimilarity * 100).toDouble() / targetWords.size
        Timber.d("Total Score: $score")
        return score.toInt()
    }

    /**
     * Builds a one-element list: an SPK question whose examples are the three other SPK questions
     * built here, each with one content item and none taken from a repository.
     */
    private fun getMockLCCQuestions(): MutableList<Question> {
        val questions = mutableListOf<Question>()
        val multiSelectedGivenOptions: MutableList<Int> = mutableListOf()
        val matchTheFollowingOptions: MutableList<Pair<String, String>> = mutableListOf()

        val questionList: MutableList<Question> = mutableListOf()
        val questionContentList1 = QuestionContent(
            "hello Kiran",
            "",
            "https://cdn.example/audios/sample_en.wav",
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            "",
            "English",
            "hindi",
            "Hello Very good",
            ""
        )

        val questionContentList2 = QuestionContent(
            "hello Kiran",
            "",
            "https://cdn.example/audios/sample_en.wav",
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            "",
            "English",
            "hindi",
            "Who are you",
            ""
        )

        val questionContentList3 = QuestionContent(
            "hello Kiran",
            "",
            "https://cdn.example/audios/sample_en.wav",
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            "",
            "English",
            "hindi",
            "I am god",
            ""
        )

        val questionContentList4 = QuestionContent(
            "hello Kiran",
            "",
            "https://cdn.example/audios/sample_en.wav",
            "",
            null,
            "",
            "",
            "",
            "",
            "",
            "",
            "English",
            "hindi",
            "Where are you",
            ""
        )

        val question1 = Question(
            id = "",
            typeCode = QuestionType.SPK,
            difficulty = 1,
            instruction = "Hi Vikram",
            content = listOf(questionContentList4),
            options = emptyList(),
            dialogues = null,
            items = null,
            feedback = Feedback(correct = "correct", incorrect = ""),
            examples = null,
            tags = null
        )

        val question2 = Question(
            id = "",
            typeCode = QuestionType.SPK,
            difficulty = 1,
            instruction = "Hi Vikram",
            content = listOf(questionContentList2),
            options = emptyList(),
            dialogues = null,
            items = null,
            feedback = Feedback(correct = "correct", incorrect = ""),
            examples = null,
            tags = null
        )

        val question3 = Question(
            id = "",
            typeCode = QuestionType.SPK,
            difficulty = 1,
            instruction = "hello Arjun Mehta",
            content = listOf(questionContentList1),
            options = emptyList(),
            dialogues = null,
            items = null,
            feedback = Feedback(correct = "correct", incorrect = ""),
            examples = null,
            tags = null
        )

        val question4 = Question(
            id = "",
            typeCode = QuestionType.SPK,
            difficulty = 1,
            instruction = "Hello Kiran",
            content = listOf(questionContentList3),
            options = emptyList(),
            dialogues = null,
            items = null,
            feedback = Feedback(correct = "correct", incorrect = ""),
            examples = listOf(question2, question3, question1),
            tags = null
        )

        questions.add(question4)

        return questions
    }


    /**
     * Groups the lesson questions, each CVC or LC question starting a new group, and picks
     * the first question of each group followed by random questions of every type in the order.
     * Returns the questions unchanged when the lesson keeps its question order.
     */
    private fun getQuestionsForConversationLesson(courseId: String, lessonId: String): List<Question>? {
        Timber.d("GetQuesionsForLesson: CourseId : $courseId, lessonId : $lessonId")
        // The course's source language decides how many questions of each type are picked
        val course = courseRepository.getCourse(id = courseId) ?: return null

        val lesson = courseRepository.getLesson(courseId = courseId, lessonId = lessonId)
            ?: run {
                Timber.d("lesson is Null")
                return null
            }
        val allQuestions = questionsRepository.getQuestions(lesson.questionIds)

        // With maintainQuestionOrder the repository result is returned as it is, including null,
        // while the grouped path turns null into an empty list.
        if (lesson.maintainQuestionOrder) {
            return allQuestions
        } else {
            if (allQuestions == null) {
                Timber.d("questions is null")
                return emptyList()
            }

            // Each group starts at a CVC or LC question. Questions before the first such question
            // form a leading group of their own through the lastOrNull fallback. Example: MCQ,
            // CVC, TF, LC, SPK gives [MCQ], [CVC, TF], [LC, SPK].
            val groups = mutableListOf<MutableList<Question>>()

            for (question in allQuestions) {
                // Start a new group if the current question is CVC or LC
                if (question.typeCode == QuestionType.CVC || question.typeCode == QuestionType.LC) {
                    val newGroup = mutableListOf<Question>()
                    newGroup.add(question)
                    groups.add(newGroup)
                } else {
                    // If it's not a CVC question, add it to the last group in the list
                    // If the list is empty, create a new group
                    val lastGroup = groups.lastOrNull() ?: mutableListOf<Question>().also { groups.add(it) }
                    lastGroup.add(question)
                }
            }

            // If qtOrder is given, follow that order
            // If qtOrder is not given, follow the common order
            val qtOrder = lesson.qtOrder?.takeIf { it.isNotEmpty() }
                ?: listOf(
                    QuestionType.LCC,
                    QuestionType.SPK,
                    QuestionType.MCQ,
                    QuestionType.FIB,
                    QuestionType.TF,
                    QuestionType.MTF,
                    QuestionType.SEQ
                )

            // Each non-empty group gives its head, then random picks of each qtOrder type with
            // difficulty at most 1; types missing from qtOrder appear only as group heads. Example
            // with the default order in a course whose source language lacks "english": [CVC, MCQ,
            // MCQ, SPK] gives CVC, SPK, then one of the two MCQs.
            val finalQuestions = mutableListOf<Question>()
            // take the first question of each group, then random questions of each type
            groups.forEach { questions ->
                if (questions.isNotEmpty()) {
                    finalQuestions.add(questions.first())
                    for (qt in qtOrder) {
                        val questionsForType = questions.filter { question -> question.typeCode == qt && question.difficulty <= 1 }
                        // The count is 100 when sourceLanguage contains the lowercase text
                        // "english" (case-sensitive), which takes every matching question of the
                        // group up to 100 in random order; otherwise it is 1 per type.
                        // toMutableList gives getRandomQuestions a copy to remove from.
                        finalQuestions.addAll(getRandomQuestions(questionsForType.toMutableList(), if (course.sourceLanguage?.contains("english") == true) 100 else 1))
                    }
                }
            }
            return finalQuestions
        }

    }

    /**
     * Gives all questions of the lesson, each GLC question followed by its examples.
     */
    private fun getQuestionsForCustomQuiz(courseId: String, lessonId: String): List<Question>? {
        Timber.d("GetQuestionsForCustomQuiz: CourseId : $courseId, lessonId : $lessonId")

        // A null lesson gives null, so prepareCustomLesson returns false without touching the
        // session. Null questions give an empty list, which still resets the session there before
        // it returns false.
        val lesson = courseRepository.getLesson(courseId = courseId, lessonId = lessonId)
            ?: run {
                Timber.d("lesson is Null")
                return null
            }
        val allQuestions = questionsRepository.getQuestions(lesson.questionIds)
        if (allQuestions == null) {
            Timber.d("questions is null")
            return emptyList()
        }
        val finalQuestions = mutableListOf<Question>()
        // Examples follow their GLC question directly; examples of other question types are not
        // added.
        allQuestions.forEach { question ->
            finalQuestions.add(question)
            if (question.typeCode == QuestionType.GLC) {
                question.examples?.let { finalQuestions.addAll(it) }
            }
        }
        return finalQuestions
    }

    /**
     * Gives the questions of a grammar lesson: all GLC questions with their examples,
     * then random questions of each remaining type in the order.
     * When the lesson keeps its question order, all questions are given in that order.
     */
    private fun getQuestionsForGrammarLesson(courseId: String, lessonId: String): List<Question>? {
        Timber.d("GetQuesionsForLesson: CourseId : $courseId, lessonId : $lessonId")

        val lesson = courseRepository.getLesson(courseId = courseId, lessonId = lessonId)
            ?: run {
                Timber.d("lesson is Null")
                return null
            }
        val allQuestions = questionsRepository.getQuestions(lesson.questionIds)

        // With maintainQuestionOrder but null questions, control falls to the else branch, which
        // returns an empty list.
        if (lesson.maintainQuestionOrder && allQuestions != null) {
            val finalQuestions = mutableListOf<Question>()
            allQuestions.forEach { question ->
                finalQuestions.add(question)
                if (question.typeCode == QuestionType.GLC) {
                    question.examples?.let { finalQuestions.addAll(it) }
                }
            }
            return finalQuestions
        } else {
            if (allQuestions == null) {
                Timber.d("questions is null")
                return emptyList()
            }

            val finalQuestions = mutableListOf<Question>()

            // If qtOrder is given, follow that order
            // If qtOrder is not given, follow the common order
            val qtOrder = lesson.qtOrder?.takeIf { it.isNotEmpty() }
                ?: listOf(
                    QuestionType.GLC,
                    QuestionType.LCC,
                    QuestionType.SPK,
                    QuestionType.MCQ,
                    QuestionType.FIB,
                    QuestionType.TF,
                    QuestionType.MTF,
                    QuestionType.SEQ
                )

            Timber.d("QT Order : $qtOrder")
            // select all GLC
            if (qtOrder.contains(QuestionType.GLC)) {
                allQuestions.forEach { question ->
                    if (question.typeCode == QuestionType.GLC) {
                        finalQuestions.add(question)
                        question.examples?.let { finalQuestions.addAll(it) }
                    }
                }
            }

            // GLC is dropped so the loop below does not pick GLC questions a second time. Example
            // with the default order: 1 GLC with 2 examples, 5 MCQ and 2 TF, all of difficulty at
            // most 1, give the GLC, its 2 examples, 3 random MCQs and both TFs, 8 in all.
            val tempQtOrder = qtOrder.toMutableList().apply { remove(QuestionType.GLC) }

            for (qt in tempQtOrder) {
                val questionsForType = allQuestions.filter { question -> question.typeCode == qt && question.difficulty <= 1 }
                Timber.d("Get Random QUestions for $qt")
                finalQuestions.addAll(getRandomQuestions(questionsForType.toMutableList(), 3))
            }
            return finalQuestions
        }
    }

    /**
     * Collects up to 15 items of the user's practice queue whose counter is 0.
     * Returns null when the queue or the selection holds fewer than 5 items.
     */
    private fun getQuestionsForPractice(courseId: String, user: User): List<Question>? {
        val userId = user.id ?: return null

        val practiceQueue = userRepository.getPracticeQueue(userId = userId, courseId = courseId) ?: return null
        // A queue of fewer than 5 items can never yield 5 selected ids, so this returns early.
        if (practiceQueue.size < 5) {
            return null
        }
        // A set, so an id queued twice counts once, and the ids reach the repository in hash
        // order, not queue order.
        val allQuestions: MutableSet<String> = HashSet()

        for (i in practiceQueue) {
            // Checked before adding, so at most 15 ids are taken and later items are not looked
            // at.
            if (allQuestions.size >= 15) {
                break
            }
            // Only items whose counter is 0 are eligible. Example: a queue of 20 with 4 such items
            // gives null.
            if (i.counter == 0) {
                allQuestions.add(i.id)
            }
        }
        if (allQuestions.size < 5) {
            return null
        } else {
            // The repository may return fewer questions than ids, so preparePracticeTest checks
            // for 5 again.
            return questionsRepository.getQuestions(allQuestions.toList())
        }
    }

    private fun getQuestionsForUnitTest(courseId: String, unitId: String): MutableList<Question> {
        // An unknown unit gives no lessons and so an empty list, and prepareUnitTest then returns
        // false.
        val currentUnit = courseRepository.getUnit(courseId = courseId, unitId = unitId)
        val allLessons: MutableList<Lesson> = currentUnit?.lessons?.toMutableList() ?: mutableListOf()
        val allQuestions: MutableList<Question> = mutableListOf()

        for (lesson in allLessons) {
            val questions = questionsRepository.getQuestions(lesson.questionIds)
            // Each lesson adds up to three questions, chosen by getUTQuestionsFromLesson from a
            // fresh copy of its questions.
            allQuestions.addAll(getUTQuestionsFromLesson(questions?.toMutableList()))
        }

        Timber.d("Questions Size : ${allQuestions.size}")

        // mutableMapOf keeps insertion order, so types appear in the order their first question
        // was collected, and questions within a type keep collection order. Example: MCQ, TF, MCQ
        // becomes MCQ, MCQ, TF.
        val groups = mutableMapOf<QuestionType, MutableList<Question>>()

        for (question in allQuestions) {
            // group by question type
            if (question.typeCode in groups) {
                groups[question.typeCode]?.add(question)
            } else {
                groups[question.typeCode] = mutableListOf(question)
            }
        }

        val finalQuestions = mutableListOf<Question>()

        for (questions in groups.values) {
            finalQuestions.addAll(questions)
        }

        return finalQuestions
    }


    /**
     * Get random question with difficulty > 0 that is not of type UNDEFINED, LC or GLC
     */
    private fun getRandomQuestionForDT(questions: List<Question>): Question? {
        // Works on a copy. Each rejected pick is removed, so the loop ends after at most
        // questions.size draws and returns null when no question passes the filter.
        val qList = questions.toMutableList()
        while (qList.isNotEmpty()) {
            val question = qList.random()
            if (question.difficulty > 0 && question.typeCode != QuestionType.UNDEFINED && question.typeCode != QuestionType.LC && question.typeCode != QuestionType.GLC) {
                return question
            } else {
                qList.remove(question)
            }
        }
        return null
    }

    /**
     * This function returns a randomly selected questions based on max possible length
     */
    private fun getRandomQuestions(questions: MutableList<Question>, numQuestions: Int): List<Question> {
        // Draws without replacement and removes each pick from the list passed in, so callers pass
        // a copy. It returns min(questions.size, numQuestions) questions in draw order, and none
        // when numQuestions is 0 or less.
        val selectedQuestions = mutableListOf<Question>()
        while (questions.isNotEmpty() && selectedQuestions.size < numQuestions) {
            // Randomly select a question from the remaining list
            val randomIndex = if (questions.size != 1) {
                (0 until questions.size).random()
            } else {
                0
            }
            Timber.d("Selected Question : ${questions[randomIndex].id}")
            // Add the selected question to the result list
            selectedQuestions.add(questions[randomIndex])

            // Remove the selected question from the remaining list
            questions.removeAt(randomIndex)
        }
        Timber.d("RandomQuestions size : ${selectedQuestions.size}")
        return selectedQuestions
    }


    /**
     * Cosine similarity from java-string-similarity ranges from 0 to 1; it is taken after trimming
     * and lower-casing both words in the default locale, then scaled to 0..100 and truncated.
     * Example: 0.956 becomes 95, which the speak check accepts, while 0.949 becomes 94.
     */
    private fun getStringPercentageMatch(source: String, target: String): Int {
        val matcher = Cosine()
        val cleanSource = source.trim().lowercase(Locale.getDefault())
        val cleanTarget = target.trim().lowercase(Locale.getDefault())
        val score = matcher.similarity(cleanSource, cleanTarget) * 100
        Timber.d("Score : $score")
        return score.toInt()
    }

    /**
     * Returns up to three questions: one random difficulty-2 question if any, then random
     * difficulty-1 questions until the set holds three or none are left. Other difficulties are
     * never chosen. It shuffles and removes from the list it is given, which
     * getQuestionsForUnitTest creates for each lesson.
     */
    private fun getUTQuestionsFromLesson(questions: MutableList<Question>?): List<Question> {
        if (questions.isNullOrEmpty()) return emptyList()

        questions?.shuffle()
        val allQuestions = HashSet<Question>()
        // The difficulty-2 pick stays in the list; only difficulty-1 picks are removed, since only
        // they are searched again.
        var question = questions?.find { question -> question.difficulty == 2 }
        question?.let { allQuestions.add(it) }

        // Each pass removes a question from the list, so the loop ends even when an equal question
        // is already in the set and the set does not grow.
        while (allQuestions.size < 3) {
            Timber.d("Getting Questions")
            questions?.shuffle()
            question = questions?.find { it.difficulty == 1 } ?: break
            questions?.remove(question)
            allQuestions.add(question)
        }
        Timber.d("Selected Question Size : ${allQuestions.size}")

        // Sorted by difficulty, so difficulty-1 questions come before the difficulty-2 one.
        // Example: difficulties 1, 1, 1, 1, 2, 2 give two random 1s, then one random 2.
        return ArrayList(allQuestions).sortedBy { question -> question.difficulty }
    }

    /**
     * A maxQuestionLength of -1 keeps all questions; any other value must be 0 or more, since
     * subList throws for a negative end. A null question list returns false before any state
     * changes, while an empty one still resets attempts, session type and finish flag and then
     * returns false.
     */
    private fun prepareConversationLesson(courseId: String, lessonId: String, maxQuestionLength: Int): Boolean {
        getQuestionsForConversationLesson(courseId, lessonId)?.let { questions ->
            questionList = if (maxQuestionLength != -1) {
                // Example: 12 questions with a cap of 5 keep the first 5; with a cap of 20 all 12
                // stay.
                questions.subList(0, min(questions.size, maxQuestionLength)).toMutableList()
            } else {
                questions.toMutableList()
            }
            userAttempts.clear()
            currentSession = QuizSessionType.CONVERSATION_LESSON
            hasSessionFinished = false
            Timber.d("Size : ${questionList.size}")
        } ?: return false

        return questionList.size >= 1
    }

    /**
     * Follows the same cap and reset rules as prepareConversationLesson, with the custom-quiz
     * question list.
     */
    private fun prepareCustomLesson(courseId: String, lessonId: String, maxQuestionLength: Int): Boolean {
        getQuestionsForCustomQuiz(courseId, lessonId)?.let { questions ->
            questionList = if (maxQuestionLength != -1) {
                questions.subList(0, min(questions.size, maxQuestionLength)).toMutableList()
            } else {
                questions.toMutableList()
            }
            userAttempts.clear()
            currentSession = QuizSessionType.CUSTOM_QUIZ
            hasSessionFinished = false
        } ?: return false

        return questionList.size >= 1
    }

    /**
     * Follows the same cap and reset rules as prepareConversationLesson, with the grammar question
     * list.
     */
    private fun prepareGrammarLesson(courseId: String, lessonId: String, maxQuestionLength: Int): Boolean {
        getQuestionsForGrammarLesson(courseId, lessonId)?.let { questions ->
            questionList = if (maxQuestionLength != -1) {
                questions.subList(0, min(questions.size, maxQuestionLength)).toMutableList()
            } else {
                questions.toMutableList()
            }
            userAttempts.clear()
            currentSession = QuizSessionType.GRAMMAR_LESSON
            hasSessionFinished = false
        } ?: return false

        return questionList.size >= 1
    }

    /**
     * Collects one question per unit of the first GRAMMAR module, taking units across its levels
     * in order, and tags each question with the unit's position in that flattened list. A unit
     * without lessons is skipped. Any unit whose lesson yields no questions or no eligible
     * question fails the whole build, leaving dtQuestions partly filled.
     */
    private fun prepareQuestionsForDT(course: Course): Boolean {
        dtQuestions = mutableListOf()
        course.modules?.find { it.type == ModuleType.GRAMMAR }?.let { grammarModule ->
            val levels = grammarModule.levels ?: return false
            val allUnits: MutableList<Unit> = mutableListOf()

            levels.forEach { level ->
                allUnits.addAll(level.units)
            }

            // One question per unit, taken from a random lesson of that unit
            for (i in allUnits) {
                if (i.lessons.size > 1) {
                    val randomLesson: Lesson = i.lessons[(0 until i.lessons.size).random()]
                    val questions: List<Question>? = questionsRepository.getQuestions(randomLesson.questionIds)
                    val question = if (questions != null && questions.isNotEmpty()) {
                        // indexOf returns the position of the first unit equal to this one in the
                        // flattened list.
                        getRandomQuestionForDT(questions)?.copy(unitIndex = allUnits.indexOf(i)) ?: return false
                    } else {
                        return false
                    }
                    dtQuestions?.add(question)
                } else if (i.lessons.isNotEmpty()) {
                    val questions: List<Question> = questionsRepository.getQuestions(i.lessons.first().questionIds) ?: return false
                    if (questions.isNotEmpty()) {
                        val question = getRandomQuestionForDT(questions)?.copy(unitIndex = allUnits.indexOf(i)) ?: return false
                        dtQuestions?.add(question)
                    } else {
                        return false
                    }
                }
            }
            // Returns true even when every unit lacked lessons and nothing was collected;
            // prepareDiagnosticTest then fails on the empty list.
            return true
        }

        return false
    }

    /**
     * Every attempt is appended, and the question leaves the list whether or not the answer was
     * right; remove drops only the first equal question.
     */
    private fun processResponseForConversationLesson(question: Question, questionAttempt: QuestionAttempt) {
        if (userAttempts.containsKey(question.id)) {
            userAttempts[question.id]?.add(questionAttempt)
        } else {
            userAttempts[question.id] = ArrayList()
            userAttempts[question.id]?.add(questionAttempt)
        }
        Timber.d(questionList.toString())
        questionList.remove(question)
        if (questionList.isEmpty()) {
            hasSessionFinished = true
        }
        Timber.d(questionList.toString())
    }

    /**
     * Every branch removes the question, so each answered question leaves the list once, right or
     * wrong; the earlier-attempt check only decides whether a new attempt list is created.
     */
    private fun processResponseForCustomQuiz(question: Question, questionAttempt: QuestionAttempt) {
        val isAttemptedEarlier = userAttempts.containsKey(question.id)
        if (isAttemptedEarlier) {
            userAttempts[question.id]?.add(questionAttempt)
        } else {
            userAttempts[question.id] = ArrayList()
            userAttempts[question.id]?.add(questionAttempt)
        }

        if (questionAttempt.isCorrect) {
            questionList.remove(question)
        } else {
            if (isAttemptedEarlier) {
                questionList.remove(question)
            } else {
                questionList.remove(question)
            }
        }
        if (questionList.isEmpty()) {
            hasSessionFinished = true
        }
        Timber.d(questionList.toString())
    }

    /**
     * Process response for diagnostic test.
     * A correct answer keeps the questions after the attempted one, a wrong answer the ones before it.
     * The test ends when at most one question is left; otherwise the middle question is asked next.
     */
    private fun processResponseForDiagnosticTest(question: Question, questionAttempt: QuestionAttempt) {
        // Each answer narrows the list like a binary search over units in course order. A correct
        // answer at index i keeps i+1 to the end, or only i when i is last. A wrong answer keeps 0
        // to i-1. With 7 questions, right at 3 keeps 4..6;
        // wrong at 3 keeps 0..2.
        dtQuestions?.let {
            if (it.isNotEmpty()) {
                // Only a question still in dtQuestions narrows the list; any other question leaves
                // all state unchanged.
                val index = it.indexOf(question)
                if (index == -1) {
                    return
                }
                if (index in it.indices) {
                    if (questionAttempt.isCorrect) {
                        if (index + 1 < it.size) {
                            // subList returns a view of the previous list, so each step nests
                            // views over the list built by prepareQuestionsForDT.
                            dtQuestions = it.subList(index + 1, it.size)
                        } else {
                            dtQuestions = it.subList(index, it.size)
                        }
                    } else {
                        dtQuestions = it.subList(0, index)
                    }
                }
                dtQuestions?.let { list ->
                    if (list.size == 0) {
                        hasSessionFinished = true
                        questionList.clear()
                        selectedUnitIndex = question.unitIndex
                    } else if (list.size == 1) {
                        hasSessionFinished = true
                        questionList.clear()
                        selectedUnitIndex = list.first().unitIndex
                    } else {
                        hasSessionFinished = false
                        questionList.clear()
                        // The next question is at index size / 2: index 2 of 4 questions, and
                        // index 1 of 2 or of 3.
                        questionList = dtQuestions?.let {
                            mutableListOf(it[it.size / 2])
                        } ?: mutableListOf()
                    }
                }
            }
        }
    }

    /**
     * Every branch removes the question, so an answered question leaves the list once whether
     * right or wrong, and no question is asked again in the same session.
     */
    private fun processResponseForLesson(question: Question, questionAttempt: QuestionAttempt) {
        val isAttemptedEarlier = userAttempts.containsKey(question.id)
        if (isAttemptedEarlier) {
            // Add the attempt to userAttempts
            userAttempts[question.id]?.add(questionAttempt)
        } else {
            userAttempts[question.id] = ArrayList()
            userAttempts[question.id]?.add(questionAttempt)
        }

        if (questionAttempt.isCorrect) {
            questionList.remove(question)
        } else {
            if (isAttemptedEarlier) {
                questionList.remove(question)
            } else {
                Timber.d("Adding at the back")
                questionList.remove(question)
            }
        }
        if (questionList.isEmpty()) {
            hasSessionFinished = true
        }
        Timber.d(questionList.toString())
    }

    /**
     * Replaces any earlier attempts, so only the latest attempt is kept for the question, and
     * every answer removes it from the list.
     */
    private fun processResponseForPractice(question: Question, questionAttempt: QuestionAttempt) {
        userAttempts[question.id] = ArrayList()
        userAttempts[question.id]?.add(questionAttempt)

        questionList.remove(question)
        if (questionList.isEmpty()) {
            hasSessionFinished = true
        }
        Timber.d(questionList.toString())
    }

    private fun processResponseForUnitTest(question: Question, questionAttempt: QuestionAttempt) {
        userAttempts[question.id] = ArrayList()
        userAttempts[question.id]?.add(questionAttempt)

        questionList.remove(question)
        // userAttempts holds one entry per answered question id and questionList holds the
        // questions left, so their sum is the test size as long as ids are distinct.
        val totalOptionsSize = userAttempts.values.size
        val passedCheck = totalOptionsSize + questionList.size
        val totalAttemptedQuestions = questionList.size
        var correctCount = 0
        var isPassedCheck = false

        // Counts answered questions whose stored attempt is correct; each list holds a single
        // attempt because this handler replaces it.
        correctCount = userAttempts.values.sumOf { value ->
            if (value[0].isCorrect) 1.toInt() else 0
        }
        // passedCheck is never zero here, since the current attempt was just stored.
        val correctCountPercentage = (correctCount * 100.0) / passedCheck
        isPassedCheck = correctCountPercentage >= 60 // Consider passing if at least 60% correct
        // The best percentage still reachable if every remaining question were answered right.
        val attemptedCountPercentage = ((correctCount + totalAttemptedQuestions) * 100.0) / passedCheck
        val isFailed = attemptedCountPercentage >= 60

        // Example with 10 questions: 6 right out of the first 6 gives 60% and passes with 4 left;
        // 0 right out of 5 can reach at most 50% and fails; 1 right out of 4 can still reach 70%
        // and goes on. Once the list is empty the reachable share equals the actual one, so the
        // test always ends by its last question.
        if (isPassedCheck) {
            // User passed the unit test
            hasSessionFinished = true
            hasPassedUnitTest = true
        } else if (!isFailed) {
            // User can no longer reach the pass mark
            hasSessionFinished = true
            hasPassedUnitTest = false
        }

    }

    // =============================================================================================
    // Public Functions
    // =============================================================================================


    /**
     * Checks the user response, records the attempt for the current session
     * and returns the result of the attempt.
     */
    @Synchronized
    fun checkUserResponse(question: Question, attemptOptions: List<QuestionOption>, attemptedInMillis: Int, attemptedAtMillis: Long): QuestionAttemptResult {
        // Stays -1 for types other than SPK; for SPK it becomes the word-match percentage.
        var accuracyScore = -1
        lastAttemptedQuestion = question
        // Check Attempt accuracy score
        val result = if (question.typeCode == QuestionType.SPK) {
            val textTargetScript: String? = question.content.firstOrNull()?.textTargetScript
            val firstOption = attemptOptions.firstOrNull()
            accuracyScore = checkSpeakQuestionResponse(textTargetScript, firstOption?.text)
            // An SPK answer counts as correct at 60 or more. Only the first option's text is
            // compared, with the first content item's target script.
            accuracyScore >= 60
        } else {
            checkQuestionResponse(question, attemptOptions)
        }

        // Only conversation lessons use tags; there a question goes to the practice queue only
        // when its tags contain "practice" or "Practice".
        val isPracticeTest = if (currentSession == QuizSessionType.CONVERSATION_LESSON) {
            question.tags?.contains("practice") == true || question.tags?.contains(
                "Practice"
            ) == true
        } else {
            // GLC, LC and example questions, diagnostic tests and custom quizzes are not practised
            question.typeCode != QuestionType.GLC && question.typeCode != QuestionType.LC && currentSession != QuizSessionType.DIAGNOSTIC_TEST && currentSession != QuizSessionType.CUSTOM_QUIZ &&
                !question.isExample
        }

        val questionAttempt = QuestionAttempt(
            questionId = question.id,
            attemptedInMillis = attemptedInMillis,
            timeStampInMillis = attemptedAtMillis,
            isCorrect = result,
            addToPracticeQueue = isPracticeTest,
            questionType = question.typeCode,
            wasSkipped = false
        )

        // Only save question attempts for these session types
        when (Quiz.currentSession) {
            QuizSessionType.GRAMMAR_LESSON -> processResponseForLesson(question, questionAttempt)
            QuizSessionType.GRAMMAR_UNIT_TEST -> processResponseForUnitTest(question, questionAttempt)
            QuizSessionType.PRACTICE -> processResponseForPractice(question, questionAttempt)
            QuizSessionType.CONVERSATION_LESSON -> processResponseForConversationLesson(question, questionAttempt)
            QuizSessionType.DIAGNOSTIC_TEST -> processResponseForDiagnosticTest(question, questionAttempt)
            QuizSessionType.CUSTOM_QUIZ -> processResponseForCustomQuiz(question, questionAttempt)
            else -> {}
        }

        return QuestionAttemptResult(
            question = question,
            isCorrect = result,
            attemptOptions = attemptOptions,
            score = accuracyScore
        )
    }

    /**
     * This function returns all the audio urls in the current list
     *
     */
    @Synchronized
    fun getAudioUrls(): List<String> {
        // URLs come from the first content item of each question still in questionList, in list
        // order, skipping null or empty ones. Repeats are kept, and answered questions no longer
        // contribute.
        val audioUrls: MutableList<String> = ArrayList()
        val questionsWithAudio = questionList.filter { it.content.firstOrNull()?.audio.isNullOrEmpty().not() }
        questionsWithAudio.mapNotNull { question -> question.content.firstOrNull()?.audio }.forEach { string: String -> audioUrls.add(string) }
        return audioUrls
    }

    @Synchronized
    fun getLastAttemptedQuestion(): Question? {
        // Returns what checkUserResponse last stored, which may belong to an earlier session.
        Timber.d("Get Questionto Retry")
        Timber.d("List Size : ${questionList.size} \nAttempts Size: $userAttempts")
        return lastAttemptedQuestion
    }

    /**
     * This function is used by the learning and the proficiency test to get the next question
     */
    @Synchronized
    fun getNextQuestion(): Question? {
        // Gives the head without removing it; only the response handlers and skipQuestion shrink
        // or replace the list, so two calls in a row return the same question. A prepare call must
        // come first, since questionList is lateinit.
        Timber.d("Get Next Question")
        Timber.d("List Size : ${questionList.size}")
        return if (questionList.isEmpty()) null else questionList.first()
    }


    @Synchronized
    fun prepareDiagnosticTest(courseId: String): Boolean {
        // The start time is set before any check, so it changes even when preparation fails.
        sessionStartedTimestamp = System.currentTimeMillis()
        val course = courseRepository.getCourse(id = courseId) ?: return false
        val isBuilt = prepareQuestionsForDT(course)
        if (!isBuilt) {
            return false
        }
        dtQuestions?.let { dtQuestions ->
            if (dtQuestions.isNotEmpty()) {
                // Starts in the middle only when more than 4 units have questions. For example, 7
                // start at index 3, while 4 start at index 0, where a wrong first answer ends the
                // test at once.
                val middleIndex = if (dtQuestions.size > 4) {
                    (dtQuestions.size / 2)
                } else {
                    0
                }
                if (middleIndex in 0..dtQuestions.size - 1) {
                    questionList = mutableListOf(dtQuestions[middleIndex])
                } else {
                    questionList = mutableListOf(dtQuestions.first())
                }
                userAttempts.clear()
                currentSession = QuizSessionType.DIAGNOSTIC_TEST
                hasSessionFinished = false
                selectedUnitIndex = 0
            } else {
                return false
            }

        } ?: return false

        return true
    }

    /**
     * This is used by both course lessons and custom course lessons
     */
    @Synchronized
    fun prepareLesson(courseId: String, lessonId: String, moduleType: ModuleType, maxQuestionLength: Int = -1): Boolean {
        var result = false
        Timber.d("PrepareLesson")
        sessionStartedTimestamp = System.currentTimeMillis()
        // Module types other than these three leave result false and the session untouched.
        when (moduleType) {
            ModuleType.CONVERSATION -> result = prepareConversationLesson(courseId, lessonId, maxQuestionLength)
            ModuleType.GRAMMAR -> result = prepareGrammarLesson(courseId, lessonId, maxQuestionLength)
            ModuleType.CUSTOM -> result = prepareCustomLesson(courseId, lessonId, maxQuestionLength)
            else -> {}
        }
        return result
    }

    @Synchronized
    fun preparePracticeTest(user: User, courseId: String): Boolean {
        sessionStartedTimestamp = System.currentTimeMillis()
        getQuestionsForPractice(courseId, user)?.let { questions ->
            questionList = questions.toMutableList()
            userAttempts.clear()
            currentSession = QuizSessionType.PRACTICE
            hasPassedUnitTest = null
            hasSessionFinished = false
        } ?: return false

        // Checks the minimum of 5 again because the repository may return fewer questions than ids
        // asked for; the session state has already been reset when this fails.
        return questionList.size >= 5
    }

    @Synchronized
    fun prepareUnitTest(courseId: String, unitId: String): Boolean {
        sessionStartedTimestamp = System.currentTimeMillis()
        Timber.d("Preparing Unit Test")
        // The session is reset even when no questions are found; the return value is the only sign
        // of that.
        questionList = getQuestionsForUnitTest(courseId, unitId).toMutableList()
        userAttempts.clear()
        currentSession = QuizSessionType.GRAMMAR_UNIT_TEST
        hasSessionFinished = false
        hasPassedUnitTest = null
        return questionList.size >= 1
    }

    @Synchronized
    fun skipQuestion(question: Question) {
        val questionAttempt = QuestionAttempt(
            questionId = question.id,
            attemptedInMillis = 0,
            timeStampInMillis = 0L,
            isCorrect = false,
            addToPracticeQueue = false,
            questionType = question.typeCode,
            wasSkipped = true
        )
        // In a unit test a skip counts and is scored as a wrong answer.
        if (currentSession == QuizSessionType.GRAMMAR_UNIT_TEST) {
            processResponseForUnitTest(question, questionAttempt)
            return
        }
        // Outside unit tests a skip is added only to an existing attempt list, so skipping a
        // question with no earlier attempt records nothing.
        userAttempts[question.id]?.add(questionAttempt)
        // In a diagnostic test questionList holds one question, so a skip ends the session without
        // narrowing dtQuestions and leaves selectedUnitIndex as it was.
        questionList.remove(question)
        if (questionList.isEmpty()) {
            hasSessionFinished = true
        }
    }
}
