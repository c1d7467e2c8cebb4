package com.talveren.app.presentation.shop.shopitems

import com.talveren.app.domain.entities.user.User
import com.talveren.app.presentation.common.Event

/**
 * The item screen's state. resultEvent carries true when a load or purchase step failed;
 * successEvent true when a booking was made; userEvent the user after a course change.
 */
data class ShopDetailsUiState(
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val isEmpty: Boolean = false,
    val resultEvent: Event<Boolean>? = null,
    val successEvent: Event<Boolean>? = null,
    val userEvent: Event<User>? = null
)
