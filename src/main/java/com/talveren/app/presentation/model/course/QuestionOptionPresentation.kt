/*
 * Describes one answer option: a required Int id plus optional order, text, image, audio and
 * feedback.
 */
package com.talveren.app.presentation.model.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuestionOptionPresentation(
    val optionId: Int,
    val order: Int?,
    val text: String?,
    val image: String?,
    val audio: String?,
    val feedback: String?,
) : Parcelable
