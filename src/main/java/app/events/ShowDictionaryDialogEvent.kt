/*
 * Carries the clicked word and its source language, both as non-null strings.
 */
package app.events

data class ShowDictionaryDialogEvent(
    val clickWord: String,
    val sourceLanguage: String
)
