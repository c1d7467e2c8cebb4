/*
 * Forwards dictionary lookups and issue reports to the remote data source, passing every argument
 * through in order and returning the result unchanged.
 */
package com.talveren.app.data.repositories

import com.talveren.app.domain.entities.dictionary.WordDefinition
import com.talveren.app.domain.repositories.DictionaryRepository
import datasources.DictionaryDataSource

class DictionaryRepositoryImpl(
    private val localDataSource: DictionaryDataSource,
    private val remoteDataSource: DictionaryDataSource
) : DictionaryRepository {

    override fun lookup(
        userId: String,
        courseId: String,
        sourceLanguage: String,
        targetLanguage: String,
        key: String
    ): List<WordDefinition>? {
        return remoteDataSource.lookup(userId, courseId, sourceLanguage, targetLanguage, key)
    }

    /**
     * The parameter list puts targetLanguage before sourceLanguage, the reverse of lookup, and the
     * remote call keeps that order. Callers must pass the pair in this sequence. A null
     * definitions list is passed on as is.
     */
    override fun reportDictionaryIssues(
        filePath: String,
        userId: String,
        definitions: List<WordDefinition>?,
        reportIssue: String,
        courseId: String,
        reportMessage: String,
        searchTerm: String,
        targetLanguage: String,
        sourceLanguage: String
    ): Boolean? {
        return remoteDataSource.reportDictionaryIssues(
            filePath,
            userId,
            definitions,
            reportIssue,
            courseId,
            reportMessage,
            searchTerm,
            targetLanguage,
            sourceLanguage
        )
    }
}
