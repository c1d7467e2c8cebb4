/*
 * Wraps one dashboard tab as a value-compared event.
 */
package app.events

import com.talveren.app.presentation.dashboard.DashboardTab

data class SetDashboardTabEvent (
    val tab: DashboardTab
)
