/*
 * Availability flag for one user, keyed by that user's id.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isAvailable is a nullable Boolean, so null means the value was not reported, not false.
 */
data class UserAvailability(
        @Expose @SerializedName("user_id")
        val userId: String? = null,
        @Expose @SerializedName("is_available")
        val isAvailable: Boolean? = null
)
