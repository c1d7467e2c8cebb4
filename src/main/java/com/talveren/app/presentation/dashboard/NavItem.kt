package com.talveren.app.presentation.dashboard

import androidx.annotation.DrawableRes

/**
 * One row of the dashboard's navigation drawer: its icon and title. A click posts it in an
 * ItemSelectedEvent.
 */
data class NavItem(@DrawableRes val icon: Int, val title: String)
