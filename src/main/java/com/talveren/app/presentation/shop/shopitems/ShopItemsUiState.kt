package com.talveren.app.presentation.shop.shopitems

/** The category list's state: loading, or a failed load shown as the no-internet view. */
data class ShopItemsUiState(
    val isLoading: Boolean = false,
    val isError: Boolean = false
)
