/*
 * Fetches questions by id and files question reports through Api. getQuestions waits for its
 * answer and returns an empty list on failure. observeQuestions runs the same fetch on a new
 * single-thread executor and posts the result to LiveData.
 */
package com.talveren.app.data.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.talveren.app.data.remote.responses.ReportQuestionRequest
import com.talveren.app.domain.entities.course.Question
import com.talveren.app.domain.entities.user.QuestionAttempt
import datasources.QuestionsDataSource
import mapper.DataMapper
import java.util.concurrent.Executors
import javax.inject.Inject

/** Questions by id (`v1/questions/ids`, body `{"ids": [...]}`) and question reports (`v1/report/question/{id}`). */
class QuestionsApi @Inject constructor(private val api: Api, private val mapper: DataMapper) : QuestionsDataSource {

    override fun getQuestions(questionIds: List<String>): List<Question> {
        // For the ids a and b this builds {"ids": ["a", "b"]}; an empty list sends an empty array.
        val body = JsonObject().apply { add("ids", JsonArray().apply { questionIds.forEach(::add) }) }
        // A failed call gives an empty list, so callers cannot tell a failure from no questions.
        return api.getQuestions(body).data()?.let(mapper::toDomainQuestions) ?: emptyList()
    }

    override fun observeQuestions(questionIds: List<String>): LiveData<List<Question>> {
        val liveData = MutableLiveData<List<Question>>()
        // postValue is needed because the value is set from the executor's thread. The LiveData
        // holds no value until the fetch ends, and then gets the list even when it is empty.
        Executors.newSingleThreadExecutor().execute { liveData.postValue(getQuestions(questionIds)) }
        return liveData
    }

    override fun reportQuestionIssues(
        filePath: String, userId: String, courseId: String?, lessonId: String?, unitId: String?, moduleType: String?,
        currentQuestionId: String?, reportIssue: String, reportMessage: String?, attempt: List<QuestionAttempt?>?
    ): Boolean? {
        // Null entries in attempt are dropped before mapping, and a null attempt list stays null
        // in the request.
        val request = ReportQuestionRequest(
            courseId, userId, unitId, moduleType, lessonId, currentQuestionId, reportIssue, reportMessage,
            attempt?.filterNotNull()?.let(mapper::toRemoteQuestionAttempts)
        )
        // The attachment is optional, as in filePart. The result is true only for a successful
        // call that returns data.
        return api.reportQuestions(userId, filePart(filePath), request).succeeded()
    }
}
