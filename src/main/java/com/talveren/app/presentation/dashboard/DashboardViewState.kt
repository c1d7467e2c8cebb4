/*
 * Collects the dashboard's screen state in one immutable snapshot: a loading flag, plus nullable
 * Event-wrapped signals for errors, navigation, tabs, web pages, dialogs, coin awards,
 * redemptions, updates and instant video.
 */
package com.talveren.app.presentation.dashboard

import app.events.PaymentState
import app.navigation.NavigationParam
import com.talveren.app.presentation.common.Event
import com.talveren.app.presentation.model.shopdata.ShopItemPresentation
import com.talveren.app.presentation.dashboard.DashboardTab

/**
 * Every field defaults to false or null, so DashboardViewState() is an empty state. A changed
 * state can be built with copy(...), naming only the fields that differ.
 */
data class DashboardViewState(
    val showLoading: Boolean = false,
    val showErrorEvent: Event<Boolean>? = null,
    val navigationEvent: Event<NavigationParam>? = null,
    val launchPrivacyPolicyEvent: Event<Unit>? = null,
    val showVideoCallNotAvailable: Event<Boolean>? = null,
    val setupTabsEvent: Event<List<DashboardTab>>? = null,
    val loadUrlEvent: Event<WebParams>? = null,
    val showRateUsDialog: Event<Boolean>? = null,
    val shouldAnimateCoins: Event<Boolean>? = null,
    val handlePushAction: Event<String>? = null,
    val coinAwardedEvent: Event<CoinsAwardParams>? = null,
    val redeemSessionEvent: Event<ShopItemPresentation>? = null,
    val showForceUpdate: Event<Boolean>? = null,
    val showOptionalUpdate: Event<Boolean>? = null,
    val startInstantVideoEvent: Event<PaymentState>? = null
)
