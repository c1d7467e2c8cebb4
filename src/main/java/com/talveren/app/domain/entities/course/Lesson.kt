/*
 * Holds one lesson's question ids, optional question type order, display assets and a state.
 */
package com.talveren.app.domain.entities.course

/**
 * state is the only var, so it can change after construction, and it takes part in equals and
 * hashCode.
 */
data class Lesson(
    val id: String,
    val imageUrl: String?,
    val name: String?,
    val qtOrder: List<QuestionType>?,
    val questionIds: List<String>,
    val iconUrl: String?,
    val backgroundImage: String?,
    val backgroundColor: String?,
    val nameEnglish: String?,
    var state: State,
    val maintainQuestionOrder: Boolean,
)
