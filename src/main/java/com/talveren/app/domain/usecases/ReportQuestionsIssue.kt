package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.repositories.PreferenceRepository
import com.talveren.app.domain.repositories.QuestionsRepository
import javax.inject.Inject

class ReportQuestionsIssue @Inject
constructor(val preferenceRepository: PreferenceRepository,
            val questionsRepository: QuestionsRepository, val quiz: Quiz)
    : UseCase<ReportQuestionsIssue.Param, Boolean?>() {

    /**
     * Runs this use case
     *
     * @param parameters user input needed to run this use case
     * @return the repository's result, or null when no current user or course is set
     */
    override fun execute(parameters: Param): Boolean? {
        val id = preferenceRepository.getCurrentUserId()?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId()?: return null
        // Attempts under every key of Quiz.userAttempts go into one flat list; an empty map sends
        // an empty list.
        val questionAttempts = Quiz.userAttempts.values.flatten()
        // Null ids and module type go out as empty strings, while a null reportMessage is passed
        // through as null.
        return questionsRepository.reportQuestionIssues(parameters.filePath,
                id, currentCourseId, parameters.lessonId?:"", parameters.unitId?:"",
                parameters.moduleType?:"", parameters.currentQuestionId?:"", parameters.reportIssue,
                parameters.reportMessage, questionAttempts)
    }

    data class Param(val filePath: String, val lessonId: String?, val unitId: String?,
                     val moduleType: String?, val currentQuestionId: String?, val reportIssue: String,
                     val reportMessage: String?
    )
}
