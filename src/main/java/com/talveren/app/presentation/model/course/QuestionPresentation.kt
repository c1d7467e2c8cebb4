package com.talveren.app.presentation.model.course

import android.os.Parcelable
import com.talveren.app.domain.entities.course.QuestionType
import kotlinx.parcelize.Parcelize

/**
 * A question as the lesson screens show it, field for field as domain Question (the mapper builds
 * it by position).
 */
@Parcelize
data class QuestionPresentation(
    val id: String,
    val typeCode: QuestionType,
    val difficulty: Int,
    val instruction: String?,
    val tags: List<String>?,
    val content: List<QuestionContentPresentation>,
    val options: List<QuestionOptionPresentation>,
    val dialogues: List<DialoguePresentation>?,
    val feedback: FeedbackPresentation?,
    val examples: List<QuestionPresentation>?,
    val unitIndex: Int,
    val isExample: Boolean,
    val items: List<DialoguePresentation>?
) : Parcelable
