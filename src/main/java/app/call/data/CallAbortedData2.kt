package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

data class CallAbortedData2(
    @a_2 @c_2("call") val call: CallDetails? = null,
    @a_2 @c_2("error_type") val errorType: String? = null
) {
    /**
     * The output is labelled "CallAbortedData(", without the "2" in the class name.
     */
    override fun toString(): String =
        "CallAbortedData(call=" + call + ", errorType=" + errorType + ")"
}
