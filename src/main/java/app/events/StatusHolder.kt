/*
 * Holds a mutable Int status; as a plain class, it compares by identity.
 */
package app.events

class StatusHolder(var status: Int)
