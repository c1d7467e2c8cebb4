package com.talveren.app.data.remote.responses

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * razorpayPaymentId, amount and isFree have no default, so every construction must pass them.
 * razorpayPaymentId may still be null. All other fields may be left out and default to null.
 */
data class PostPayment(
	@a_2
	@c_2("_id")
	val id: String?=null,

	@a_2
	@c_2("user_id")
	val userId: String?=null,

	@a_2
	@c_2("course_id")
	val courseId: String?=null,

	@a_2
	@c_2("payment_method")
	val paymentMethod: String?=null,

	@a_2
	@c_2("payment_status")
	val paymentStatus: String?=null,

	@a_2
	@c_2("paytm_order_id")
	val paytmOrderId: String?=null,

	@a_2
	@c_2("razorpay_payment_id")
	val razorpayPaymentId: String?,

	@a_2
	@c_2("paytm_details")
	val paytmPaymentDetails: PaytmDetails?=null,

	@a_2
	@c_2("amount")
	val amount: Int,

	@a_2
	@c_2("is_free")
	val isFree: Boolean,

	@a_2
	@c_2("purchased_item")
	val purchasedItem: PurchasedItem?=null,

	@a_2
	@c_2("timestamp")
	val timestamp: Long?=null,

	@a_2
	@c_2("coins_transaction_status")
	val coinsTransactionStatus: String?=null,

	@a_2
	@c_2("coins_amount")
	val coinsAmount: Int?=null,

)
