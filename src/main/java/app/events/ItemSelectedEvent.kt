package app.events

import dashboard.ListItem

/**
 * Plain class: equals compares references, not the wrapped item.
 */
class ItemSelectedEvent(
 val item: ListItem
)
