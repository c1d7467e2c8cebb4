/*
 * Couples a Call with a non-null error type string; equality compares both fields.
 */
package com.talveren.app.domain.entities.instantvideo

data class CallAbortedData(
    val call: Call,
    val errorType: String
)
