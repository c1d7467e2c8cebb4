package app.call.data

import com.talveren.app.data.remote.responses.UserData
import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Shares CallDetails with CallRequestData; the user part here is UserData, not TeacherData.
 */
data class NewCallData(
        @a_2 @c_2("call_details")
        val call: app.call.data.CallDetails? = null,
        @a_2 @c_2("user_details")
        val user: UserData? = null
)
