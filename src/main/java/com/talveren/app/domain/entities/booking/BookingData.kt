/*
 * Holds one booking's session, price and purchase details, with the payment method kept as plain
 * text.
 */
package com.talveren.app.domain.entities.booking

import com.talveren.app.domain.entities.payment.PurchasedItem

/**
 * Every field is nullable, so readers must handle missing values.
 */
data class BookingData(
    val price: String?,
    val amount: Int?,
    val courseId: String?,
    val date: String?,
    val time: String?,
    val sessionType: String?,
    val duration: String?,
    val sessionTime: Long?,
    val paidAmount: String?,
    val purchasedItem: PurchasedItem?,
    val paymentMethod: String?,
)
