/*
 * Pairs a number of coins with a string naming the award type.
 */
package app.course.ui

data class CoinsAwardParams(
    val coins: Int,
    val coinsAwardType: String,
)
