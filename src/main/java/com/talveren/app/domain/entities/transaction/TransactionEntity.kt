/*
 * Holds one transaction record, tying a user and course to a payment method, payment status,
 * provider identifiers, purchased item and an optional coin change.
 */
package com.talveren.app.domain.entities.transaction

import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.PurchasedItem

/**
 * Only amount is non-nullable; id defaults to null and timestamp defaults to the epoch
 * milliseconds at construction, which copy() keeps unless overridden.
 */
data class TransactionEntity(
    val id: String? = null,
    val userId: String?,
    val courseId: String?,
    val paymentMethod: PaymentMethod?,
    val paymentStatus: PaymentStatus?,
    val paytmOrderId: String?,
    val razorpayPaymentId: String?,
    val paytmPaymentDetails: PaytmDetails?,
    val amount: Int,
    val purchasedItem: PurchasedItem?,
    val timestamp: Long = System.currentTimeMillis(),
    val coinsTransactionStatus: CoinsTransactionStatus?,
    val coinsAmount: Int?,
)
