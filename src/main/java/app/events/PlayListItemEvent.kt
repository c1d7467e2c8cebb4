/*
 * Holds one integer position; as a data class, it compares by value.
 */
package app.events

data class PlayListItemEvent(val position: Int)
