/*
 * Wraps a navigation item; as a plain class, it compares by identity.
 */
package app.events

import com.talveren.app.presentation.dashboard.NavItem

class ItemSelectedEvent(
 val item: NavItem
)
