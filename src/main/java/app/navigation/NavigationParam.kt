/*
 * Pairs a target screen with optional key-value parameters and a finish flag that defaults to
 * true.
 */
package app.navigation

import com.talveren.app.presentation.common.Screen

data class NavigationParam(
    val screen: Screen,
    val params: List<Pair<String, Any?>>? = null,
    val finish:Boolean=true
)
