/*
 * Holds one integer position; as a plain class, it compares by identity.
 */
package app.events

class PositionEvent(val position: Int)
