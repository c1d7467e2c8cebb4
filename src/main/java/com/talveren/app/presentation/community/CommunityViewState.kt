package com.talveren.app.presentation.community

import com.talveren.app.domain.entities.oembed.OEmbedInfo
import com.talveren.app.presentation.common.Event

/**
 * The feed screen's state. Event fields are handed out once; commentLength and captionLength are
 * the remote-config limits of a comment and a post text.
 */
data class CommunityViewState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMorePosts: Boolean = false,
    val isEmpty: Boolean = false,
    val isUploading: Boolean = false,
    val isActionInProgress: Boolean = false,
    val isLikeInProgress: Boolean = false,
    val isEmbedLoading: Boolean = false,
    val isEmbedVisible: Boolean = false,
    val embedInfoEvent: Event<OEmbedInfo>? = null,
    val coinsEvent: Event<CoinReward>? = null,
    val errorEvent: Event<Boolean>? = null,
    val commentLength: Long = 1000,
    val captionLength: Long = 1000
)

/** Coins given for an action (-1: the daily limit was reached) and the analytics event name. */
data class CoinReward(val coins: Int, val event: String)
