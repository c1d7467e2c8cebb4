package app.call.data

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is optional; durationMs defaults to 0 rather than null, and callSlot is the only
 * property that can be reassigned after construction.
 */
data class CallData(
       @a_2 @c_2("call_id")
    val callId: String? = null,
       @a_2 @c_2("user_id")
    val userId: String? = null,
       @a_2 @c_2("user_name")
    val userName: String? = null,
       @a_2 @c_2("image_url")
    val imageUrl: String? = null,
       @a_2 @c_2("source_language")
    val sourceLanguage: String? =  null,
       @a_2 @c_2("target_language")
    val targetLanguage: String? =  null,
       @a_2 @c_2("shop_item_id")
    val shopItemId: String? = null,
       @a_2 @c_2("duration_ms")
    val durationMs: Long? = 0L, // ms
       @a_2 @c_2("teacher_user_id")
    val teacherUserId: String? = null,
       @a_2 @c_2("classes_session_id")
    val classesSessionId: Int? = null,
       @a_2 @c_2("classes_call_id")
    val classesCallId: Int? = null,
       @a_2 @c_2("receiver_phone")
    val receiverPhone: String? = null,
       @a_2 @c_2("call_type")
    val callType: String? = null,
       @a_2 @c_2("call_slot")
    var callSlot: Long? = null
)
