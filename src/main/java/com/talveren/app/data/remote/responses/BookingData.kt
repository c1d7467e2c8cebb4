/*
 * Holds one booking's details, such as price, course, date, time, session and payment, as nullable
 * fields that Gson fills from snake_case keys.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can use;
 * amount then stays 0 rather than null when its key is missing.
 */
data class BookingData(
    @Expose
    @SerializedName("price")
    var price: String? = null,

    @Expose
    @SerializedName("amount")
    var amount: Int? = 0,

    @Expose
    @SerializedName("course_id")
    var courseId: String? = null,

    @Expose
    @SerializedName("date")
    var date: String? = null,

    @Expose
    @SerializedName("time")
    var time: String? = null,

    @Expose
    @SerializedName("session_type")
    var sessionType: String? = null,

    @Expose
    @SerializedName("duration")
    var duration: String? = null,

    @Expose
    @SerializedName("session_time")
    var sessionTime: Long? = null,

    @Expose
    @SerializedName("paid_amount")
    var paidAmount: String? = null,

    @Expose
    @SerializedName("purchased_item")
    var purchasedItem: PurchasedItem? = null,

    @Expose
    @SerializedName("payment_method")
    var paymentMethod: String? = null
)
