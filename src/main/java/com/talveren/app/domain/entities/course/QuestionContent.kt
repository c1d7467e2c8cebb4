/*
 * Holds one content block of a question: text, media references, correct option integers, speaker
 * details, colours, and source and target language text; every field is nullable.
 */
package com.talveren.app.domain.entities.course

data class QuestionContent(
    val text: String?,
    val image: String?,
    val audio: String?,
    val video: String?,
    val correctOptions: List<Int>?,
    val speakerName: String?,
    val speakerGender: String?,
    val textColor: String?,
    val backgroundColor: String?,
    val sourceText: String?,
    val targetText: String?,
    val targetLanguage: String?,
    val sourceLanguage: String?,
    val textTargetScript: String?,
    val videoThumbnail: String?
)
