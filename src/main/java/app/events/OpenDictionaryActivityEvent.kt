/*
 * Holds a clicked word and its source language, both non-null strings.
 */
package app.events

data class OpenDictionaryActivityEvent(
    val clickWord: String,
    val sourceLanguage: String
)
