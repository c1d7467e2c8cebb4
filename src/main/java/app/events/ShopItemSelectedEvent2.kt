package app.events

import com.talveren.app.presentation.model.shopdata.ShopPresentation

/** Posted for: a shop category tapped on the shop tab. */
class ShopItemSelectedEvent2(val shop: ShopPresentation)
