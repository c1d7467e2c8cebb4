package com.talveren.app.data.remote.responses

import com.google.gson.annotations.SerializedName as c_2

/**
 * link is nullable with a null default, so MeetingData() needs no arguments.
 */
data class MeetingData(
    @c_2("invite_link") val link: String? = null,
)
