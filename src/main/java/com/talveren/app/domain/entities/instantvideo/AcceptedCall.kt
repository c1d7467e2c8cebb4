/*
 * Pairs a Call with the Caller stored as teacher; data-class equality compares both.
 */
package com.talveren.app.domain.entities.instantvideo

data class AcceptedCall(
    val call: Call,
    val teacher: Caller
)
