/*
 * Looks up word definitions and sends dictionary issue reports through Api. A look-up returns null
 * on a failed call. A report builds its request from the definitions passed in and may attach a
 * file from disk.
 */
package com.talveren.app.data.remote

import com.talveren.app.data.remote.responses.ReportDictionaryRequest
import com.talveren.app.domain.entities.dictionary.WordDefinition
import datasources.DictionaryDataSource
import mapper.DataMapper
import javax.inject.Inject

/** Word look-up (`v1/dictionary`) and dictionary issue reports (`v1/report/dictionary/{id}`). */
class DictionaryRemoteDataSource @Inject constructor(private val api: Api, private val mapper: DataMapper) : DictionaryDataSource {

    override fun lookup(userId: String, courseId: String, sourceLanguage: String, targetLanguage: String, key: String): List<WordDefinition>? =
        api.searchForMeaning(userId, courseId, sourceLanguage, targetLanguage, key).data()?.let(mapper::toDomainWordDefinitions)

    override fun reportDictionaryIssues(
        filePath: String, userId: String, definitions: List<WordDefinition>?, reportIssue: String, courseId: String,
        reportMessage: String, searchTerm: String, targetLanguage: String, sourceLanguage: String
    ): Boolean? {
        // Null definitions become an empty list, so the request always carries an array. The
        // request takes courseId before userId, which differs from the method's parameter order.
        val request = ReportDictionaryRequest(
            mapper.toRemoteWordDefinitions(definitions ?: emptyList()), reportIssue, courseId, userId, reportMessage,
            searchTerm, targetLanguage, sourceLanguage
        )
        // filePart gives null when filePath is blank or names no existing file, and the report
        // then goes out with no attachment. The result is true only when the server answers with
        // non-null data.
        return api.reportDictionary(userId, filePart(filePath), request).succeeded()
    }
}
