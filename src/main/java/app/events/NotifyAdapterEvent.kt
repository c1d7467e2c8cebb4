/*
 * Wraps one Int position as a value-compared event.
 */
package app.events

data class NotifyAdapterEvent (
    val position: Int
)
