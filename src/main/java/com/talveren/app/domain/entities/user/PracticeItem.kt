/*
 * Tracks one practice item: id and type stay fixed, while strength, counter and counter timestamp
 * change in place.
 */
package com.talveren.app.domain.entities.user

data class PracticeItem(
    val id: String,
    var practiceStrength: Int,
    var counter: Int,
    var counterUpdatedOn: Long,
    val practiceItemType: PracticeItemType,
)
