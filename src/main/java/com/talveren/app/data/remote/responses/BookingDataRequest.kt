/*
 * Describes a booking payload for Gson, where each property's @SerializedName gives its snake_case
 * JSON key and @Expose keeps it in output even when Gson is built to drop fields without that
 * annotation.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Callers must pass razorpayPaymentId and amount, the only parameters without defaults, and
 * razorpayPaymentId may still be null. Amount is a non-null Int, while price, duration and
 * paidAmount are strings. The var properties can be reassigned after construction, but the val
 * ones cannot.
 */
data class BookingDataRequest(
    @Expose
    @SerializedName("price")
    var price: String? = null,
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
    @SerializedName("payment_method")
    val paymentMethod: String? = null,
    @Expose
    @SerializedName("payment_status")
    val paymentStatus: String? = null,
    @Expose
    @SerializedName("paytm_order_id")
    val paytmOrderId: String? = null,
    @Expose
    @SerializedName("razorpay_payment_id")
    val razorpayPaymentId: String?,
    @Expose
    @SerializedName("paytm_details")
    val paytmPaymentDetails: PaytmDetails? = null,
    @Expose
    @SerializedName("amount")
    val amount: Int,
    @Expose
    @SerializedName("purchased_item")
    val purchasedItem: PurchasedItem? = null,
    @Expose
    @SerializedName("session_time")
    val sessionTime: Long? = null,
    @Expose
    @SerializedName("paid_amount")
    var paidAmount: String? = null,
)
