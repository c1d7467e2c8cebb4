package com.talveren.app.presentation.dashboard

/**
 * The dashboard's tabs; DashboardPagerAdapter makes each one's fragment and title. Passed as the
 * serializable extra "selected_tab" to choose the tab that opens.
 */
enum class DashboardTab {
    HOME, RHYTHM, EXPLORE, SHOP, SESSIONS, COMMUNITY, TEACHERS
}
