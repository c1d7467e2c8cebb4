package app.events

import com.talveren.app.domain.entities.quiz.QuizResult

/** Posted with a lesson's result to share. */
class ResultEvent(val quizResult: QuizResult)
