package com.talveren.app.presentation.community.detail

import com.talveren.app.presentation.common.Event

/**
 * Error, deletion and coin awards are carried as Event values; commentLength and captionLength
 * default to 1000.
 */
data class SinglePostViewState (
    val showLoading: Boolean = false,
    val showError: Event<Boolean>? = null,
    val showProgressDialog: Boolean = false,
    val showNoInternetView: Boolean = false,
    val showNoPostsHere: Boolean = false,
    val postDeletedEvent: Event<Boolean>? = null,
    val coinsAwardedEvent: Event<CoinsAwardedParam>? = null,
    val commentLength: Long = 1000,
    val captionLength: Long = 1000
)
