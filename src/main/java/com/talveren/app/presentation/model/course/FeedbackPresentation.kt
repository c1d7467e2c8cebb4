/*
 * Holds optional feedback texts for a correct and an incorrect answer; either may be null.
 */
package com.talveren.app.presentation.model.course

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedbackPresentation(
    val correct: String?,
    val incorrect: String?,
) : Parcelable
