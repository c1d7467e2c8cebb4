/*
 * Names each kind of quiz session a QuizResult can report, including NONE.
 */
package com.talveren.app.domain.entities.quiz

enum class QuizSessionType {
    GRAMMAR_LESSON,
    GRAMMAR_UNIT_TEST,
    PRACTICE,
    CONVERSATION_LESSON,
    COURSE_FINISHED,
    DIAGNOSTIC_TEST,
    NONE,
    CUSTOM_QUIZ
}
