package com.talveren.app.domain.usecases

import com.talveren.app.domain.entities.controllers.Quiz
import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.repositories.DictionaryRepository
import com.talveren.app.domain.repositories.PreferenceRepository
import javax.inject.Inject

class ReportDictionaryIssue @Inject
constructor(val preferenceRepository: PreferenceRepository,
            val dictionaryRepository: DictionaryRepository, val quiz: Quiz)
    : UseCase<ReportDictionaryIssue.Param, Boolean?>() {

    /**
     * Runs this use case
     *
     * @param parameters user input needed to run this use case
     * @return the repository's result, or null when no current user or course is set
     */
    override fun execute(parameters: Param): Boolean? {
        // The user id is checked before the course id, and if either is missing the repository is
        // never called. A null result therefore means nothing was sent, unlike a false returned by
        // the repository.
        val id = preferenceRepository.getCurrentUserId()?: return null
        val currentCourseId = preferenceRepository.getCurrentCourseId()?: return null
        return dictionaryRepository.reportDictionaryIssues(parameters.filePath,
                id, parameters.definitions, parameters.reportIssue,
                currentCourseId, parameters.reportMessage, parameters.searchTerm,
        parameters.targetLanguage, parameters.sourceLanguage)
    }

    // Definitions may be null and are passed to the repository unchanged; all other fields are
    // required.
    data class Param(val filePath: String, val definitions: List<WordDefinition>?,
                     val reportIssue: String, val reportMessage: String, val searchTerm: String,
                     val targetLanguage: String, val sourceLanguage: String
    )
}
