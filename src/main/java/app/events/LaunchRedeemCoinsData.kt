package app.events

import com.talveren.app.domain.entities.redeemCoins.OperatorItemEntity

/**
 * Pairs a required OperatorItemEntity with an optional string value, which may be null.
 */
data class LaunchRedeemCoinsData(
    val operatorEntity: OperatorItemEntity,
    val value: String?
)
