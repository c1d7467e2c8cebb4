/*
 * Carries the progress flags of one unit as sent by the server, keyed by unitId.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only isSkipped is nullable and mutable; the other flags are fixed once parsed.
 */
data class UnitState(
    @Expose
    @SerializedName("unit_id")
    val unitId: String,
    @Expose
    @SerializedName("is_unlocked")
    val isUnlocked: Boolean,
    @Expose
    @SerializedName("is_finished")
    val isFinished: Boolean,
    @Expose
    @SerializedName("is_current")
    val isCurrent: Boolean,
    @Expose
    @SerializedName("is_skipped")
    var isSkipped: Boolean?,
)
