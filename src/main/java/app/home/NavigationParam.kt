/*
 * Pairs a target Screen with optional key-value arguments for navigation.
 */
package app.home

import com.talveren.app.presentation.common.Screen

data class NavigationParam(val screen: Screen, val params: List<Pair<String, Any>>? = null)
