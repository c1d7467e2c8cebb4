package com.talveren.app.presentation.community.detail

import com.talveren.app.presentation.common.Event

/**
 * Error, deletion and coin awards are carried as Event values; commentWordLimit and
 * captionWordLimit default to 1000. isDeleting marks a failed load that can be retried.
 */
data class SinglePostViewState (
    val isLoading: Boolean = false,
    val error: Event<Boolean>? = null,
    val isSubmitting: Boolean = false,
    val isDeleting: Boolean = false,
    val isPostUnAvailable: Boolean = false,
    val postDeleted: Event<Boolean>? = null,
    val coinsAwarded: Event<CoinsAwardedParam>? = null,
    val commentWordLimit: Long = 1000,
    val captionWordLimit: Long = 1000
)
