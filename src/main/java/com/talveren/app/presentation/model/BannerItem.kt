package com.talveren.app.presentation.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One banner of the home carousel, built by DomainPresentationMapper.toBannerItem in this field
 * order. expiryTime (the banner's countdown end, epoch millis) drives the countdown row.
 */
@Parcelize
data class BannerItem(
    val id: String?,
    val imageUrl: String?,
    val deepLink: String?,
    val order: Int?,
    val summary: String?,
    val coins: Int?,
    val isActive: Boolean?,
    val validTill: Long?,
    val expiryTime: Long?,
) : Parcelable
