/*
 * Holds one chat message and, when it carries a question, the question with its type, content, the
 * options attempted and the attempt result; timeStamp defaults to the time of creation.
 */
package app.chat

import com.talveren.app.domain.entities.QuestionAttemptResult
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.course.QuestionOption
import com.talveren.app.domain.entities.quiz.QuizResult

/**
 * sender and text have no defaults and must be passed; questionType is the only var, so only it
 * can change after construction.
 */
data class ChatItem(
    val userId: String? = null,
    val courseId: String? = null,
    val sender: Int?,
    val text: String?,
    val textMtf: String? = null,
    val isQuestion: Boolean = false,
    val question: Question? = null,
    var questionType: String? = null,
    val questionContent: Content? = null,
    val sessionResult: QuizResult? = null,
    val timeStamp: Long = System.currentTimeMillis(),
    val isAdPrompt: Boolean = false,
    val isFeedBack: Boolean = false,
    val isFeedBackCorrect: Boolean = false,
    val isSessionPitch: Boolean = false,
    val attemptedQuestionOptions: List<QuestionOption>? = null,
    val questionAttemptResult: QuestionAttemptResult? = null
)
