/*
 * Mutable progress flags for one level, keyed by its fixed levelId.
 */
package com.talveren.app.domain.entities.user

data class LevelState(
    val levelId: String,
    var isUnlocked: Boolean,
    var isFinished: Boolean,
    var isCurrent: Boolean,
    var isSkipped: Boolean
)
