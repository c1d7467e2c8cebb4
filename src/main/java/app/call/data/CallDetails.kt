package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every property is nullable with a null default, so an instance can be built with no arguments.
 * The var properties take part in equals and hashCode, so changing one changes the hash of an
 * instance already stored in a hashed collection.
 */
data class CallDetails(
    @a_2 @c_2("source_language") val sourceLanguage: String? = null,
    @a_2 @c_2("target_language") val targetLanguage: String? = null,
    @a_2 @c_2("caller_socket") val callerSocket: String? = null,
    @a_2 @c_2("_id") val id: String? = null,
    @a_2 @c_2("caller_id") val callerId: String? = null,
    @a_2 @c_2("status") val status: String? = null,
    @a_2 @c_2("callers") val callers: List<UserSocketData>? = null,
    @a_2 @c_2("initiated_on") val initiatedOn: Long? = null,
    @a_2 @c_2("reason_to_end") val reasonToEnd: String? = null,
    @a_2 @c_2("finished_by") val finishedBy: String? = null,
    @a_2 @c_2("duration") var durationMs: Long? = null,
    @a_2 @c_2("call_type") var callType: String? = null,
    @a_2 @c_2("call_slot") var callSlot: Long? = null,

    @a_2 @c_2("classes_session_id") var classesSessionId: Int? = null,
    @a_2 @c_2("classes_call_id") var classesCallId: Int? = null
) {
    /**
     * The output is labelled "Call(" rather than the class name and lists every property in
     * constructor order.
     */
    override fun toString(): String =
        "Call(sourceLanguage=" + sourceLanguage + ", targetLanguage=" + targetLanguage + ", callerSocket=" +
            callerSocket + ", id=" + id + ", callerId=" + callerId + ", status=" + status + ", callers=" + callers +
            ", initiatedOn=" + initiatedOn + ", reasonToEnd=" + reasonToEnd + ", finishedBy=" + finishedBy +
            ", durationMs=" + durationMs + ", callType=" + callType + ", callSlot=" + callSlot +
            ", classesSessionId=" + classesSessionId + ", classesCallId=" + classesCallId + ")"
}
