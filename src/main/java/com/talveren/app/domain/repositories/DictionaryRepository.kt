/*
 * Declares a dictionary lookup of a key within a user's course and language pair, and the
 * reporting of an issue with the returned definitions. The report carries a file path, the search
 * term and a message.
 */
package com.talveren.app.domain.repositories

import com.talveren.app.domain.entities.dictionary.WordDefinition

interface DictionaryRepository {
    /*
    *  Get
    *  Description : Lookup dictionary terms.
    */
    fun lookup(userId: String, courseId: String, sourceLanguage: String, targetLanguage: String, key: String):
            List<WordDefinition>?
    /*
    *  Post
    *  Description : Report dictionary issues.
    */
    fun reportDictionaryIssues(
        filePath: String, userId: String,
        definitions: List<WordDefinition>?, reportIssue: String,
        courseId: String, reportMessage: String, searchTerm: String,
        targetLanguage: String, sourceLanguage: String
    ): Boolean?
}
