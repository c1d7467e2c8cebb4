/*
 * Holds one immutable snapshot of the user wall screen's display flags, events and text limits.
 */
package com.talveren.app.presentation.community.wall

import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopPresentation

data class UserWallViewState(
    val showLoading: Boolean = false,
    val showProgressDialog: Boolean = false,
    val showNoInternetView: Boolean = false,
    val showError: Event<Boolean>? = null,
    val showNoPostsView: Event<Boolean>? = null,

    val showLoadingMore: Boolean = false,
    val showEndOfPosts: Boolean = false,
    val coinsAwardedEvent: Event<CoinsAwardedParam>? = null,
    val showRequestSubmittedEvent: Event<Boolean>? = null,
    val openShopEvent: Event<ShopPresentation>? = null,
    val commentLength: Long = 1000,
    val captionLength: Long = 1000
)
