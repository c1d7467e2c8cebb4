/*
 * Groups a booking's session, price and payment fields; unlike BookingData, payment method and
 * status are typed values, and amount and isFree must always be present.
 */
package com.talveren.app.domain.entities.booking

import com.talveren.app.domain.entities.payment.PaymentMethod
import com.talveren.app.domain.entities.payment.PaymentStatus
import com.talveren.app.domain.entities.payment.PaytmDetails
import com.talveren.app.domain.entities.payment.PurchasedItem

/**
 * Paytm and Razorpay identifiers are separate nullable fields, so one request can carry either,
 * neither or both.
 */
data class BookingDataRequest(
    val price: String?,
    val courseId: String?,
    val date: String?,
    val time: String?,
    val sessionType: String?,
    val duration: String?,
    val paymentMethod: PaymentMethod?,
    val paymentStatus: PaymentStatus?,
    val paytmOrderId: String?,
    val razorpayPaymentId: String?,
    val paytmPaymentDetails: PaytmDetails?,
    val amount: Int,
    val isFree :Boolean,
    val purchasedItem: PurchasedItem?,
    val sessionTime: Long?,
    val paidAmount: String?,


    )
