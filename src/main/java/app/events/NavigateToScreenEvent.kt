/*
 * Pairs a target screen with the Boolean finishCurrent, compared field by field.
 */
package app.events

import com.talveren.app.presentation.common.Screen

data class NavigateToScreenEvent(
    val screen: Screen,
    val finishCurrent: Boolean
)
