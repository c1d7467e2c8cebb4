/*
 * Bundles the manually entered OTP with the submitted first and last names.
 */
package com.talveren.app.presentation.login.mobile

data class ManualOTPParam(val otp: String, val firstName: String, val lastName: String)
