/*
 * Gson-mapped payload for an aborted call, pairing nullable CallDetails with an error type string.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CallAbortedData2(
    @Expose @SerializedName("call") val call: CallDetails? = null,
    @Expose @SerializedName("error_type") val errorType: String? = null
) {
    override fun toString(): String =
        "CallAbortedData(call=" + call + ", errorType=" + errorType + ")"
}
