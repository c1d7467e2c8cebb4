/*
 * Course-question repository that forwards each call to remoteDataSource with its arguments in the
 * same order and returns that result unchanged. Callers can get a one-time list for a set of
 * question ids or a LiveData that they observe for later updates.
 */
package com.talveren.app.data.repositories

import androidx.lifecycle.LiveData

import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.user.QuestionAttempt
import com.talveren.app.domain.repositories.QuestionsRepository

import datasources.QuestionsDataSource

class QuestionsRepositoryImpl constructor(
    private val localDataSource: QuestionsDataSource,
    private val remoteDataSource: QuestionsDataSource
): QuestionsRepository {
    override fun getQuestions(questionIds: List<String>): List<Question> {
        return remoteDataSource.getQuestions(questionIds)
    }

    override fun observeQuestions(questionIds: List<String>): LiveData<List<Question>> {
        return remoteDataSource.observeQuestions(questionIds)
    }

    override fun reportQuestionIssues(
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
    ): Boolean? {
        // The report carries the user and file path plus optional course, lesson, unit, module and
        // question context and attempt history; the nullable Boolean comes straight back from the
        // source.
        return remoteDataSource.reportQuestionIssues(filePath,userId,courseId,lessonId,unitId,moduleType,currentQuestionId,reportIssue,reportMessage,attempt)

    }

}
