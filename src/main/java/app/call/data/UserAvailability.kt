package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * isAvailable is nullable, so an absent value is distinct from false.
 */
data class UserAvailability(
        @a_2 @c_2("user_id")
        val userId: String? = null,
        @a_2 @c_2("is_available")
        val isAvailable: Boolean? = null
)
