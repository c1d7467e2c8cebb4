/*
 * Carries one dialogue line between screens as Parcelable data, with source and target text plus
 * speaker details.
 */
package com.talveren.app.presentation.model.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Of all fields, only audio may be null.
 */
@Parcelize
data class DialoguePresentation(
    val id: String,
    val audio: String?,
    val textSource: String,
    val textTarget: String,
    val speakerName: String,
    val speakerGender: String,
    val speakerImage: String,
    val chatBubbleColor: String
) : Parcelable
