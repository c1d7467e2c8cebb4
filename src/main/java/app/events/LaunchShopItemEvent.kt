package app.events

import com.talveren.app.presentation.model.shopdata.ShopItemPresentation

/** Posted for: a shop item picked in a category's list. */
class LaunchShopItemEvent(val shopItem: ShopItemPresentation)
