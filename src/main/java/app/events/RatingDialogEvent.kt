/*
 * Carries a single isPositive flag in a data class that compares by value.
 */
package app.events

data class RatingDialogEvent(val isPositive: Boolean)
