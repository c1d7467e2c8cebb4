/*
 * Payload that asks whether to connect a call, carrying both the call's details and the teacher's
 * details.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Any of the three parts may be null, so readers must check connect before using it.
 */
data class CallRequestData(
        @Expose @SerializedName("connect")
        val connect: Boolean? = null,
        @Expose @SerializedName("call_details")
        val call: app.call.data.CallDetails? = null,
        @Expose @SerializedName("teacher_details")
        val user: app.call.data.TeacherData? = null
)
