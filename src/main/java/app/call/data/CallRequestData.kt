package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Any part may be absent; connect is null, not false, when missing.
 */
data class CallRequestData(
        @a_2 @c_2("connect")
        val connect: Boolean? = null,
        @a_2 @c_2("call_details")
        val call: app.call.data.CallDetails? = null,
        @a_2 @c_2("teacher_details")
        val user: app.call.data.TeacherData? = null
)
