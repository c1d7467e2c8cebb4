/*
 * Holds explore screen flags for loading and error, plus optional events for opening a module or
 * navigating to a screen.
 */
package com.talveren.app.presentation.explore

import com.talveren.app.domain.entities.course.Module
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.common.Screen

data class ExploreViewState(
        val showLoading: Boolean = false,
        val showError: Boolean = false,
        val openModuleEvent: Event<Module>? = null,
        val navigateEvent: Event<out Screen>? = null
)
