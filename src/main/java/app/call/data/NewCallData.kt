/*
 * Announces a new call by pairing its CallDetails with a UserData object from the remote responses
 * package.
 */
package app.call.data

import com.talveren.app.data.remote.responses.UserData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both halves are optional, so either may be null after parsing.
 */
data class NewCallData(
        @Expose @SerializedName("call_details")
        val call: app.call.data.CallDetails? = null,
        @Expose @SerializedName("user_details")
        val user: UserData? = null
)
