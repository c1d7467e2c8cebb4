/*
 * Holds one dictionary word entry in which every field, the id included, may be null.
 */
package com.talveren.app.domain.entities.dictionary

/**
 * Besides plain strings, titles is an optional map from string keys to string values.
 */
data class WordDefinition(
    val id: String?,
    val word: String?,
    val language: String?,
    val translation: String?,
    val pronunciation: String?,
    val partOfSpeech: String?,
    val definition: String?,
    val synonyms: String?,
    val antonyms: String?,
    val image: String?,
    val example: String?,
    val description: String?,
    val titles: Map<String,String>?,
    val source: String?
)
