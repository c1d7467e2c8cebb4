package app.events

import com.talveren.app.domain.entities.quiz.QuizResult

/** Share the achievement card of [quizResult]. */
data class ResultEvent(val quizResult: QuizResult)
