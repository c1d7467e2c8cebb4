package app.events

import com.talveren.app.presentation.model.BannerItem

/**
 * Carries an optional BannerItem, a coin count and an optional Long offerTill, in one data class.
 */
data class HandleOfferDeepLink(val item: BannerItem?, val coins: Int, val offerTill: Long?)
