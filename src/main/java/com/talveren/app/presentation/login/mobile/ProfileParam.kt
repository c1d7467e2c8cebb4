/*
 * Pairs a user with the login provider used to sign in.
 */
package com.talveren.app.presentation.login.mobile

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.LoginProvider

data class ProfileParam(
    val user : User,
    val loginMethod : LoginProvider
)
