/*
 * Holds one call's fields; all are nullable and default to null except durationMs, which defaults
 * to 0.
 */
package com.talveren.app.domain.entities.instantvideo

/**
 * A plain class, not a data class, so equals compares references and no copy exists.
 */
class Call(
    val callId: String? = null,
    val durationMs: Long? = 0,
    val sourceLanguage: String? = null,
    val targetLanguage: String? = null,
    val callerSocket: String? = null,
    val callerId: String? = null,
    val status: String? = null,
    val callers: List<Caller>? = null,
    val initiatedOn: Long? = null,
    val reasonToQuit: String? = null,
    val finishedBy: String? = null,
    val callType: String? = null,
    val callSlot: Long? = null,
    val classesSessionId: Int? = null,
    val classesCallId: Int? = null,
)
