/*
 * Immutable snapshot of the search screen, which SearchViewModel replaces with a copy on each
 * change.
 */
package com.talveren.app.presentation.instantvideo.search

import com.talveren.app.domain.entities.instantvideo.CallAbortedData
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.video.IncomingCallDetails

/**
 * Plain Booleans carry over between copies, while the Event-wrapped fields carry payloads such as
 * call details or abort data that the ViewModel sets for each occurrence.
 */
data class SearchViewState(
        val showLoading: Boolean = false,
        val showRetryView: Boolean = false,
        val showSearchingTeacher: Boolean = false,
        val showUserDetailsView: Boolean = false,
        val showError: Event<Boolean>? = null,
        val initiateCallEvent: Event<Boolean>? = null,
        val startVideoCall: Event<IncomingCallDetails>? = null,
        val navigateEvent: Event<Any>? = null,
        val callAborted: Event<CallAbortedData>? = null,
        val callCancelledByUser: Boolean = false
)
