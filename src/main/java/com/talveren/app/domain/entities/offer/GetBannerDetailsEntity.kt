/*
 * Holds one banner's image, deep link, order, summary, coins and timing values, each nullable so
 * any may be absent.
 */
package com.talveren.app.domain.entities.offer

data class GetBannerDetailsEntity(
    val id: String?,
    val image: String?,
    val deepLink: String?,
    val order: Int?,
    val summary: String?,
    val coins: Int?,
    val isActive: Boolean?,
    val validTill: Long?,
    val countDown: Long?
)
