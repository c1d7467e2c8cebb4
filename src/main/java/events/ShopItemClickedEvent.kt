package events

import com.talveren.app.presentation.model.shopdata.ShopPresentation

/** Posted for: a session item was tapped in the booking sheet. */
data class ShopItemClickedEvent(val item: ShopPresentation)
