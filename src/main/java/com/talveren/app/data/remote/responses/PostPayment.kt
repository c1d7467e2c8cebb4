/*
 * Holds a payment record as a Gson-mapped data class. Each property is tied to a snake_case JSON
 * key through SerializedName, and the nested PaytmDetails and PurchasedItem objects carry further
 * detail.
 */
package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers must pass razorpayPaymentId, amount and isFree because those three have no
 * default, while every other property falls back to null when omitted.
 */
data class PostPayment(
	@Expose
	@SerializedName("_id")
	val id: String?=null,

	@Expose
	@SerializedName("user_id")
	val userId: String?=null,

	@Expose
	@SerializedName("course_id")
	val courseId: String?=null,

	@Expose
	@SerializedName("payment_method")
	val paymentMethod: String?=null,

	@Expose
	@SerializedName("payment_status")
	val paymentStatus: String?=null,

	@Expose
	@SerializedName("paytm_order_id")
	val paytmOrderId: String?=null,

	@Expose
	@SerializedName("razorpay_payment_id")
	val razorpayPaymentId: String?,

	@Expose
	@SerializedName("paytm_details")
	val paytmPaymentDetails: PaytmDetails?=null,

	@Expose
	@SerializedName("amount")
	val amount: Int,

	@Expose
	@SerializedName("is_free")
	val isFree: Boolean,

	@Expose
	@SerializedName("purchased_item")
	val purchasedItem: PurchasedItem?=null,

	@Expose
	@SerializedName("timestamp")
	val timestamp: Long?=null,

	@Expose
	@SerializedName("coins_transaction_status")
	val coinsTransactionStatus: String?=null,

	@Expose
	@SerializedName("coins_amount")
	val coinsAmount: Int?=null,

)
