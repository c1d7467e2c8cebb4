/*
 * One practice-queue entry, which Gson keys by its property names.
 */
package com.talveren.app.data.remote.responses

data class PracticeItem(
    val id: String,
    val practiceStrength: Int,
    val counter: Int,
    val counterUpdatedOn: Long,
    val itemType: String
)
