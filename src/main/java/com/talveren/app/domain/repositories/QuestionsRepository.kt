/*
 * Declares loading questions by id, either once as a list or as LiveData that can emit updates. It
 * also declares reporting a question issue together with its course context and attempts.
 */
package com.talveren.app.domain.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.user.QuestionAttempt

interface QuestionsRepository {
    fun getQuestions(questionIds: List<String>): List<Question>
    fun observeQuestions(questionIds: List<String>): LiveData<List<Question>>

    /**
     * Only filePath, userId and reportIssue are required; the attempts list may itself be null or
     * hold null entries.
     */
    fun reportQuestionIssues(
        filePath: String,
        userId: String,
        courseId: String?,
        lessonId: String?,
        unitId: String?,
        moduleType: String?,
        currentQuestionId: String?,
        reportIssue: String,
        reportMessage: String?,
        attempt: List<QuestionAttempt?>?
    ): Boolean?
}
