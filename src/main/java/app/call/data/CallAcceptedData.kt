/*
 * Gson-mapped payload for an accepted call, reading call and teacher details from their JSON keys.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CallAcceptedData(
    @Expose @SerializedName("call_details") val call: CallDetails? = null,
    @Expose @SerializedName("teacher_details") val teacher: TeacherData? = null
)
