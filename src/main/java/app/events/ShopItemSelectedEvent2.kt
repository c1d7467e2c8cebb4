package app.events

import com.talveren.app.presentation.model.shopdata.ShopPresentation

/** Posted by a shop category's row. */
class ShopItemSelectedEvent2(val shop: ShopPresentation)
