/*
 * Describes a question's content for display; every field is nullable, so any mix of text, media,
 * speaker, colour, language and correct-option data may be absent.
 */
package com.talveren.app.presentation.model.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuestionContentPresentation(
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
    val thumbnail: String?
) : Parcelable
