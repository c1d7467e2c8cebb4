package com.talveren.app.domain.entities.paidcourse

/**
 * Represents a target language with its source languages.
 */
data class LanguageItemEntity(
    val id: String?, // Unique id of the language item
    val targetLanguage: String?, // Target language
    val sourceLanguage: List<String?>?, // Source language list
)
