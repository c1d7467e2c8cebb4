/*
 * Pairs a coin amount with a value and currency; both numbers default to zero but accept null.
 */
package com.talveren.app.domain.entities.redeemCoins

data class OperatorPackageEntity(
    val coins: Int? = 0,
    val value: Int? = 0,
    val currency: String?
)
