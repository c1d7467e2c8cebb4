package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * The property names differ from their keys: call maps to "call_details", teacher to
 * "teacher_details".
 */
data class CallAcceptedData(
    @a_2 @c_2("call_details") val call: CallDetails? = null,
    @a_2 @c_2("teacher_details") val teacher: TeacherData? = null
)
