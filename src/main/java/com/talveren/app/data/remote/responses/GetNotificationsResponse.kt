package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null; pages carries the totalPages key.
 */
data class GetNotificationsResponse(

    @a_2
    @c_2("total")
    var total: Int? = null,

    @a_2
    @c_2("limit")
    var limit: Int? = null,

    @a_2
    @c_2("page")
    var page: Int? = null,

    @a_2
    @c_2("totalPages")
    var pages: Int? = null,

    @a_2
    @c_2("docs")
    var docs: List<NotificationItem>? = null

)
