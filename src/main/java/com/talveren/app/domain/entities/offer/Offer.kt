/*
 * Describes one offer tagged with an OfferType, with an optional list of per-shop-type discounts,
 * an optional multiplier and a banner image.
 */
package com.talveren.app.domain.entities.offer

data class Offer(
    var id: String? = null,
    var type: String,
    var offerType: OfferType,
    var isActive: Boolean,
    val validTill: Long?,
    var offers: List<OffersCategory>? = null,
    var multiplier: Int? = null,
    val bannerImage: String?
)
