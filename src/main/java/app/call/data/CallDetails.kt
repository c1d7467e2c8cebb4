/*
 * Holds one call's record as read from JSON: languages, caller socket and id, status, the list of
 * UserSocketData callers, timing and end details, and class session and call ids. Every property
 * is nullable and defaults to null, so a key missing from the JSON leaves that property null.
 */
package app.call.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties declared var (duration, call type, slot and both class ids) can be reassigned after
 * parsing, while the others stay fixed once built; the id comes from the JSON key "_id".
 */
data class CallDetails(
    @Expose @SerializedName("source_language") val sourceLanguage: String? = null,
    @Expose @SerializedName("target_language") val targetLanguage: String? = null,
    @Expose @SerializedName("caller_socket") val callerSocket: String? = null,
    @Expose @SerializedName("_id") val id: String? = null,
    @Expose @SerializedName("caller_id") val callerId: String? = null,
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("callers") val callers: List<UserSocketData>? = null,
    @Expose @SerializedName("initiated_on") val initiatedOn: Long? = null,
    @Expose @SerializedName("reason_to_end") val reasonToEnd: String? = null,
    @Expose @SerializedName("finished_by") val finishedBy: String? = null,
    @Expose @SerializedName("duration") var durationMs: Long? = null,
    @Expose @SerializedName("call_type") var callType: String? = null,
    @Expose @SerializedName("call_slot") var callSlot: Long? = null,

    @Expose @SerializedName("classes_session_id") var classesSessionId: Int? = null,
    @Expose @SerializedName("classes_call_id") var classesCallId: Int? = null
) {
    /**
     * Replaces the generated form so output starts with "Call("; null properties appear as the
     * text "null" through string concatenation.
     */
    override fun toString(): String =
        "Call(sourceLanguage=" + sourceLanguage + ", targetLanguage=" + targetLanguage + ", callerSocket=" +
            callerSocket + ", id=" + id + ", callerId=" + callerId + ", status=" + status + ", callers=" + callers +
            ", initiatedOn=" + initiatedOn + ", reasonToEnd=" + reasonToEnd + ", finishedBy=" + finishedBy +
            ", durationMs=" + durationMs + ", callType=" + callType + ", callSlot=" + callSlot +
            ", classesSessionId=" + classesSessionId + ", classesCallId=" + classesCallId + ")"
}
