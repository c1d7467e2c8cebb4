/*
 * Carries a meeting's invite link, read from invite_link and null when absent.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName

data class MeetingData(
    @SerializedName("invite_link") val link: String? = null,
)
