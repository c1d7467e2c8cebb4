package app.events

import com.talveren.app.presentation.dashboard.NavItem as ListItem

/**
 * Plain class: equals compares references, not the wrapped item.
 */
class ItemSelectedEvent(
 val item: ListItem
)
