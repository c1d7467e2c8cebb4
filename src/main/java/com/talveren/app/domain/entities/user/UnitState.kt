/*
 * Tracks a unit's progress through four independent mutable flags; nothing here keeps them
 * consistent with each other.
 */
package com.talveren.app.domain.entities.user

data class UnitState(
    val unitId: String,
    var isUnlocked: Boolean,
    var isFinished: Boolean,
    var isCurrent: Boolean,
    var isSkipped: Boolean,
)
