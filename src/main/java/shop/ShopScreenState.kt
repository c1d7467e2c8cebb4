package shop

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopPresentation

/** The shop tab's state; event carries a tapped category once. */
data class ShopScreenState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val event: Event<ShopPresentation>? = null
)
