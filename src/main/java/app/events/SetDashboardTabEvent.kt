package app.events

import dashboard.DashboardTab

/**
 * Data class: events with equal tabs compare and hash equal.
 */
data class SetDashboardTabEvent (
    val tab: DashboardTab
)
