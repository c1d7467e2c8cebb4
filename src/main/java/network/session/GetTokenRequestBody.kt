package network.session

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The session id is the only required field; role and data default to null.
 */
data class GetTokenRequestBody(
    @a_2 @c_2("session") private var sessionId: String,

    @a_2 @c_2("role")
    private var role: String? = null,

    @a_2
    @c_2("data")
    private var data: String? = null

)
