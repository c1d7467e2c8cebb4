/*
 * Spinner and content visibility flags for the daily reward screen.
 */
package ui.dailyreward

data class DailyRewardViewState(
    val showLoading: Boolean = false,
    val showLayout: Boolean = false
)
