/*
 * Immutable screen state, replaced by copy on each change; the defaults show the form and require
 * all three ratings.
 */
package com.talveren.app.presentation.instantvideo.feedback

import com.talveren.app.presentation.common.Event

data class FeedbackViewState(
    val showLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val isTeacherRatingRequired: Boolean = true,
    val isMaterialRatingRequired: Boolean = true,
    val isQualityRatingRequired: Boolean = true
)
