/*
 * The three kinds an Offer's offerType can take.
 */
package com.talveren.app.domain.entities.offer

enum class OfferType {
    BONUS,
    DISCOUNT,
    OTHER
}
