/*
 * Holds the immutable state of the webinar list screen. Event fields carry one-shot signals for
 * errors, scrolling and navigation, while the booleans describe what stays visible.
 */
package com.talveren.app.presentation.webinar.list

import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event

data class WebinarListViewState(
    val showLoading: Boolean = false,
    val showError: Event<Unit>? = null,
    val scrollToMostRecent: Event<Unit>? = null,
    val showLoadingMore: Boolean = false,
    val showNoMoreData: Boolean = false,
    val showLoadMoreButton: Boolean = false,
    val showNoWebinarsView: Boolean = false,
    val navigationEvent: Event<NavigationParam?>? = null
)
