/*
 * Gathers the fields of one coin redemption request; every field may be null.
 */
package com.talveren.app.domain.entities.redeemCoins

data class RedeemCoinRequestEntity(
    val category: String?,
    val number: Long?,
    val operatorId: Int?,
    val value: Int?,
    val userId:String?,
    val coins: Int?
)
