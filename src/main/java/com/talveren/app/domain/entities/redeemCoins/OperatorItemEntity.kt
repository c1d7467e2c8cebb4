/*
 * Describes one operator by name, image and id, with a nullable list of its packages.
 */
package com.talveren.app.domain.entities.redeemCoins

data class OperatorItemEntity(
    val name: String?,
    val image: String?,
    val operatorId: Int?,
    val category: List<OperatorPackageEntity>?
)
