package app.events

/**
 * Holds one Int coin count, with value-based equality and copy from the data class.
 */
data class CoinAnimationEvent(val coins: Int)
