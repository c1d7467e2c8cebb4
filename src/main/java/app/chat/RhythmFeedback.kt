/*
 * Pairs feedback text with the User who gave it, if any.
 */
package app.chat

data class RhythmFeedback(val user: User?, val feedback: String)
