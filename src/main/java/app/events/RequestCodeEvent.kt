/*
 * Holds one integer request code; as a plain class, it compares by identity.
 */
package app.events

class RequestCodeEvent(val requestCode: Int)
