/*
 * Holds the flags and one-shot Event values for the past sessions screen. The view model replaces
 * it through copy, so unspecified fields keep their values.
 */
package com.talveren.app.presentation.classes.sessions

import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event

data class SessionsViewState(
    val showLoading: Boolean = false,
    val showError:Event<Unit>? = null,
    val scrollToMostRecent:Event<Unit>? = null,
    val showLoadingMore: Boolean = false,
    val showNoMoreData: Boolean = false,
    val showLoadMoreButton: Boolean = false,
    val showNoSessionsView: Boolean = false,
    val navigationEvent: Event<NavigationParam>? = null
)
