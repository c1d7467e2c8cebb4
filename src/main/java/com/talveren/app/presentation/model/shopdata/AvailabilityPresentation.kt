package com.talveren.app.presentation.model.shopdata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The bookable window of a shop item; same fields, in the same order, as domain Availability.
 */
@Parcelize
data class AvailabilityPresentation(
    val startDate: String,
    val endDate: String,
    val startHour: Int,
    val endHour: Int,
    val hourFormat: Int,
    val dateFormat: String
) : Parcelable
