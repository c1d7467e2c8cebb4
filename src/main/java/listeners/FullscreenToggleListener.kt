package listeners

/**
 * A screen that shows ads unless they are switched off (the user is ad-free); one interface for
 * the names it is imported under (`k9.`, `listeners.`).
 */
interface FullscreenToggleListener {
    fun setAdAllowed(allowed: Boolean)
}
