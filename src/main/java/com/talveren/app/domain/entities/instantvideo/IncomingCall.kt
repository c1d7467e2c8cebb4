/*
 * Pairs a User with a Call; either one may be null.
 */
package com.talveren.app.domain.entities.instantvideo

import com.talveren.app.domain.entities.user.User

data class IncomingCall(
    val caller: User?,
    val call: Call?
)
