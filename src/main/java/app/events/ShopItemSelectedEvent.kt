package app.events

import com.talveren.app.presentation.model.shopdata.ShopPresentation

/** Posted for: book the chosen session item. */
data class ShopItemSelectedEvent(val item: ShopPresentation)
