/*
 * Holds the reply to a coin redemption: error, order, transaction and status strings, plus
 * deductedAmount and remainingBalance as nullable integers.
 */
package com.talveren.app.domain.entities.redeemCoins

data class RedeemCoinResponseEntity(
    val error: String?,
    val order: String?,
    val sid: String?,
    val operator: String?,
    val amount: String?,
    val type:String?,
    val rechargetype:String?,
    val txnid: String?,
    val status: String?,
    val deductedAmount: Int?,
    val remainingBalance: Int?
)
