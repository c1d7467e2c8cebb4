/*
 * Describes a transaction request with status, price, time and date held as plain strings rather
 * than typed values.
 */
package com.talveren.app.domain.entities.transaction

/**
 * The timestamp defaults to epoch milliseconds at construction.
 */
data class TransactionRequestEntity(
    val userId: String?,
    val courseId: String?,
    val status: String?,
    val price: String?,
    val title: String?,
    val timestamp: Long = System.currentTimeMillis(),
    val paymentType: String?,
    val time: String?,
    val date: String?,
    val coinsTransactionStatus: CoinsTransactionStatus?,
    val coinsAmount: Int?,
)
