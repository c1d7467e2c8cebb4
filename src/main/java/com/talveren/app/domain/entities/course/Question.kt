/*
 * Models a question with content, options, optional dialogues, feedback and nested example
 * Questions; unitIndex defaults to -1 and isExample to false.
 */
package com.talveren.app.domain.entities.course

data class Question(
    val id: String,
    val typeCode: QuestionType,
    val difficulty: Int,
    val instruction: String?,
    val tags: List<String>?,
    val content: List<QuestionContent>,
    val options: List<QuestionOption>,
    val dialogues: List<Dialogue>?,
    val feedback: Feedback?,
    val examples: List<Question>?,
    val unitIndex: Int = -1,
    val isExample: Boolean = false,
    val items: List<Dialogue>?
)
