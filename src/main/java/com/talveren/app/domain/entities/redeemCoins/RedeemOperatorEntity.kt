/*
 * Groups operator items under an id and a category; every field is read-only and may be null.
 */
package com.talveren.app.domain.entities.redeemCoins

data class RedeemOperatorEntity(
    val id: String?,
    val category : String?,
    val items : List<OperatorItemEntity>?
)
